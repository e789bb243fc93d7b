package com.bridelor.file.photo.audio.video.document.other.cleaner.activity;

import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.AdError;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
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


    public static final Companion Companion = new Companion();
    private TextView countView;
    private TextView removerView;
    private InterstitialAd interstitialAd;

    private AudioScaninngActivity instance;
    private InterstitialAdLoader interstitialLoader;
    private FrameLayout adContainer;

    private LottieAnimationView lottieAnimation;


    private void  goToNextActivity() {
            openAudiosDuplicate();
    }



    private final void initViews() {
        this.countView = (TextView) findViewById(R.id.tvCount);
        this.removerView = (TextView) findViewById(R.id.tv_remover);
        TextView scanningView = (TextView) findViewById(R.id.tvScanning_2);

        this.adContainer = (FrameLayout) findViewById(R.id.ad_view_container);
        this.lottieAnimation = (LottieAnimationView) findViewById(R.id.lottie_file);
        LottieAnimationView lottieAnimationView = this.lottieAnimation;
        lottieAnimationView.setAnimation("audio.json");
        LottieAnimationView lottieAnimationView2 = this.lottieAnimation;
        lottieAnimationView2.loop(true);
        LottieAnimationView lottieAnimationView3 = this.lottieAnimation;
        lottieAnimationView3.playAnimation();
        TextView textView = this.removerView;
        textView.setText("Duplicate Audio Remover");
        if (new AdPreferences(this).shouldShowAd()) {
            this.interstitialLoader = new InterstitialAdLoader();

            // The banner is loaded only when the permission check passes; in every other case the
            // container is hidden so it takes no space.
            if (PermissionChecker.hasStoragePermission(this)) {
                BannerAdLoader bannerAdLoader = new BannerAdLoader();
                FrameLayout frameLayout = this.adContainer;
                bannerAdLoader.loadBanner(this, frameLayout);
                return;
            }
            FrameLayout frameLayout2 = this.adContainer;
            frameLayout2.setVisibility(8);
            return;
        }
        FrameLayout frameLayout3 = this.adContainer;
        frameLayout3.setVisibility(8);
    }

    private final void setInterstitialAd(InterstitialAd aVar) {
        this.interstitialAd = aVar;
    }

    private final void startScanTask() {
        try {

            // Exceptions while starting the scan are swallowed, leaving the screen showing with no
            // progress.
            new MediaScanTask(instance, this).execute(new Void[0]);
        } catch (Exception e) {
        }
    }

    private final void lockPortraitIfNeeded() {
        boolean z = getResources().getBoolean(R.bool.portrait_only);
        if (z) {
            // 1 is SCREEN_ORIENTATION_PORTRAIT, applied only when the resource flag asks for it.
            setRequestedOrientation(1);
        }
    }

    private final void openAudiosDuplicate() {
            Intent intent = new Intent(this, AudiosDuplicateActivity.class);
            // 67108864 is FLAG_ACTIVITY_CLEAR_TOP, so an existing instance of the target is
            // brought forward with the activities above it removed.
            intent.addFlags(67108864);
            // The "tS" extra tells the next screen which media type the results belong to.
            intent.putExtra("tS", "audios");
            Bundle b = ActivityOptionsCompat.makeCustomAnimation(this, R.anim.slide_in_right, R.anim.slide_out_left).toBundle();
            startActivity(intent, b);
            // Finishing here keeps back navigation from returning to a completed scan.
            this.finish();
    }

    /**
     * result[0] is the phase tag, compared ignoring case; only the "scanning" phase uses result[1]
     * as the count text. Any other tag leaves the view unchanged.
     */
    private static final void updateCount(String[] result, AudioScaninngActivity activity2) {
        if (result[0].equalsIgnoreCase("scanning")) {
            TextView textView = activity2.countView;
            textView.setText(result[1]);
        } else if (result[0].equalsIgnoreCase("sorting")) {
        }
    }

    @SuppressLint("WrongConstant")
    @Override
    public void onReset() {

        // When ads are off, the next screen opens at once with no ad callbacks involved.
        if (new AdPreferences(this).shouldShowAd()) {
            // A preloaded ad is shown first and its callback is attached after; moving to the next
            // screen happens when that callback reports dismissal or a failure to show.
            if (interstitialAd != null) {
                InterstitialAd aVar = interstitialAd;
                if (aVar != null) {
                    aVar.show(this);
                }
                InterstitialAd aVar2 = interstitialAd;
                if (aVar2 != null) {
                    aVar2.setFullScreenContentCallback(new FullScreenContentCallback() {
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
                            // Clearing the field means a later reset will load a fresh ad through
                            // interstitialLoader instead of reusing this one.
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
        // Progress is dropped once the stored stop flag is set, so a stopped scan no longer
        // updates the count.
        if (!PreferenceUtils.isScanStopped(instance)) {
            // The scan reports off the main thread; view updates are posted to the UI thread.
            runOnUiThread(() -> updateCount(result, this));
        }
    }

    @Override
    public void onBackPressed() {
        // Back does not leave directly; the exit dialog gets a separate task instance built from
        // the current activity.
        new DialogHelper(this, this).showExitDialog(new MediaScanTask(this, this));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 1 is FEATURE_NO_TITLE; it must be requested before setContentView.
        requestWindowFeature(1);
        // 1024 is FLAG_FULLSCREEN, set as both value and mask.
        getWindow().setFlags(1024, 1024);
        setContentView(R.layout.activity_scanning);

        // initViews runs first and creates interstitialLoader when ads are on, so the preload runs.
        initViews();
        if (interstitialLoader != null) {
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
        lockPortraitIfNeeded();
        startScanTask();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    public static final class Companion {
        private Companion() {
        }
    }
}
