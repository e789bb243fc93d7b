/*
 * Holds app-wide static flags and decides whether ads show from a stored preference.
 */
package com.bridelor.file.photo.audio.video.document.other.cleaner.utils;

import android.content.Context;

public class AdRemovalState {

    public static boolean rateShown = false;
    public static boolean adsRemoved = false;
    public static int clearedFileCount = 0;

    /**
     * Returns true when the key was never stored; otherwise it returns the inverse of the stored
     * flag, so storing true hides ads.
     */
    public static boolean shouldShowAds(Context context){
        if(!PrefsHelper.hasKey(context, "is_ads_removed"))
            return  true;
        return !PrefsHelper.readBoolean(context, "is_ads_removed");
    }
}
