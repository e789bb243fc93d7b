package com.bridelor.file.photo.audio.video.document.other.cleaner.ads;

import android.app.Activity;

import com.bridelor.file.photo.audio.video.document.other.cleaner.utils.PrefsHelper;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

public class InterstitialAdLoader {

    private InterstitialAd interstitialAd;
    /**
     * Evaluates to "Admob_InterstitialAdLoader".
     */
    private String tag = "Admob_" + InterstitialAdLoader.class.getSimpleName();

    public interface InterstitialListener {
        void onAdLoaded(InterstitialAd interstitialAd);

        void onAdFailed();

        void onAdDismissed();
    }

    /**
     * Each call starts a fresh request, and a successful result replaces any ad already held.
     */
    public void loadInterstitial(Activity activity, InterstitialListener listener) {
        AdRequest adRequest = new AdRequest.Builder().build();

        InterstitialAd.load(activity, PrefsHelper.readString(activity, "intertital"), adRequest,
                new InterstitialAdLoadCallback() {

                    @Override
                    public void onAdFailedToLoad(LoadAdError adError) {
                        interstitialAd = null;
                        listener.onAdFailed();
                        super.onAdFailedToLoad(adError);
                    }

                    @Override
                    public void onAdLoaded(InterstitialAd interstitialAd) {
                        super.onAdLoaded(interstitialAd);
                        // The callback parameter shadows the field, so the outer instance is named
                        // explicitly to store the ad.
                        InterstitialAdLoader.this.interstitialAd = interstitialAd;
                        listener.onAdLoaded(interstitialAd);
                        InterstitialAdLoader.this.interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                super.onAdDismissedFullScreenContent();
                                listener.onAdDismissed();
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                super.onAdFailedToShowFullScreenContent(adError);
                                InterstitialAdLoader.this.interstitialAd = null;
                                // A failed show is reported as a dismissal rather than onAdFailed,
                                // so callers carry on the same way as after the user closes the
                                // ad.
                                listener.onAdDismissed();
                            }


                            @Override
                            public void onAdShowedFullScreenContent() {
                                super.onAdShowedFullScreenContent();
                                // Clearing on display means the same ad object is never held for a
                                // second show.
                                InterstitialAdLoader.this.interstitialAd = null;
                            }
                        });
                    }
                });
    }
}
