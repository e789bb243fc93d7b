/*
 * Process-wide store of duplicate totals per media category: a size string and a count for each of
 * audio, document, other, image and video. Everything is static, so a value set anywhere is what
 * every later reader sees. The fields are public, so code may read or assign them directly without
 * going through the accessors, and both routes touch the same storage.
 */
package com.bridelor.file.photo.audio.video.document.other.cleaner.model;

public class AppSettings {
    /**
     * Sizes are kept as strings exactly as given; nothing here parses or formats them, and each
     * stays null until its setter runs or the field is assigned.
     */
    public static String audioDuplicateSize;
    public static String documentDuplicateSize;
    public static String otherDuplicateSize;
    public static String imageDuplicateSize;
    public static String videoDuplicateSize;
    /**
     * Counts start at 0 and hold whatever value was last set, negative numbers included.
     */
    public static int audioDuplicateCount;
    public static int documentDuplicateCount;
    public static int otherDuplicateCount;
    public static int imageDuplicateCount;
    public static int videoDuplicateCount;

    /**
     * Returns null until setAudioDuplicateSize runs.
     */
    public static String getAudioDuplicateSize() {
        return audioDuplicateSize;
    }

    public static String getDocumentDuplicateSize() {
        return documentDuplicateSize;
    }

    public static String getOtherDuplicateSize() {
        return otherDuplicateSize;
    }

    public static String getImageDuplicateSize() {
        return imageDuplicateSize;
    }

    public static String getVideoDuplicateSize() {
        return videoDuplicateSize;
    }

    public static int getAudioDuplicateCount() {
        return audioDuplicateCount;
    }

    public static int getDocumentDuplicateCount() {
        return documentDuplicateCount;
    }

    public static int getOtherDuplicateCount() {
        return otherDuplicateCount;
    }

    public static int getImageDuplicateCount() {
        return imageDuplicateCount;
    }

    public static int getVideoDuplicateCount() {
        return videoDuplicateCount;
    }

    /**
     * Accepts null, which puts the audio size back to its initial state.
     */
    public static void setAudioDuplicateSize(String value) {
        audioDuplicateSize = value;
    }

    public static void setDocumentDuplicateSize(String value) {
        documentDuplicateSize = value;
    }

    public static void setOtherDuplicateSize(String value) {
        otherDuplicateSize = value;
    }

    public static void setImageDuplicateSize(String value) {
        imageDuplicateSize = value;
    }

    public static void setVideoDuplicateSize(String value) {
        videoDuplicateSize = value;
    }

    // Ignores its argument; nothing is stored.
    public static void setAudioNotificationCount(int value) {
    }

    // Ignores its argument; nothing is stored.
    public static void setDocumentNotificationCount(int value) {
    }

    // Ignores its argument; nothing is stored.
    public static void setOtherNotificationCount(int value) {
    }

    // Ignores its argument; nothing is stored.
    public static void setImageNotificationCount(int value) {
    }

    // Ignores its argument; nothing is stored.
    public static void setVideoNotificationCount(int value) {
    }

    /**
     * Overwrites the previous audio count rather than adding to it; a running total has to be
     * built by the caller from getAudioDuplicateCount.
     */
    public static void setAudioDuplicateCount(int value) {
        audioDuplicateCount = value;
    }

    public static void setDocumentDuplicateCount(int value) {
        documentDuplicateCount = value;
    }

    public static void setOtherDuplicateCount(int value) {
        otherDuplicateCount = value;
    }

    public static void setImageDuplicateCount(int value) {
        imageDuplicateCount = value;
    }

    public static void setVideoDuplicateCount(int value) {
        videoDuplicateCount = value;
    }
}
