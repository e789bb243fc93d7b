package com.bridelor.file.photo.audio.video.document.other.cleaner.ads;

import android.app.Activity;

import com.bridelor.file.photo.audio.video.document.other.cleaner.utils.PrefsHelper;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;

public class AppOpenAdLoader {

    /**
     * Package-visible and null whenever no loaded, unshown ad is held.
     */
    AppOpenAd appOpenAd = null;

    public interface AppOpenListener {
        void onAdLoaded(AppOpenAd appOpenAd);

        void onAdFailed();

        void onAdDismissed();

    }

    /**
     * Each call starts a new request, and its result overwrites whatever appOpenAd held before.
     */
    public void loadAppOpenAd(Activity activity, AppOpenListener listener) {

        AdRequest adRequest = new AdRequest.Builder().build();

        AppOpenAd.load(
                activity, PrefsHelper.readString(activity, "appOpenAd"),
                adRequest, AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT, new AppOpenAd.AppOpenAdLoadCallback() {

                    @Override
                    public void onAdFailedToLoad(LoadAdError adError) {
                        super.onAdFailedToLoad(adError);
                        appOpenAd = null;
                        listener.onAdFailed();
                    }

                    @Override
                    public void onAdLoaded(AppOpenAd ad) {
                        super.onAdLoaded(ad);
                        appOpenAd = ad;
                        // The listener gets the ad before the full-screen callback below is
                        // attached.
                        listener.onAdLoaded(appOpenAd);
                        appOpenAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                super.onAdDismissedFullScreenContent();
                                listener.onAdDismissed();
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                super.onAdFailedToShowFullScreenContent(adError);
                                // A failed show is reported as onAdFailed, the same as a failed
                                // load.
                                appOpenAd = null;
                                listener.onAdFailed();
                            }


                            @Override
                            public void onAdImpression() {
                                super.onAdImpression();
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                super.onAdShowedFullScreenContent();
                                // Clearing here marks the ad as used; dismissal is still reported
                                // later through onAdDismissed.
                                appOpenAd = null;
                            }
                        });
                    }
                });
    }

}
