package com.bridelor.file.photo.audio.video.document.other.cleaner.activity;

import android.content.Context;

import androidx.core.content.ContextCompat;

/**
 * Resolves a colour resource to its value.
 */
class ColorUtils {
    /**
     * Throws if colorRes is not a colour resource. On newer platforms the context's theme applies.
     */
    static int getColor(int colorRes, Context context) {
        return ContextCompat.getColor(context, colorRes);
    }
}
