/*
 * Declares the same four update calls as ChangeCallback and likewise extends Serializable; only
 * the method order differs.
 */
package com.bridelor.file.photo.audio.video.document.other.cleaner.listener;

import java.io.Serializable;

public interface ResultCallback extends Serializable {
    void showSelectedSize();

    void showDuplicateCount(int count);

    void recountDuplicates(String key, String extra, int value, Object payload);

    void addCleanedCount(int count);
}
