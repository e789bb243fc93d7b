/*
 * Loads and shows a single Google Mobile Ads app-open ad whenever the app process comes to the
 * foreground. The constructor registers the instance for per-activity callbacks, which keep
 * currentActivity pointing at the latest started or resumed activity. It also registers as a
 * process lifecycle observer, whose ON_START event runs showAdIfAvailable. A cached ad is shown
 * only if it is non-null and under four hours old. Otherwise, and after each dismissal or show
 * failure, loadAd requests a fresh one using the ad unit ID stored in preferences under
 * "appOpenAd".
 */
package com.bridelor.file.photo.audio.video.document.other.cleaner.openadJava;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.bridelor.file.photo.audio.video.document.other.cleaner.DuplicateApplicationClass;
import com.bridelor.file.photo.audio.video.document.other.cleaner.utils.PrefsHelper;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;

import java.util.Date;

public class AppOpenManager implements LifecycleObserver, Application.ActivityLifecycleCallbacks {
    /**
     * Holds the most recently loaded ad; set by the load callback and cleared to null once it is
     * dismissed or fails to show.
     */
    private AppOpenAd appOpenAd = null;
    private AppOpenAd.AppOpenAdLoadCallback loadCallback;
    private final DuplicateApplicationClass application;
    private Activity currentActivity;
    /**
     * Epoch milliseconds of the last successful load, compared against the current time by
     * wasLoadedWithinHours.
     */
    private long loadTime = 0;
    /**
     * Static, so the flag is shared by every instance; it is set only when the ad actually appears
     * and cleared on dismissal, which blocks a second show in between.
     */
    private static boolean isShowingAd = false;

    /**
     * Constructor.
     */
    public AppOpenManager(DuplicateApplicationClass application) {
        this.application = application;
        // Activity callbacks feed currentActivity and the process observer drives onStart, so both
        // registrations are needed before any ad can be shown.
        this.application.registerActivityLifecycleCallbacks(this);
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
    }

    /**
     * Request an ad.
     */

    private AdRequest createAdRequest() {
        return new AdRequest.Builder().build();
    }

    /**
     * Utility method to check if ad was loaded less than n hours ago.
     */
    private boolean wasLoadedWithinHours(long numHours) {
        // Age of the cached ad in milliseconds; for numHours 4 the limit is 4 * 3,600,000 =
        // 14,400,000 ms, so an ad loaded 14,400,001 ms ago counts as expired.
        long dateDifference = (new Date()).getTime() - this.loadTime;
        long numMilliSecondsPerHour = numHours * 3600000L;
        return (dateDifference < numMilliSecondsPerHour);
    }

    /**
     * Requests a new ad only if an ad unit ID is stored under "appOpenAd" (an empty value returns
     * at once) and no fresh ad is cached; the result arrives asynchronously in loadCallback.
     */
    public void loadAd() {
        // Do not load ad if there is an unused ad or one is already loading.

        if (!PrefsHelper.readString(this.application, "appOpenAd").isEmpty()) {

        }else return;

        if (isAdAvailable()) {
            return;
        }
        loadCallback =
                new AppOpenAd.AppOpenAdLoadCallback() {
                    /**
                     * Called when an app open ad has failed to load.
                     *
                     * @param loadAdError the error.
                     */
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        // Failure only calls super and leaves appOpenAd as it was, so the next
                        // foreground event triggers another attempt through showAdIfAvailable.
                        super.onAdFailedToLoad(loadAdError);
                    }

                    /**
                     * Called when an app open ad has loaded.
                     *
                     * @param ad the loaded app open ad.
                     */
                    @Override
                    public void onAdLoaded(AppOpenAd ad) {
                        super.onAdLoaded(ad);
                        appOpenAd = ad;
                        // Stamps the load time used by the four-hour freshness check in
                        // isAdAvailable.
                        loadTime = (new Date()).getTime();
                    }
                };
        AdRequest request = createAdRequest();
        // The same preference key that gated the request supplies the ad unit ID, and the ad is
        // requested in portrait orientation.
        AppOpenAd.load(this.application, PrefsHelper.readString(this.application, "appOpenAd"), request,
                AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT, loadCallback);
    }

    public boolean isAdAvailable() {
        return appOpenAd != null && wasLoadedWithinHours(4);
    }

    public void showAdIfAvailable() {
        // If the app open ad is already showing, do not show the ad again.
        if (!isShowingAd && isAdAvailable()) {
            FullScreenContentCallback fullScreenContentCallback =
                    new FullScreenContentCallback() {
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            // Set the reference to null so isAdAvailable() returns false.
                            appOpenAd = null;
                            // Clearing both the flag and the cached ad before loadAd lets the next
                            // foreground event show the newly loaded ad.
                            isShowingAd = false;
                            loadAd();
                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                            appOpenAd = null;
                            loadAd();
                        }

                        @Override
                        public void onAdShowedFullScreenContent() {
                            isShowingAd = true;
                        }
                    };
            appOpenAd.setFullScreenContentCallback(fullScreenContentCallback);
            // Shows in whichever activity was last started or resumed; the showing flag is set
            // later, in onAdShowedFullScreenContent, not here.
            appOpenAd.show(currentActivity);

        } else {
            // Reached when an ad is already showing or none is usable; starts a load so an ad may
            // be ready on the next foreground event.
            loadAd();
        }
    }



    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Clears the reference whenever any activity is destroyed, whichever one it was.
        currentActivity = null;
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    /**
     * Fires when the whole app process moves to the foreground, not on each activity start.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {
        showAdIfAvailable();
    }
}
