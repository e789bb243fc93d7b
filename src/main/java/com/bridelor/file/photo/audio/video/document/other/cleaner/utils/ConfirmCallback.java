package com.bridelor.file.photo.audio.video.document.other.cleaner.utils;

public interface ConfirmCallback {
    void onPositive();
    default void onNegative() {
        Defaults.onNegative(this);
    }

    //Optional negative handler
    final class Defaults {
        public static void onNegative(ConfirmCallback callback) {
        }
    }
}
