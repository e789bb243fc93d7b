/*
 * Takes one AudioEntry, reads its selection state and path in the background, then on the main
 * thread hands the path as a file URI to the Universal Image Loader and sets the cell's checkbox.
 * The views are held weakly so a finished grid can be collected. Each of the two updates is
 * skipped if its view is already gone.
 */
package com.bridelor.file.photo.audio.video.document.other.cleaner.storage;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.bridelor.file.photo.audio.video.document.other.cleaner.model.AudioEntry;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.lang.ref.WeakReference;

/**
 * Loads an image file's thumbnail into its grid cell and restores the cell's checkbox, which a
 * reused cell may show for another file.
 */
public class ThumbnailLoadTask extends AsyncTask<AudioEntry, Void, String> {
    private final WeakReference<ImageView> imageRef;
    private final WeakReference<CheckBox> checkRef;
    private final ImageLoader imageLoader;
    private final DisplayImageOptions options;
    private boolean checked;

    public ThumbnailLoadTask(Context context, ImageView imageView, CheckBox checkBox, ImageLoader imageLoader, DisplayImageOptions options) {
        this.imageRef = new WeakReference<>(imageView);
        this.checkRef = new WeakReference<>(checkBox);
        this.imageLoader = imageLoader;
        this.options = options;
    }

    @Override
    protected String doInBackground(AudioEntry... entries) {
        // Only the first entry is used, and passing none throws ArrayIndexOutOfBoundsException.
        // checked is written here and read in onPostExecute, which AsyncTask runs after this
        // returns.
        checked = entries[0].isSelected();
        return entries[0].getPath();
    }

    @Override
    protected void onPostExecute(String path) {
        ImageView imageView = imageRef.get();
        CheckBox checkBox = checkRef.get();
        if (imageView != null) {
            imageLoader.displayImage(Uri.fromFile(new File(path)).toString(), imageView, options);
        }
        if (checkBox != null) {
            checkBox.setChecked(checked);
        }
    }
}
