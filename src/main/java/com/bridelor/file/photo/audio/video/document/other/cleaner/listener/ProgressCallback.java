package com.bridelor.file.photo.audio.video.document.other.cleaner.listener;

/**
 * Not Serializable, unlike several sibling callbacks, so it cannot travel through Bundle extras.
 */
public interface ProgressCallback {
    void onChunk(int chunk);

    void onComplete();

    void onLevel(int level);

    void onNotify(String text, String extra, int value, Object payload);
}
