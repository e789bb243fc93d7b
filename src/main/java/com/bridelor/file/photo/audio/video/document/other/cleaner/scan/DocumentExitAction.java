package com.bridelor.file.photo.audio.video.document.other.cleaner.scan;

/**
 * The stop handle of the image scan, for DialogHelper's stop dialog.
 */
public interface DocumentExitAction {
    /**
     * Ends the running image scan. ImageScanTask does this through ScanTask.stopScan.
     */
    void stopImageScan();
}
