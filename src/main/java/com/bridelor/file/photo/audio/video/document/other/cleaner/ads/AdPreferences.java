/*
 * Remembers in the app's private "ads_pref" preferences whether an ad has been shown, so callers
 * can skip showing it again. shouldShowAd reads the "isNeedToShow" flag and markAdShown sets it,
 * while PrefStore opens the preference file through the activity on each read and write.
 */
package com.bridelor.file.photo.audio.video.document.other.cleaner.ads;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

public final class AdPreferences {

    private final String showFlagKey = "isNeedToShow";
    private final PrefStore prefs;

    public AdPreferences(Activity mActivity) {
        prefs = new PrefStore(mActivity);
    }

    /**
     * Returns true until markAdShown has run once, because a missing value reads as false and is
     * then inverted.
     */
    public final boolean shouldShowAd() {
        return !prefs.readFlag(showFlagKey, false);
    }

    /**
     * apply writes to disk asynchronously, but a later read in the same process already sees true.
     */
    public final void markAdShown() {
        prefs.writeFlag(showFlagKey, true);
    }

    private final class PrefStore {
        private final String prefsName = "ads_pref";
        private final Activity activity;

        public PrefStore(Activity mActivity) {
            activity = mActivity;
        }

        public final boolean readFlag(String key, boolean defaultValue) {
            return activity.getSharedPreferences(prefsName, Context.MODE_PRIVATE).getBoolean(key, defaultValue);
        }

        public final void writeFlag(String key, boolean value) {
            SharedPreferences.Editor editor = activity.getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit();
            editor.putBoolean(key, value);
            editor.apply();
        }
    }
}
