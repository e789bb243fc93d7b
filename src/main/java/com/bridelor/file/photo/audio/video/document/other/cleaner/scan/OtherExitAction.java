package com.bridelor.file.photo.audio.video.document.other.cleaner.scan;

/**
 * The stop handle of the other-files scan, for DialogHelper's stop dialog.
 */
public interface OtherExitAction {
    void stopOtherScan();
}
