/*
 * Declares the same four update calls as ChangeCallback, also extending Serializable; only the
 * declaration order differs.
 */
package com.bridelor.file.photo.audio.video.document.other.cleaner.listener;

import java.io.Serializable;

public interface ScanCallback extends Serializable {
    void showSelectedSize();

    void recountDuplicates(String key, String extra, int value, Object payload);

    void showDuplicateCount(int count);

    void addCleanedCount(int count);
}
