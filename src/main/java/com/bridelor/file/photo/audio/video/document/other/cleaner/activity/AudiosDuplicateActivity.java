/*
 * Shows the duplicate audio groups that AppState holds after a scan, and deletes the files the
 * user ticks. onCreate wires the views and the banner. LoadAudiosTask then sorts the groups if the
 * scan is fresh, rebuilds the selection off the main thread, and hands the result to showGroups to
 * draw. applySelection rebuilds AppState.selectedAudios and AppState.selectedSize from the groups'
 * flags, and AudioGroupAdapter edits the same shared state as rows are ticked, calling back
 * through ResultCallback. groupList and recyclerView are static, so they hold the values of the
 * most recently created instance.
 */
package com.bridelor.file.photo.audio.video.document.other.cleaner.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bridelor.file.photo.audio.video.document.other.cleaner.R;
import com.bridelor.file.photo.audio.video.document.other.cleaner.adapter.AudioGroupAdapter;
import com.bridelor.file.photo.audio.video.document.other.cleaner.ads.AdPreferences;
import com.bridelor.file.photo.audio.video.document.other.cleaner.ads.BannerAdLoader;
import com.bridelor.file.photo.audio.video.document.other.cleaner.dialog.DialogHelper;
import com.bridelor.file.photo.audio.video.document.other.cleaner.listener.ResultCallback;
import com.bridelor.file.photo.audio.video.document.other.cleaner.model.FileEntry;
import com.bridelor.file.photo.audio.video.document.other.cleaner.model.FileGroup;
import com.bridelor.file.photo.audio.video.document.other.cleaner.storage.AppState;
import com.bridelor.file.photo.audio.video.document.other.cleaner.storage.PreferenceUtils;
import com.bridelor.file.photo.audio.video.document.other.cleaner.storage.StorageUtils;
import com.bridelor.file.photo.audio.video.document.other.cleaner.utils.PermissionChecker;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Lists the duplicate audio groups of the last scan, every file but the first of a group ticked,
 * and deletes the ticked files.
 */
public class AudiosDuplicateActivity extends AppCompatActivity implements ResultCallback, View.OnClickListener {
    /**
     * After a load this refers to the same list object as AppState.audioDuplicateGroups, so
     * sorting or editing one shows in the other.
     */
    public static List<FileGroup> groupList = new ArrayList<>();
    /**
     * Cleared together with the scan results when a rescan starts from the menu.
     */
    public static HashMap<String, Boolean> selectedKeys = new HashMap<>();
    public static RecyclerView recyclerView;
    private final ImageLoader imageLoader = AppState.getImageLoader();
    private final DisplayImageOptions imageOptions = AppState.getDisplayOptions();
    private View emptyLayout;
    private View deleteFrame;
    private ImageView popupButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_audios);
        AppState.initImageLoader(imageLoader, this);
        recyclerView = findViewById(R.id.recycler_view_audios);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        emptyLayout = findViewById(R.id.ll_no_duplicate);
        deleteFrame = findViewById(R.id.delete_exception_frame_layout);
        popupButton = findViewById(R.id.btn_popup_audio);
        popupButton.setOnClickListener(this);
        findViewById(R.id.backpress_audios).setOnClickListener(this);
        findViewById(R.id.delete).setOnClickListener(this);
        FrameLayout adContainer = findViewById(R.id.ad_view_container);
        // The banner loads only when AdPreferences allows ads and storage permission is held;
        // otherwise the container is set to GONE so it takes no space.
        if (new AdPreferences(this).shouldShowAd() && PermissionChecker.hasStoragePermission(this)) {
            new BannerAdLoader().loadBanner(this, adContainer);
        } else {
            adContainer.setVisibility(View.GONE);
        }
        // The views found above must exist first, because onPostExecute draws into them.
        new LoadAudiosTask().execute();
    }

    /** A fresh scan is sorted by the stored order and gets everything but the kept files ticked. */
    class LoadAudiosTask extends AsyncTask<Void, Void, List<FileGroup>> {
        @Override
        protected List<FileGroup> doInBackground(Void... voids) {
            // A fresh scan sets this flag. It is cleared at once, so a later load of this screen
            // keeps the user's ticks instead of sorting and reselecting again.
            if (PreferenceUtils.isAudioRefreshNeeded(AudiosDuplicateActivity.this)) {
                PreferenceUtils.setAudioRefreshNeeded(AudiosDuplicateActivity.this, false);
                String order = PreferenceUtils.getSortOrder(AudiosDuplicateActivity.this);
                // The comparison ignores case, and an order matching none of the four constants
                // leaves the groups in scan order.
                if (order.equalsIgnoreCase(AppState.sortSizeAscending)) {
                    DialogHelper.sortAudioBySizeAsc(AppState.audioDuplicateGroups);
                } else if (order.equalsIgnoreCase(AppState.sortSizeDescending)) {
                    DialogHelper.sortAudioBySizeDesc(AppState.audioDuplicateGroups);
                } else if (order.equalsIgnoreCase(AppState.sortNameAscending)) {
                    DialogHelper.sortAudioByNameAsc(AppState.audioDuplicateGroups);
                } else if (order.equalsIgnoreCase(AppState.sortNameDescending)) {
                    DialogHelper.sortAudioByNameDesc(AppState.audioDuplicateGroups);
                }
                groupList = AppState.audioDuplicateGroups;
                // A fresh scan always starts with every duplicate ticked, whether or not a
                // select-all is pending.
                return applySelection(true);
            }
            groupList = AppState.audioDuplicateGroups;
            // Otherwise every file is ticked only when a select-all is pending. Null tells
            // applySelection to keep each group's own flag, which preserves ticks made on an
            // earlier visit.
            return applySelection(PreferenceUtils.isSelectAllPending(AudiosDuplicateActivity.this) ? Boolean.TRUE : null);
        }

        @Override
        protected void onPostExecute(List<FileGroup> groups) {
            // Cleared after every load, including a fresh-scan load that ignored it, so a pending
            // select-all is used at most once.
            PreferenceUtils.setSelectAllPending(AudiosDuplicateActivity.this, false);
            showGroups(groups);
        }
    }

    /**
     * A new adapter is built on each call, so every row rebinds from the flags just set. With no
     * groups, both the list and the delete bar are hidden and the empty layout is shown.
     */
    private void showGroups(List<FileGroup> groups) {
        boolean any = !groups.isEmpty();
        recyclerView.setVisibility(any ? View.VISIBLE : View.GONE);
        deleteFrame.setVisibility(any ? View.VISIBLE : View.GONE);
        emptyLayout.setVisibility(any ? View.GONE : View.VISIBLE);
        recyclerView.setAdapter(new AudioGroupAdapter(this, this, this, null, null, groups, imageLoader, imageOptions));
        // A null key makes recountDuplicates count the groups now in groupList.
        recountDuplicates(null, null, 0, null);
        showSelectedSize();
    }

    /**
     * Rebuilds the selection: every file but a group's first gets the given state, or its group's
     * own state when select is null.
     */
    private List<FileGroup> applySelection(Boolean select) {
        // Starting from zero means selectedAudios never holds a file twice, and selectedSize
        // equals exactly the sum of the files ticked below.
        AppState.selectedAudios.clear();
        AppState.selectedSize = 0L;
        for (FileGroup group : groupList) {
            boolean selected = select != null ? select : group.isSelected();
            group.setSelected(selected);
            List<FileEntry> files = group.getItems();
            for (int i = 0; i < files.size(); i++) {
                FileEntry file = files.get(i);
                // Index 0 is the copy kept. Example: a selected group of files sized 2, 3 and 5 MB
                // ticks the last two, adding 8 MB to selectedSize.
                file.setSelected(selected && i != 0);
                if (file.isSelected()) {
                    AppState.selectedAudios.add(file);
                    AppState.addSelectedSize(file.getSize());
                }
            }
        }
        return groupList;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.backpress_audios) {
            finish();
        } else if (id == R.id.delete) {
            // With nothing ticked, a toast is shown instead of the dialog.
            if (AppState.selectedAudios.isEmpty()) {
                StorageUtils.showToast(this, "Please select at least one audio file.");
                return;
            }
            // Exactly one file picks the singular title and message; two or more pick the plural
            // ones.
            boolean single = AppState.selectedAudios.size() == 1;
            new DialogHelper(this, this).showDeleteDialog(single ? AppState.singleDeleteTitle : AppState.multipleDeleteTitle,
                    single ? AppState.singleDeleteMessage : AppState.multipleDeleteMessage, null, null, AppState.selectedAudios, null, null,
                    AppState.selectedSize, null, null, AppState.audioDuplicateGroups, null, null, null, null, this, null, null);
        } else if (id == R.id.btn_popup_audio) {
            PopupMenu popup = new PopupMenu(this, popupButton);
            popup.getMenuInflater().inflate(R.menu.settings, popup.getMenu());
            popup.setOnMenuItemClickListener(item -> {
                int itemId = item.getItemId();
                if (itemId == R.id.action_home) {
                    startActivity(new Intent(this, WorkActivity.class));
                    finish();
                } else if (itemId == R.id.action_rescan) {
                    // The scan results and stored keys are cleared before the scan screen starts,
                    // so it begins empty; finish takes this screen off the back stack.
                    AppState.clearScanResults();
                    selectedKeys.clear();
                    startActivity(new Intent(this, AudioScaninngActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                    finish();
                } else if (itemId == R.id.action_selectall || itemId == R.id.action_deselectall) {
                    // Select all ticks every file except each group's first, and deselect all
                    // unticks every file; either way the list is redrawn.
                    showGroups(applySelection(itemId == R.id.action_selectall));
                } else {
                    // Unhandled items return false, so the menu does not treat them as consumed.
                    return false;
                }
                return true;
            });
            popup.show();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // AppState.selectedSize is static and shared, so the label is refreshed each time the
        // screen comes back to the foreground.
        showSelectedSize();
    }

    /** Shows the selected size again, on start and after a load or a tick. */
    @Override
    public void showSelectedSize() {
        TextView marked = findViewById(R.id.marked);
        marked.setText(" (Size :" + AppState.formatFileSize(AppState.selectedSize) + ")");
    }

    /** Shows the number of duplicate files. */
    @Override
    public void showDuplicateCount(int count) {
        ((TextView) findViewById(R.id.dupes_found)).setText("Total Duplicate File (" + count + ")");
    }

    /** Adds deleted files to the stored cleaned count and shows it. */
    @Override
    public void addCleanedCount(int deleted) {
        // The total is kept in preferences, so it adds up across deletions. For example, 12 stored
        // plus 3 deleted stores and shows 15.
        int total = PreferenceUtils.getCleanedCount(this) + deleted;
        PreferenceUtils.setCleanedCount(this, total);
        ((TextView) findViewById(R.id.photos_cleaned)).setText(String.valueOf(total));
    }

    /** A null key recounts the duplicates shown: each group's files but its first. */
    @Override
    public void recountDuplicates(String key, String extra, int value, Object payload) {
        // Other keys are ignored. Math.max stops an empty group from subtracting; groups of 3, 2
        // and 1 files give 2 + 1 + 0 = 3.
        if (key == null) {
            int count = 0;
            for (FileGroup group : groupList) {
                count += Math.max(group.getItems().size() - 1, 0);
            }
            showDuplicateCount(count);
        }
    }
}
