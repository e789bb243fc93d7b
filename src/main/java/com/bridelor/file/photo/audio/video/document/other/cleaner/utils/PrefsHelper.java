/*
 * Static wrapper over one private SharedPreferences file, reading with defaults and writing
 * synchronously.
 */
package com.bridelor.file.photo.audio.video.document.other.cleaner.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsHelper {
    private static String prefsName = "beggar_suit_shared_prefs";
    public static String rateDialogKey = "IS_NEED_TO_SHOW_RATE_DIALOG";

    /**
     * Readers fall back to defaults for absent keys, so only this method can tell a missing key
     * from a stored default, as AdRemovalState relies on.
     */
    public static boolean hasKey(Context ctx, String key){
        return getPrefs(ctx).contains(key);
    }

    public static String readString(Context ctx, String key){
        return getPrefs(ctx).getString(key, "");
    }

    public static boolean readBoolean(Context ctx, String key){
        return getPrefs(ctx).getBoolean(key, false);
    }
    public static int readInt(Context ctx, String key){
        return getPrefs(ctx).getInt(key, 0);
    }
    public static void writeInt(Context ctx, String key, int value){
        // commit() blocks the calling thread until the value is written.
        getPrefs(ctx).edit().putInt(key, value).commit();
    }
    public static void writeString(Context ctx, String key, String value){
        getPrefs(ctx).edit().putString(key, value).commit();
    }

    public static void writeBoolean(Context ctx, String key, boolean value){
        getPrefs(ctx).edit().putBoolean(key, value).commit();
    }

    /**
     * Same as readBoolean.
     */
    public static boolean readFlag(Context ctx, String key) {
        return getPrefs(ctx).getBoolean(key, false);
    }

    public static void writeFlag(final Context ctx, final String key, final boolean value) {
        getPrefs(ctx).edit().putBoolean(key, value).commit();
    }

    /**
     * Every call looks the file up again by name in private mode, so all methods share the same
     * store.
     */
    private static SharedPreferences getPrefs(Context ctx){
        return ctx.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
    }
}
