/*
 * Hosts a tabbed pager whose starting tab comes from the "tS" intent extra. onCreate binds the
 * views, then setupTabs installs a TabPagerAdapter, links the tab bar to the pager and adds a page
 * listener whose callbacks are empty. The adapter serves fragments and titles by position from two
 * parallel lists.
 */
package com.bridelor.file.photo.audio.video.document.other.cleaner.activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.StrictMode;

import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bridelor.file.photo.audio.video.document.other.cleaner.R;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

public class DisplayDuplicateMediaActivity extends AppCompatActivity {
    private ViewPager viewPager;
    /**
     * The tab bar of this instance.
     */
    public TabLayout tabLayout;

    private void initViews() {
        DrawerLayout drawerLayout = findViewById(R.id.drawerLayout);
        tabLayout = findViewById(R.id._tabs);
        viewPager = findViewById(R.id.view_pager);
    }

    private void lockPortraitIfNeeded() {
        if(getResources().getBoolean(R.bool.portrait_only)){
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    @Override
    public void onBackPressed() { }
    
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_display_duplicate_media);
        getApplicationContext();
        lockPortraitIfNeeded();
        initViews();
        setupTabs();
        // Replaces the process-wide VM policy with one built with no checks enabled.
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
    }

    public void setupTabs() {
        setupPagerAdapter(viewPager);
        // The adapter is set first so the tab bar builds its tabs from the adapter's page titles.
        tabLayout.setupWithViewPager(viewPager);
        viewPager.addOnPageChangeListener(new PageChangeListener());
    }

    class PageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) { }

        @Override
        public void onPageScrollStateChanged(int state) { }

        @Override
        public void onPageSelected(int position) { }
    }
    
    public void setupPagerAdapter(ViewPager pager) {
        TabPagerAdapter tabPagerAdapter = new TabPagerAdapter(getSupportFragmentManager());
        // Keeps every page the adapter reports alive off screen, so switching tabs does not
        // recreate a page.
        pager.setOffscreenPageLimit(tabPagerAdapter.getCount());
        pager.setAdapter(tabPagerAdapter);
        int position;
        // Matching ignores case: images is 0, videos 1, audios 2, documents 3 and others 4. Any
        // other value returns early and leaves the pager on its default page. A missing extra
        // gives null here and throws NullPointerException.
        if (getIntent().getStringExtra("tS").equalsIgnoreCase("images")) {
            position = 0;
        } else if (getIntent().getStringExtra("tS").equalsIgnoreCase("videos")) {
            position = 1;
        } else if (getIntent().getStringExtra("tS").equalsIgnoreCase("audios")) {
            position = 2;
        } else if (getIntent().getStringExtra("tS").equalsIgnoreCase("documents")) {
            position = 3;
        } else if (!getIntent().getStringExtra("tS").equalsIgnoreCase("others")) {
            return;
        } else {
            position = 4;
        }
        pager.setCurrentItem(position);
    }

    public class TabPagerAdapter extends FragmentPagerAdapter {
        /**
         * Parallel lists: the title at each index labels the fragment at the same index, and
         * getCount follows the fragment list.
         */
        private final List<Fragment> fragments = new ArrayList<>();
        private final List<String> titles = new ArrayList<>();

        public TabPagerAdapter(androidx.fragment.app.FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }
    }
}
