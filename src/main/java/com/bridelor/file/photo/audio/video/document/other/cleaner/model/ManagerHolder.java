/*
 * Keeps one shared DuplicateFilesDatabase. It is created on the first getManager call from the
 * static Context stored by the constructor, so a holder must be constructed before that first
 * call.
 */
package com.bridelor.file.photo.audio.video.document.other.cleaner.model;

import android.content.Context;

import com.bridelor.file.photo.audio.video.document.other.cleaner.database.DuplicateFilesDatabase;

public class ManagerHolder {
    public static Context context;
    public static DuplicateFilesDatabase manager;

    public ManagerHolder(Context context) {
        ManagerHolder.context = context;
    }

    /**
     * A later holder replaces the Context but never an already-built manager.
     */
    public static DuplicateFilesDatabase getManager() {
        if (manager == null) {
            manager = new DuplicateFilesDatabase(context);
        }
        return manager;
    }
}
