package com.bridelor.file.photo.audio.video.document.other.cleaner.listener;

/**
 * Declares the same four update calls as ChangeCallback but does not extend Serializable.
 */
public interface ProgressCallback {
    void showDuplicateCount(int count);

    void showSelectedSize();

    void addCleanedCount(int count);

    void recountDuplicates(String key, String extra, int value, Object payload);
}
