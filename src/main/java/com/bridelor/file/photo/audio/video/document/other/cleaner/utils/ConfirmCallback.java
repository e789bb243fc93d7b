/*
 * Callback for a two-button confirm dialog; only onPositive must be implemented.
 */
package com.bridelor.file.photo.audio.video.document.other.cleaner.utils;

public interface ConfirmCallback {
    void onPositive();
    //Optional negative handler
    default void onNegative() {
    }
}
