package com.bridelor.file.photo.audio.video.document.other.cleaner;

import android.app.Application;

import com.bridelor.file.photo.audio.video.document.other.cleaner.openadJava.AppOpenManager;

/**
 * The application object the manifest names; it starts the app-open ad manager.
 */
public class DuplicateApplicationClass extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        // Runs once per process, before any activity is created. The manager instance is not kept
        // here.
        new AppOpenManager(this);
    }
}
