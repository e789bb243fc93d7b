package com.bridelor.file.photo.audio.video.document.other.cleaner.storage;

import android.content.Context;
import android.widget.Toast;

import com.bridelor.file.photo.audio.video.document.other.cleaner.scan.ScanStopper;

import java.io.File;

public class StorageUtils {

    public static void logDebug(String str) {
    }

    /**
     * The fixed mount points are checked in order, and the first that exists wins. If none exists,
     * this falls back to the path from ScanStopper.getDefaultStoragePath.
     */
    public static String findExternalSdCard(Context context) {
        File f1 = new File("/ext_card/");
        File f1b = new File("/mnt/sdcard/external_sd/");
        File f2 = new File("/storage/extSdCard/");
        File f3 = new File("/mnt/extSdCard/");
        File f4 = new File("/mnt/external_sd/");
        File os = new File( "/storage/sdcard1/");
        if (f1.exists()) {
            // Concatenating with "" yields File.toString, which keeps the path as constructed,
            // without a trailing slash.
            return f1 + "";
        } else if (f1b.exists()) {
            return f1b + "";
        } else if (f2.exists()) {
            return f2 + "";
        } else if (f3.exists()) {
            return f3 + "";
        } else if (f4.exists()) {
            return f4 + "";
        } else if (os.exists()) {
            return os + "";
        } else {
            return ScanStopper.getDefaultStoragePath(context);
        }
    }

    /**
     * This compares targetName with the last path segment of the detected card path; for
     * "/storage/sdcard1", "sdcard1" matches.
     */
    public static boolean isLastSegmentMatch(Context context, String targetName) {

        String mPath = StorageUtils.findExternalSdCard(context);
        logDebug("---saf-df----" + targetName);
        if (mPath == null) return false;
        // String.split drops trailing empty strings, so the last element is the final name. An
        // empty path yields a single empty segment.
        String[] segments = mPath.split("\\/");
        for (String segment : segments) {
            logDebug("--sd-fasdf---sd-fasdf----" + segment);
        }

        logDebug("--asd-fasdf-asdfasdfsadf-----" + targetName.equals(segments[segments.length - 1]));
        return targetName.equals(segments[segments.length - 1]);
    }

    public static void showToast(Context context, String str) {
        Toast.makeText(context, str, Toast.LENGTH_SHORT).show();
    }
}
