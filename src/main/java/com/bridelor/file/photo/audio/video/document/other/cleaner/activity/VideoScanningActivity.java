/*
 * Shows an animated scanning screen while a StorageScanTask searches storage, reporting progress
 * back through the LogCallback methods. onCreate binds the views, may load a banner and preload an
 * interstitial ad, then starts the task with this activity as its callback. onLog moves progress
 * text onto the UI thread. When onReset is invoked, the activity shows an interstitial if ads are
 * enabled and then opens VideosDuplicateActivity. The interstitial field is shared between the
 * preload in bindViews and its use in onReset.
 */
package com.bridelor.file.photo.audio.video.document.other.cleaner.activity;

import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.AdError;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityOptionsCompat;

import com.airbnb.lottie.LottieAnimationView;
import com.bridelor.file.photo.audio.video.document.other.cleaner.R;
import com.bridelor.file.photo.audio.video.document.other.cleaner.ads.AdPreferences;
import com.bridelor.file.photo.audio.video.document.other.cleaner.ads.BannerAdLoader;
import com.bridelor.file.photo.audio.video.document.other.cleaner.ads.InterstitialAdLoader;
import com.bridelor.file.photo.audio.video.document.other.cleaner.dialog.DialogHelper;
import com.bridelor.file.photo.audio.video.document.other.cleaner.listener.LogCallback;
import com.bridelor.file.photo.audio.video.document.other.cleaner.scan.StorageScanTask;
import com.bridelor.file.photo.audio.video.document.other.cleaner.storage.PreferenceUtils;
import com.bridelor.file.photo.audio.video.document.other.cleaner.utils.PermissionChecker;
import com.google.android.gms.ads.FullScreenContentCallback;

public class VideoScanningActivity extends AppCompatActivity implements LogCallback {
    /**
     * This activity, set in onCreate.
     */
    public VideoScanningActivity instance;
    TextView countText;
    TextView removeText;
    FrameLayout adContainer;
    Context appContext;
    private LottieAnimationView lottieView;
    private InterstitialAdLoader interstitialLoader;
    private InterstitialAd interstitialAd;

    private void bindViews() {
        countText = findViewById(R.id.tvCount);
        TextView scanningText = findViewById(R.id.tvScanning_2);
        removeText = findViewById(R.id.tv_remover);
        adContainer = findViewById(R.id.ad_view_container);

        lottieView = findViewById(R.id.lottie_file);
        lottieView.setAnimation("video.json");
        lottieView.loop(true);
        lottieView.playAnimation();

        removeText.setText("Duplicate Video Remover");

        // AdPreferences decides whether any ads appear. When it says no, the container is hidden
        // and no interstitial loader is created.
        if (new AdPreferences(instance).shouldShowAd()) {
            loadBannerAd();

            // Preload interstitial
            interstitialLoader = new InterstitialAdLoader();
            interstitialLoader.loadInterstitial(this, new InterstitialAdLoader.InterstitialListener() {
                @Override
                public void onAdLoaded(InterstitialAd ad) {
                    // The preloaded ad is only stored here; onReset decides when to show it.
                    interstitialAd = ad;
                }

                @Override
                public void onAdFailed() {
                }

                @Override
                public void onAdDismissed() {
                }
            });
        } else {
            adContainer.setVisibility(View.GONE);
        }
    }

    private void startScanTask() {
        try {
            // The task receives the application context plus this activity as its LogCallback. Any
            // exception from building or starting it is swallowed, so the screen stays on the
            // animation.
            new StorageScanTask(appContext, this).execute();
        } catch (Exception ignored) {
        }
    }

    private void lockPortraitIfNeeded() {
        if (getResources().getBoolean(R.bool.portrait_only)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    private void loadBannerAd() {
        // The banner loads only when storage permission is granted; otherwise its container is
        // hidden so it takes no space.
        if (PermissionChecker.hasStoragePermission(this)) {
            new BannerAdLoader().loadBanner(this, adContainer);
        } else {
            adContainer.setVisibility(View.GONE);
        }
    }

    @Override
    @SuppressLint("WrongConstant")
    public void onReset() {
        // There are three paths: show the preloaded ad, load one now and show it, or navigate at
        // once when ads are off. Each path ends in openVideosDuplicate, either directly or through
        // an ad callback.
        if (new AdPreferences(instance).shouldShowAd()) {
            if (interstitialAd != null) {
                interstitialAd.show(this);
                // Navigation happens in the dismiss callback, or at once if the ad fails to show.
                interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        super.onAdDismissedFullScreenContent();
                        VideoScanningActivity.this.openVideosDuplicate();
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        super.onAdFailedToShowFullScreenContent(adError);
                        VideoScanningActivity.this.openVideosDuplicate();
                    }

                    @Override
                    public void onAdImpression() {
                        super.onAdImpression();
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        super.onAdShowedFullScreenContent();
                        // Clearing the field once the ad is on screen stops a later onReset from
                        // reusing an interstitial that has already been shown.
                        VideoScanningActivity.this.interstitialAd = null;
                    }
                });
            } else {
                // Nothing was preloaded, so an ad is loaded now. The listener shows it on load and
                // navigates when it is dismissed or fails to load.
                interstitialLoader.loadInterstitial(this, new InterstitialAdLoader.InterstitialListener() {
                    @Override
                    public void onAdLoaded(InterstitialAd ad) {
                        ad.show(VideoScanningActivity.this);
                    }

                    @Override
                    public void onAdFailed() {
                        openVideosDuplicate();
                    }

                    @Override
                    public void onAdDismissed() {
                        openVideosDuplicate();
                    }
                });
            }
        } else {
            openVideosDuplicate();
        }
    }


    private void openVideosDuplicate() {
        Intent intent = new Intent(this, VideosDuplicateActivity.class);
        // CLEAR_TOP removes any activities above an existing VideosDuplicateActivity. The "tS"
        // extra tells it to work on videos, and finish keeps Back from returning to the scan
        // screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("tS", "videos");
        ActivityOptionsCompat options = ActivityOptionsCompat.makeCustomAnimation(this, R.anim.slide_in_right, R.anim.slide_out_left);
        startActivity(intent, options.toBundle());
        finish();
    }


    @Override
    public void onLog(String... strings) {
        // Progress is dropped once the stopped-scan preference is set, so the counter stops
        // changing after a stop.
        if (PreferenceUtils.isScanStopped(appContext)) return;
        // runOnUiThread posts the view changes to the main thread, so onLog can be called from the
        // scan's worker thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // strings[0] names the phase. "scanning" puts strings[1] in the counter, and
                // "sorting" hides the counter; other phases change nothing.
                if (strings[0].equalsIgnoreCase("scanning")) {
                    countText.setText(strings[1]);
                } else if (strings[0].equalsIgnoreCase("sorting")) {
                    countText.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back does not leave at once; it opens the exit dialog, which is given a StorageScanTask
        // built with this activity.
        new DialogHelper(this, this).showExitDialog(new StorageScanTask(this, this));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title feature has to be requested before setContentView, or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_scanning);
        // instance and appContext are set before bindViews and startScanTask, which use them for
        // AdPreferences and the scan task.
        instance = this;
        appContext = this.getApplicationContext();
        lockPortraitIfNeeded();
        bindViews();
        startScanTask();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
