package com.bridelor.file.photo.audio.video.document.other.cleaner;

import android.app.Application;

/**
 * The application object the manifest names.
 */
public class DuplicateApplicationClass extends Application {
}
