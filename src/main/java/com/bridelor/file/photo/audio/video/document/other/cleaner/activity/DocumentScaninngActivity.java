/*
 * Runs a duplicate-document scan behind a looping Lottie animation and opens the documents results
 * screen once onReset is called. onCreate makes the window full screen, binds views, loads a
 * banner and an interstitial when ads are allowed, then starts a ScanTask that reports back
 * through the LogCallback methods. onLog puts progress text on the UI thread, and onReset shows a
 * loaded interstitial first and navigates after its dismissal or failure. Protected hooks supply
 * the task, animation, label, exit dialog and results intent, so other scanning screens reuse the
 * same flow.
 */
package com.bridelor.file.photo.audio.video.document.other.cleaner.activity;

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
import com.bridelor.file.photo.audio.video.document.other.cleaner.dialog.DialogHelper;
import com.bridelor.file.photo.audio.video.document.other.cleaner.listener.LogCallback;
import com.bridelor.file.photo.audio.video.document.other.cleaner.scan.ScanTask;
import com.bridelor.file.photo.audio.video.document.other.cleaner.storage.PreferenceUtils;
import com.bridelor.file.photo.audio.video.document.other.cleaner.utils.PermissionChecker;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.interstitial.InterstitialAd;


public class DocumentScaninngActivity extends AppCompatActivity implements LogCallback {
    /**
     * Lets ScanTask callbacks reach this activity; set in onCreate.
     */
    private DocumentScaninngActivity instance;
    
    private TextView countText;
    private TextView removerText;
    private FrameLayout adContainer;
    private InterstitialAdLoader interstitialLoader;
    private LottieAnimationView animationView;
    private InterstitialAd interstitialAd;

    /**
     * These static helpers let the anonymous ad callbacks store the loaded ad and reach the
     * private navigation method.
     */
    public static final void setInterstitialAd(DocumentScaninngActivity activity, InterstitialAd ad) {
        activity.interstitialAd = ad;
    }

    public static final void openDuplicateScreen(DocumentScaninngActivity activity) {
        activity.startDuplicateActivity();
    }

    private final void initViews() {
        this.countText = findViewById(R.id.tvCount);
        TextView scanningText = findViewById(R.id.tvScanning_2);
        this.removerText = findViewById(R.id.tv_remover);
        this.adContainer = findViewById(R.id.ad_view_container);
        this.animationView = findViewById(R.id.lottie_file);
        // The file name comes from animationName, and looping keeps the animation playing for the
        // whole scan.
        this.animationView.setAnimation(animationName());
        this.animationView.loop(true);
        this.animationView.playAnimation();
        this.removerText.setText(removerLabel());
        // Ads are loaded only when AdPreferences allows them. Otherwise the banner slot is hidden.
        if (new AdPreferences(this).shouldShowAd()) {
            loadBannerAd();
            this.interstitialLoader = new InterstitialAdLoader();
            // This first load only stores the ad for onReset to show. Its dismissal and failure
            // callbacks do nothing, because onReset handles navigation.
            this.interstitialLoader.loadInterstitial(this, new InterstitialAdLoader.InterstitialListener() {
                @Override
                public void onAdDismissed() {
                }

                @Override
                public void onAdFailed() {
                }

                @Override
                public void onAdLoaded(InterstitialAd interstitialAd) {
                    DocumentScaninngActivity.setInterstitialAd(DocumentScaninngActivity.this, interstitialAd);
                }
            });
            return;
        }
        this.adContainer.setVisibility(View.GONE);
    }

    @Override
    public void onBackPressed() {
        DialogHelper dialogHelper = new DialogHelper(this, this);
        // Back does not leave directly; the dialog decides, given this screen's scan task.
        showExitDialog(dialogHelper);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Both must be set before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_scanning);
        // Assigned before startScan, because onLog passes it to PreferenceUtils once the task
        // reports progress.
        instance = this;
        setPortraitOnly();
        initViews();
        startScan();
    }

    /** The scan this screen runs; the image and other-files screens run theirs. */
    protected ScanTask newScanTask() {
        return new ScanTask(this, this);
    }

    protected String animationName() {
        return "document.json";
    }

    protected String removerLabel() {
        return "Duplicate Document Remover";
    }

    /** Offers to stop a fresh handle of this screen's scan; the stop reaches the running one. */
    protected void showExitDialog(DialogHelper dialogHelper) {
        dialogHelper.showExitDialog(newScanTask());
    }

    protected Intent resultsIntent() {
        return new Intent(this, DocumentsDuplicateActivity.class).putExtra("tS", "documents");
    }

    private final void startScan() {
        try {
            // The task starts with no parameters. Any exception thrown while starting it is caught
            // and dropped, which leaves the animation running with no scan.
            newScanTask().execute(new Void[0]);
        } catch (Exception scanException) {
        }
    }
    
    @Override
    protected void onResume() {
        super.onResume();
    }
    
    private final void setPortraitOnly() {
        if (getResources().getBoolean(R.bool.portrait_only)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    private final void loadBannerAd() {
        // The banner loads only with storage permission; without it the slot is hidden, though the
        // interstitial still loads.
        if (PermissionChecker.hasStoragePermission(this)) {
            BannerAdLoader bannerAdLoader = new BannerAdLoader();
            bannerAdLoader.loadBanner(this, this.adContainer);
            return;
        }
        this.adContainer.setVisibility(View.GONE);
    }

    public final TextView getCountTextView() {
        return this.countText;
    }

    private static final void updateScanText(String[] count, DocumentScaninngActivity activity) {
        // count[0] is a tag and count[1] is the text. "scanning" copies the text into the counter,
        // while "sorting" and any other tag change nothing, so a "scanning" call needs at least
        // two elements.
        if (count[0].equalsIgnoreCase("scanning")) {
            TextView countTextView = activity.getCountTextView();
            countTextView.setText(count[1]);
        } else if (count[0].equalsIgnoreCase("sorting")) {
        }
    }

    @Override
    public void onLog(String... count) {
        // Updates that arrive after the scan is marked stopped are dropped. The rest are posted
        // with runOnUiThread, since the text view may only be changed on the UI thread.
        if (!PreferenceUtils.isScanStopped(instance)) {
            runOnUiThread(() -> updateScanText(count, this));
        }
    }

    private final void startDuplicateActivity() {
        Intent intent = resultsIntent();
        // An existing instance of the results screen and the activities above it are cleared.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The results screen slides in from the right while this one slides out to the left.
        Bundle options = ActivityOptionsCompat.makeCustomAnimation(this, R.anim.slide_in_right, R.anim.slide_out_left).toBundle();
        startActivity(intent, options);
        // Finishing removes the scanning screen so it is not left beneath the results.
        finish();
    }

    @Override
    @SuppressLint("WrongConstant")
    public void onReset() {
        // There are four outcomes. With ads off, it navigates at once. A stored ad is shown, and
        // navigation waits for its callback. With no stored ad but a loader, a new ad is loaded
        // and shown on load, and navigation follows dismissal or failure. With neither, it returns
        // without navigating.
        if (new AdPreferences(this).shouldShowAd()) {
            if (this.interstitialAd != null) {
                this.interstitialAd.show(this);
                if (this.interstitialAd != null) {
                    // The callback is attached after show() is called. Navigation happens in the
                    // dismiss or failed-to-show callback, and the shown callback clears the stored
                    // ad so it is not reused.
                    this.interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            super.onAdDismissedFullScreenContent();
                            openDuplicateScreen(DocumentScaninngActivity.this);
                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                            super.onAdFailedToShowFullScreenContent(adError);
                            openDuplicateScreen(DocumentScaninngActivity.this);
                        }

                        @Override
                        public void onAdImpression() {
                            super.onAdImpression();
                        }

                        @Override
                        public void onAdShowedFullScreenContent() {
                            super.onAdShowedFullScreenContent();
                            setInterstitialAd(DocumentScaninngActivity.this, null);
                        }
                    });
                    return;
                }
                return;
            }
            if (this.interstitialLoader != null) {
                this.interstitialLoader.loadInterstitial(this, new InterstitialAdLoader.InterstitialListener() {
                    @Override
                    public void onAdDismissed() {
                        openDuplicateScreen(DocumentScaninngActivity.this);
                    }

                    @Override
                    public void onAdFailed() {
                        openDuplicateScreen(DocumentScaninngActivity.this);
                    }

                    @Override
                    public void onAdLoaded(InterstitialAd interstitialAd) {
                        // The freshly loaded ad is shown at once; navigation comes from this
                        // listener's dismissal or failure calls.
                        interstitialAd.show(DocumentScaninngActivity.this);
                    }
                });
                return;
            }
            return;
        }
        startDuplicateActivity();
    }
}
