/*
 * onLog receives any number of strings as one varargs array; onReset takes none.
 */
package com.bridelor.file.photo.audio.video.document.other.cleaner.listener;

public interface LogCallback {
    void onLog(String... messages);

    void onReset();
}
