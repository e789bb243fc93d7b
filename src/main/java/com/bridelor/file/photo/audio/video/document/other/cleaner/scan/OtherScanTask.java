/*
 * Limits the inherited ScanTask walk to files whose extension is on none of AppState's four type
 * lists. It lets a stop dialog end the scan through stopOtherScan.
 */
package com.bridelor.file.photo.audio.video.document.other.cleaner.scan;

import android.content.Context;

import com.bridelor.file.photo.audio.video.document.other.cleaner.listener.LogCallback;
import com.bridelor.file.photo.audio.video.document.other.cleaner.storage.AppState;

import java.util.Locale;

/**
 * The other-files scan: walks storage like ScanTask, recording the files whose extension is none of
 * the image, video, audio or document ones.
 */
public class OtherScanTask extends ScanTask implements OtherExitAction {

    public OtherScanTask(Context context, LogCallback listener) {
        super(context, listener);
    }

    @Override
    protected boolean matches(String path, boolean isDocument) {
        String extension = AppState.getFileExtension(path).toLowerCase(Locale.ROOT);
        // Files without an extension are left out here, because the bare "." is on no list and
        // would otherwise count as other.
        if (extension.isEmpty()) {
            return false;
        }
        // Example: "notes.ZIP" becomes ".zip", which is on no list, so it matches; "a.mp3" is on
        // the audio list, so it does not.
        extension = "." + extension;
        return !AppState.getPhotoExtensions().contains(extension) && !AppState.getVideoExtensions().contains(extension)
                && !AppState.getAudioExtensions().contains(extension) && !AppState.getDocumentExtensions().contains(extension);
    }

    @Override
    public void stopOtherScan() {
        stopScan();
    }
}
