/*
 * Limits the inherited ScanTask walk to image files by overriding matches. It lets a stop dialog
 * end the scan through stopImageScan, which calls the inherited stopScan.
 */
package com.bridelor.file.photo.audio.video.document.other.cleaner.scan;

import android.content.Context;

import com.bridelor.file.photo.audio.video.document.other.cleaner.listener.LogCallback;
import com.bridelor.file.photo.audio.video.document.other.cleaner.storage.AppState;

import java.util.Locale;

/**
 * The image scan: walks storage like ScanTask, recording the files DuplicateFilesDatabase files as
 * photos.
 */
public class ImageScanTask extends ScanTask implements DocumentExitAction {

    public ImageScanTask(Context context, LogCallback listener) {
        super(context, listener);
    }

    @Override
    protected boolean matches(String path, boolean isDocument) {
        // Lower-casing with Locale.ROOT and adding the dot turns "IMG.JPG" into ".jpg". A name
        // without an extension becomes ".", which matches nothing.
        return AppState.getPhotoExtensions().contains("." + AppState.getFileExtension(path).toLowerCase(Locale.ROOT));
    }

    @Override
    public void stopImageScan() {
        stopScan();
    }
}
