/*
 * Declares four update calls: two taking a count, a selected-size refresh and a four-argument
 * recount; extends Serializable.
 */
package com.bridelor.file.photo.audio.video.document.other.cleaner.listener;

import java.io.Serializable;

public interface ChangeCallback extends Serializable {
    void addCleanedCount(int count);

    void showDuplicateCount(int count);

    void recountDuplicates(String key, String extra, int value, Object payload);

    void showSelectedSize();
}
