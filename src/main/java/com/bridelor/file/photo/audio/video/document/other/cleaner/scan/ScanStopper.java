package com.bridelor.file.photo.audio.video.document.other.cleaner.scan;

import android.content.Context;
import android.os.Environment;

import com.bridelor.file.photo.audio.video.document.other.cleaner.listener.LogCallback;
import com.bridelor.file.photo.audio.video.document.other.cleaner.storage.PreferenceUtils;

import java.io.File;

/**
 * Stops the running scan: every scan loop sees the stop flag and ends without results.
 */
public class ScanStopper {

    /**
     * Creating a ScanStopper is the stop itself. The flag is written to stored settings, so scan
     * loops running on other threads see it.
     */
    public ScanStopper(Context context, LogCallback listener) {
        PreferenceUtils.setScanStopped(context, true);
    }

    /** The root of the first removable storage volume, or null when there is none. */
    public static String getDefaultStoragePath(Context context) {
        // The array has one entry per volume, and an entry can be null while its volume is
        // unavailable.
        File[] dirs = context.getExternalFilesDirs(null);
        for (File dir : dirs) {
            // Volumes that are not removable, such as internal storage, are skipped. Only the
            // first removable one is returned.
            if (dir != null && Environment.isExternalStorageRemovable(dir)) {
                String path = dir.getAbsolutePath();
                // Cuts off the app's own folder. "/storage/ABCD-1234/Android/data/pkg/files" gives
                // "/storage/ABCD-1234". When the path has no "/Android/data/", it is returned
                // whole.
                int appDir = path.indexOf("/Android/data/");
                return appDir > 0 ? path.substring(0, appDir) : path;
            }
        }
        return null;
    }
}
