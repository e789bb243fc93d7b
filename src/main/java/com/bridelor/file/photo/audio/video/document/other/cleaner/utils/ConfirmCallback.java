package com.bridelor.file.photo.audio.video.document.other.cleaner.utils;

public interface ConfirmCallback {
    void onPositive();
    void onNegative();

    //Optional negative handler
    final class Defaults {
        public static void onNegative(ConfirmCallback $this) {
        }
    }
}
