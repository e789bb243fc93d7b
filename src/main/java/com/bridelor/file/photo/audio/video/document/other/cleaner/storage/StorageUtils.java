package com.bridelor.file.photo.audio.video.document.other.cleaner.storage;

import android.content.Context;
import android.widget.Toast;

import com.bridelor.file.photo.audio.video.document.other.cleaner.scan.ScanStopper;

import java.io.File;

public class StorageUtils {

    public static void logDebug(String message) {
    }

    /**
     * The first path that exists wins, so "/ext_card/" takes priority over the rest, and only when
     * none exist is the fallback used.
     */
    public static String findExternalSdCard(Context context) {
        File extCardDir = new File("/ext_card/");
        File externalSdDir = new File("/mnt/sdcard/external_sd/");
        File storageExtSdCardDir = new File("/storage/extSdCard/");
        File mntExtSdCardDir = new File("/mnt/extSdCard/");
        File mntExternalSdDir = new File("/mnt/external_sd/");
        File storageSdcard1Dir = new File( "/storage/sdcard1/");
        if (extCardDir.exists()) {
            // Concatenating with "" yields File.toString(), which drops the trailing slash, for
            // example "/storage/sdcard1".
            return extCardDir + "";
        } else if (externalSdDir.exists()) {
            return externalSdDir + "";
        } else if (storageExtSdCardDir.exists()) {
            return storageExtSdCardDir + "";
        } else if (mntExtSdCardDir.exists()) {
            return mntExtSdCardDir + "";
        } else if (mntExternalSdDir.exists()) {
            return mntExternalSdDir + "";
        } else if (storageSdcard1Dir.exists()) {
            return storageSdcard1Dir + "";
        } else {
            return ScanStopper.getDefaultStoragePath(context);
        }
    }

    public static boolean isLastSegmentMatch(Context context, String targetName) {

        String cardPath = StorageUtils.findExternalSdCard(context);
        logDebug("---saf-df----" + targetName);
        // A null path can come only from the fallback, since each probed path is a fixed string.
        if (cardPath == null) return false;
        // Example: "/storage/sdcard1" splits into "", "storage" and "sdcard1", so a targetName of
        // "sdcard1" matches.
        String[] segments = cardPath.split("\\/");
        for (String segment : segments) {
            logDebug("--sd-fasdf---sd-fasdf----" + segment);
        }

        logDebug("--asd-fasdf-asdfasdfsadf-----" + targetName.equals(segments[segments.length - 1]));
        return targetName.equals(segments[segments.length - 1]);
    }

    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
}
