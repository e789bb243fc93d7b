package com.bridelor.file.photo.audio.video.document.other.cleaner.model;

/**
 * Process-wide mutable state held in static fields; values are lost when the process dies and are
 * not synchronized across threads.
 */
public class AppSettings {
    /**
     * Static fields are public, so callers may bypass the setters and write them directly.
     */
    public static String languageCode;
    public static String countryCode;
    public static String adUnitId;
    public static String privacyUrl;
    public static String packageName;
    public static int launchCount;
    public static int scanCount;
    public static int sessionCount;
    public static int rateCount;
    public static int adShowCount;

    /**
     * Returns null until setLanguageCode runs.
     */
    public static String getLanguageCode() {
        return languageCode;
    }

    public static String getCountryCode() {
        return countryCode;
    }

    public static String getAdUnitId() {
        return adUnitId;
    }

    public static String getPrivacyUrl() {
        return privacyUrl;
    }

    public static String getPackageName() {
        return packageName;
    }

    /**
     * Counts start at zero and are changed only by explicit setters; nothing here increments or
     * persists them.
     */
    public static int getLaunchCount() {
        return launchCount;
    }

    public static int getScanCount() {
        return scanCount;
    }

    public static int getSessionCount() {
        return sessionCount;
    }

    public static int getRateCount() {
        return rateCount;
    }

    public static int getAdShowCount() {
        return adShowCount;
    }

    public static void setLanguageCode(String value) {
        languageCode = value;
    }

    public static void setCountryCode(String value) {
        countryCode = value;
    }

    public static void setAdUnitId(String value) {
        adUnitId = value;
    }

    public static void setPrivacyUrl(String value) {
        privacyUrl = value;
    }

    public static void setPackageName(String value) {
        packageName = value;
    }

    // Ignores its argument; nothing is stored.
    public static void setLaunchDelay(int value) {
    }

    // Ignores its argument; nothing is stored.
    public static void setRetryCount(int value) {
    }

    // Ignores its argument; nothing is stored.
    public static void setTimeout(int value) {
    }

    // Ignores its argument; nothing is stored.
    public static void setBatchSize(int value) {
    }

    // Ignores its argument; nothing is stored.
    public static void setMaxItems(int value) {
    }

    /**
     * Overwrites rather than adds, so callers must read, increment and write back themselves.
     */
    public static void setLaunchCount(int value) {
        launchCount = value;
    }

    public static void setScanCount(int value) {
        scanCount = value;
    }

    public static void setSessionCount(int value) {
        sessionCount = value;
    }

    public static void setRateCount(int value) {
        rateCount = value;
    }

    public static void setAdShowCount(int value) {
        adShowCount = value;
    }
}
