/*
 * Another Serializable interface with exactly ChangeCallback's four update calls, listed in a
 * different order.
 */
package com.bridelor.file.photo.audio.video.document.other.cleaner.listener;

import java.io.Serializable;

public interface StatusCallback extends Serializable {
    void showDuplicateCount(int count);

    void showSelectedSize();

    void addCleanedCount(int count);

    void recountDuplicates(String key, String extra, int value, Object payload);
}
