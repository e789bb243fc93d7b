package com.bridelor.file.photo.audio.video.document.other.cleaner.ads;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.bridelor.file.photo.audio.video.document.other.cleaner.R;
import com.bridelor.file.photo.audio.video.document.other.cleaner.utils.PrefsHelper;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;

public class BannerAdLoader {

    public AdView bannerAd;

    /**
     * Example: a container 1080 pixels wide at density 2.75 gives 1080 / 2.75 ≈ 392.7, truncated
     * to a 392 dp request.
     */
    private AdSize buildAdSize(Activity activity, FrameLayout layout) {
        Display display = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float density = outMetrics.density;
        float adWidthPixels = layout.getWidth();

        // Fall back to the screen width when the container has not been laid out yet
        if (adWidthPixels == (float) 0.0) {
            adWidthPixels = outMetrics.widthPixels;
        }

        // The ad size API takes the width in dp, hence the division by density.
        int adWidth = (int) (adWidthPixels / density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(activity, adWidth);
    }

    public void loadBanner(Activity activity, FrameLayout layout) {

        // The spinner shows while the request is pending; a failure removes it.
        ProgressBar progressBar = new ProgressBar(activity);
        // setIndeterminateTintList exists only from API 21, so older devices keep the default
        // spinner color.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            progressBar.setIndeterminateTintList(ColorStateList.valueOf(activity.getResources().getColor(R.color.black)));
        }
        layout.addView(progressBar);
        bannerAd = new AdView(activity);
        bannerAd.setAdUnitId(PrefsHelper.readString(activity, "banner"));
        // The size is fixed at this moment, so a container still 0 wide here gets a banner sized
        // to the screen width.
        bannerAd.setAdSize(buildAdSize(activity, layout));

        bannerAd.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
                // Only the spinner is removed; any other views in the layout stay.
                super.onAdFailedToLoad(adError);
                layout.removeView(progressBar);
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                // Replace the progress indicator with the banner
                layout.removeAllViews();
                layout.addView(bannerAd);
            }
        });

        AdRequest adRequest = new AdRequest.Builder().build();
        bannerAd.loadAd(adRequest);
    }
}
