package com.bridelor.file.photo.audio.video.document.other.cleaner.listener;

import java.io.Serializable;

/**
 * Serializable, so an implementation stored in a Bundle must serialize every captured field.
 */
public interface StatusCallback extends Serializable {
    void onCount(int count);

    void onPause2();

    void onStep(int step);

    void onUpdate(String text, String extra, int value, Object payload);
}
