/*
 * Wraps named PrefsHelper reads and writes in typed getters and setters, so flags and counters
 * outlast the process and are shared by screens and background work. Stopping a scan works through
 * here: a stop request writes scan_stopped as true and scan loops poll isScanStopped. Whoever
 * starts a scan therefore has to write false first. Each media type has its own refresh key, built
 * from a common prefix and a suffix. Some keys have only a setter here, and any reader elsewhere
 * must spell them the same way.
 */
package com.bridelor.file.photo.audio.video.document.other.cleaner.storage;

import android.content.Context;

import com.bridelor.file.photo.audio.video.document.other.cleaner.utils.PrefsHelper;

/**
 * The app's stored settings and flags, kept through PrefsHelper.
 */
public class PreferenceUtils {
    private static final String SCAN_STOPPED = "scan_stopped";
    /**
     * Kept as a prefix: "refresh_needed_" + "images" forms the stored key. Changing either part
     * orphans the values saved under the old name.
     */
    private static final String REFRESH_NEEDED = "refresh_needed_";
    private static final String SELECT_ALL_PENDING = "select_all_pending";
    private static final String SORT_ORDER = "sort_order";
    private static final String CLEANED_COUNT = "cleaned_count";
    private static final String SD_CARD_URI = "sd_card_uri";
    private static final String USAGE_COUNT = "usage_count";
    private static final String CLEAN_FLAG = "clean_flag";
    private static final String CLEAN_FLAG_COUNT = "clean_flag_count";

    /** Set by a stop request; every scan loop checks it. */
    public static boolean isScanStopped(Context context) {
        return PrefsHelper.readBoolean(context, SCAN_STOPPED);
    }

    /**
     * Being persisted, a true written by a stop stays in place until some caller writes false.
     */
    public static void setScanStopped(Context context, boolean stopped) {
        PrefsHelper.writeBoolean(context, SCAN_STOPPED, stopped);
    }

    /** Set when a scan starts: the results screen of that type rebuilds from the new groups. */
    public static boolean isImageRefreshNeeded(Context context) {
        return PrefsHelper.readBoolean(context, REFRESH_NEEDED + "images");
    }

    public static void setImageRefreshNeeded(Context context, boolean needed) {
        PrefsHelper.writeBoolean(context, REFRESH_NEEDED + "images", needed);
    }

    public static boolean isVideoRefreshNeeded(Context context) {
        return PrefsHelper.readBoolean(context, REFRESH_NEEDED + "videos");
    }

    public static void setVideoRefreshNeeded(Context context, boolean needed) {
        PrefsHelper.writeBoolean(context, REFRESH_NEEDED + "videos", needed);
    }

    public static boolean isAudioRefreshNeeded(Context context) {
        return PrefsHelper.readBoolean(context, REFRESH_NEEDED + "audios");
    }

    public static void setAudioRefreshNeeded(Context context, boolean needed) {
        PrefsHelper.writeBoolean(context, REFRESH_NEEDED + "audios", needed);
    }

    public static boolean isDocumentRefreshNeeded(Context context) {
        return PrefsHelper.readBoolean(context, REFRESH_NEEDED + "documents");
    }

    public static void setDocumentRefreshNeeded(Context context, boolean needed) {
        PrefsHelper.writeBoolean(context, REFRESH_NEEDED + "documents", needed);
    }

    public static boolean isOtherRefreshNeeded(Context context) {
        return PrefsHelper.readBoolean(context, REFRESH_NEEDED + "others");
    }

    public static void setOtherRefreshNeeded(Context context, boolean needed) {
        PrefsHelper.writeBoolean(context, REFRESH_NEEDED + "others", needed);
    }

    public static boolean isSelectAllPending(Context context) {
        return PrefsHelper.readBoolean(context, SELECT_ALL_PENDING);
    }

    public static void setSelectAllPending(Context context, boolean pending) {
        PrefsHelper.writeBoolean(context, SELECT_ALL_PENDING, pending);
    }

    /** One of AppState's sort keys; largest duplicates first until one is stored. */
    public static String getSortOrder(Context context) {
        // hasKey tells a never-set order apart from a stored one. A stored value is returned as
        // is, even if it is none of the four AppState sort keys.
        return PrefsHelper.hasKey(context, SORT_ORDER) ? PrefsHelper.readString(context, SORT_ORDER) : AppState.sortSizeDescending;
    }

    public static void setScanMode(Context context, String mode) {
        // Written under a literal key that has no getter here. It is separate from the in-memory
        // AppState.defaultScanMode.
        PrefsHelper.writeString(context, "scan_mode", mode);
    }

    public static int getCleanedCount(Context context) {
        return PrefsHelper.readInt(context, CLEANED_COUNT);
    }

    public static void setCleanedCount(Context context, int count) {
        // Stores the number as given; there is no increment method, so callers add to the value
        // they read themselves.
        PrefsHelper.writeInt(context, CLEANED_COUNT, count);
    }

    /** The SD card's document tree the user granted, or null. */
    public static String getSdCardUri(Context context) {
        // The hasKey check returns null, not whatever readString would give for a missing key, so
        // callers can test for null to see whether a tree was granted.
        return PrefsHelper.hasKey(context, SD_CARD_URI) ? PrefsHelper.readString(context, SD_CARD_URI) : null;
    }

    public static void setSdCardUri(Context context, String uri) {
        PrefsHelper.writeString(context, SD_CARD_URI, uri);
    }

    public static int getUsageCount(Context context) {
        return PrefsHelper.readInt(context, USAGE_COUNT);
    }

    public static void setUsageCount(Context context, int count) {
        PrefsHelper.writeInt(context, USAGE_COUNT, count);
    }

    public static boolean isCleanFlagSet(Context context) {
        return PrefsHelper.readBoolean(context, CLEAN_FLAG);
    }

    public static void setCleanFlag(Context context, boolean set) {
        PrefsHelper.writeBoolean(context, CLEAN_FLAG, set);
    }

    public static int getCleanFlagCount(Context context) {
        return PrefsHelper.readInt(context, CLEAN_FLAG_COUNT);
    }

    public static void setCleanFlagCount(Context context, int count) {
        PrefsHelper.writeInt(context, CLEAN_FLAG_COUNT, count);
    }

    public static void setImagesMarked(Context context, boolean marked) {
        // This key and the next two are literals not declared as constants above, so any reader
        // must spell them identically.
        PrefsHelper.writeBoolean(context, "images_marked", marked);
    }

    public static void setScanRequested(Context context, boolean requested) {
        PrefsHelper.writeBoolean(context, "scan_requested", requested);
    }

    public static void setScanInProgress(Context context, boolean inProgress) {
        PrefsHelper.writeBoolean(context, "scan_in_progress", inProgress);
    }
}
