/*
 * Handles a broadcast carrying a "CODE" extra by recording in preferences that a scan was
 * requested and is in progress, then opening ImageDuplicateActivity.
 */
package com.bridelor.file.photo.audio.video.document.other.cleaner.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.bridelor.file.photo.audio.video.document.other.cleaner.activity.ImageDuplicateActivity;
import com.bridelor.file.photo.audio.video.document.other.cleaner.storage.PreferenceUtils;

public class ScanningReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        // Intents without extras, or without the CODE key, are ignored and leave the preferences
        // unchanged.
        if (bundle != null) {
            if (bundle.containsKey("CODE")) {
                String result = "onReceive: " + bundle.get("CODE");
                // Both flags are written before startActivity, so they are already stored when the
                // launch is requested.
                PreferenceUtils.setScanRequested(context, true);
                PreferenceUtils.setScanInProgress(context, true);
                Intent scanIntent = new Intent(context, ImageDuplicateActivity.class);
                // FLAG_ACTIVITY_NEW_TASK is required when starting an activity from a receiver
                // context.
                scanIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(scanIntent);
            }
        }
    }
}
