package com.bridelor.file.photo.audio.video.document.other.cleaner.listener;

import java.io.Serializable;

/**
 * Serializable, so any implementing object captured in saved state must be serializable too.
 */
public interface ChangeCallback extends Serializable {
    void onDone(int result);

    void onIndex(int index);

    void onMessage(String text, String extra, int value, Object payload);

    void onResume2();
}
