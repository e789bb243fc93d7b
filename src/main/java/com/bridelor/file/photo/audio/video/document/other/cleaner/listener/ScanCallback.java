package com.bridelor.file.photo.audio.video.document.other.cleaner.listener;

import java.io.Serializable;

/**
 * Serializable, so implementations placed in saved state must serialize all their fields.
 */
public interface ScanCallback extends Serializable {
    void onFinish();

    void onReport(String text, String extra, int value, Object payload);

    void onScore(int score);

    void onSize(int size);
}
