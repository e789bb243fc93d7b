package com.bridelor.file.photo.audio.video.document.other.cleaner.log;

import android.content.Context;
import android.widget.Toast;

/**
 * What a low rating (0 to 2 smileys) does: the app thanks the user instead of sending them to the
 * store.
 */
public class AppRater {
    /**
     * Only a long toast is shown. Nothing is stored and nothing is sent anywhere.
     */
    public static void showFeedback(Context context) {
        Toast.makeText(context, "Thank you for your feedback, we will keep improving.", Toast.LENGTH_LONG).show();
    }
}
