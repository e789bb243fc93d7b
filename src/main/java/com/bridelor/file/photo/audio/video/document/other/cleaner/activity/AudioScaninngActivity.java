/*
 * Shows a looping audio animation and a running count while a MediaScanTask works, then opens the
 * duplicate audio screen. The task reports progress through onLog, which hands each update to
 * updateCount on the UI thread. When onReset is invoked, the activity moves on in one of three
 * ways: it shows an ad preloaded in onCreate, it loads and shows one on demand, or, with ads off,
 * it opens the next screen at once. The instance field must be set before the scan starts, because
 * the task and onLog read it.
 */
package com.bridelor.file.photo.audio.video.document.other.cleaner.activity;

import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.AdError;
import android.annotation.SuppressLint;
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
import com.bridelor.file.photo.audio.video.document.other.cleaner.utils.PermissionChecker;
import com.bridelor.file.photo.audio.video.document.other.cleaner.dialog.DialogHelper;
import com.bridelor.file.photo.audio.video.document.other.cleaner.listener.LogCallback;
import com.bridelor.file.photo.audio.video.document.other.cleaner.scan.MediaScanTask;
import com.bridelor.file.photo.audio.video.document.other.cleaner.storage.PreferenceUtils;


public final class AudioScaninngActivity extends AppCompatActivity implements LogCallback {


    private TextView countView;
    private TextView removerView;
    /**
     * Holds the ad preloaded in onCreate. It is cleared once the ad is on screen, so a later
     * onReset falls back to loading a new one.
     */
    private InterstitialAd interstitialAd;

    /**
     * Stays null until the end of onCreate. It is passed to MediaScanTask and to
     * PreferenceUtils.isScanStopped in place of this.
     */
    private AudioScaninngActivity instance;
    /**
     * Created only in initViews when ads are enabled. Null here skips both the preload in onCreate
     * and the on-demand load in onReset.
     */
    private InterstitialAdLoader interstitialLoader;
    private FrameLayout adContainer;

    private LottieAnimationView lottieAnimation;


    /**
     * Both interstitial paths in onReset call this on dismissal or failure, so every ad outcome
     * ends on the same screen.
     */
    private void  goToNextActivity() {
            openAudiosDuplicate();
    }



    private final void initViews() {
        this.countView = findViewById(R.id.tvCount);
        this.removerView = findViewById(R.id.tv_remover);
        TextView scanningView = findViewById(R.id.tvScanning_2);

        this.adContainer = findViewById(R.id.ad_view_container);
        this.lottieAnimation = findViewById(R.id.lottie_file);
        this.lottieAnimation.setAnimation("audio.json");
        this.lottieAnimation.loop(true);
        this.lottieAnimation.playAnimation();
        this.removerView.setText("Duplicate Audio Remover");
        // There are three outcomes. With ads on and storage permission, the banner loads into the
        // container. With ads on but no permission, or with ads off, the container is hidden.
        if (new AdPreferences(this).shouldShowAd()) {
            this.interstitialLoader = new InterstitialAdLoader();

            if (PermissionChecker.hasStoragePermission(this)) {
                BannerAdLoader bannerAdLoader = new BannerAdLoader();
                bannerAdLoader.loadBanner(this, this.adContainer);
                return;
            }
            this.adContainer.setVisibility(View.GONE);
            return;
        }
        this.adContainer.setVisibility(View.GONE);
    }

    private final void setInterstitialAd(InterstitialAd ad) {
        this.interstitialAd = ad;
    }

    private final void startScanTask() {
        try {

            // The task receives the activity both as instance and as the callback. Any exception
            // from creating or starting it is caught and dropped.
            new MediaScanTask(instance, this).execute(new Void[0]);
        } catch (Exception e) {
        }
    }

    private final void lockPortraitIfNeeded() {
        boolean portraitOnly = getResources().getBoolean(R.bool.portrait_only);
        if (portraitOnly) {
            // Applied only when the resource flag asks for it.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    private final void openAudiosDuplicate() {
            Intent intent = new Intent(this, AudiosDuplicateActivity.class);
            // An existing instance of the target is brought forward with the activities above it
            // removed.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("tS", "audios");
            Bundle options = ActivityOptionsCompat.makeCustomAnimation(this, R.anim.slide_in_right, R.anim.slide_out_left).toBundle();
            startActivity(intent, options);
            // Finishing removes the scanning screen from the back stack, so leaving the duplicates
            // screen does not return here.
            this.finish();
    }

    /**
     * result[0] is a status tag, compared without regard to case. For "scanning", result[1]
     * becomes the count text; for example, {"scanning", "42"} shows 42. "sorting" and any other
     * tag change nothing. At least one element must be present, and two when the tag is scanning.
     */
    private static final void updateCount(String[] result, AudioScaninngActivity activity) {
        if (result[0].equalsIgnoreCase("scanning")) {
            activity.countView.setText(result[1]);
        } else if (result[0].equalsIgnoreCase("sorting")) {
        }
    }

    @SuppressLint("WrongConstant")
    @Override
    public void onReset() {

        // The ad preference is read again here rather than inferred from the loader, so turning
        // ads off sends the user straight to the next screen.
        if (new AdPreferences(this).shouldShowAd()) {
            // A preloaded ad is shown first and its callback is attached after; moving to the next
            // screen happens when that callback reports dismissal or a failure to show.
            if (interstitialAd != null) {
                interstitialAd.show(this);
                if (interstitialAd != null) {
                    interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            super.onAdDismissedFullScreenContent();
                            goToNextActivity();
                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                            super.onAdFailedToShowFullScreenContent(adError);
                            goToNextActivity();
                        }

                        @Override
                        public void onAdImpression() {
                            super.onAdImpression();
                        }

                        @Override
                        public void onAdShowedFullScreenContent() {
                            super.onAdShowedFullScreenContent();
                            // Dropping the reference once shown keeps the same ad from being shown
                            // twice.
                            setInterstitialAd(null);
                        }
                    });
                }
            } else if (interstitialLoader != null) {
                interstitialLoader.loadInterstitial(this, new InterstitialAdLoader.InterstitialListener() {
                    @Override
                    public void onAdDismissed() {
                        goToNextActivity();
                    }

                    @Override
                    public void onAdFailed() {
                        goToNextActivity();
                    }

                    @Override
                    public void onAdLoaded(InterstitialAd interstitialAd) {
                        // The loaded ad is shown directly and never stored in the field.
                        interstitialAd.show(AudioScaninngActivity.this);
                    }
                });
            }
        } else {
            openAudiosDuplicate();
        }
    }

    @Override
    public void onLog(String ... result) {
        // The update is skipped once the stop flag is set. Otherwise it is posted to the UI
        // thread, because onLog may be called off it.
        if (!PreferenceUtils.isScanStopped(instance)) {
            runOnUiThread(() -> updateCount(result, this));
        }
    }

    @Override
    public void onBackPressed() {
        // The exit dialog is given a newly built MediaScanTask, not the one started in onCreate.
        new DialogHelper(this, this).showExitDialog(new MediaScanTask(this, this));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title feature must be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_scanning);

        // initViews runs first and creates interstitialLoader when ads are on, so the preload runs.
        initViews();
        if (interstitialLoader != null) {
            // This listener only stores the ad. Dismissal and failure are no-ops here because
            // navigation is driven by onReset.
            interstitialLoader.loadInterstitial(this, new InterstitialAdLoader.InterstitialListener() {
                @Override
                public void onAdDismissed() {
                }

                @Override
                public void onAdFailed() {
                }

                @Override
                public void onAdLoaded(InterstitialAd interstitialAd) {
                    setInterstitialAd(interstitialAd);
                }
            });
        }
        // Set before startScanTask because the scan task and onLog take the activity from this
        // field rather than from this.
        instance = this;
        // The orientation lock is applied before the scan starts, after views and ads are set up.
        lockPortraitIfNeeded();
        startScanTask();
    }

    @Override
    protected void onResume() {
        // This adds nothing beyond the superclass behaviour.
        super.onResume();
    }
}
