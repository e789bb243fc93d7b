/*
 * Sets up the shared document scan screen for images by overriding its hooks. It supplies an
 * ImageScanTask as the work, an animation asset name, the title text, the exit confirmation, and
 * the intent for ImageDuplicateActivity.
 */
package com.bridelor.file.photo.audio.video.document.other.cleaner.activity;

import android.content.Intent;

import com.bridelor.file.photo.audio.video.document.other.cleaner.dialog.DialogHelper;
import com.bridelor.file.photo.audio.video.document.other.cleaner.scan.DocumentExitAction;
import com.bridelor.file.photo.audio.video.document.other.cleaner.scan.ImageScanTask;
import com.bridelor.file.photo.audio.video.document.other.cleaner.scan.ScanTask;

/**
 * The image scan screen: the document scan screen running the image scan, then opening the image
 * results.
 */
public class ImageScanningActivity extends DocumentScaninngActivity {

    @Override
    protected ScanTask newScanTask() {
        return new ImageScanTask(this, this);
    }

    @Override
    protected String animationName() {
        return "video.json";
    }

    @Override
    protected String removerLabel() {
        return "Duplicate Image Remover";
    }

    @Override
    protected void showExitDialog(DialogHelper dialogHelper) {
        // The exit dialog is given a newly built task, not the one returned by newScanTask.
        dialogHelper.showExitDialog((DocumentExitAction) new ImageScanTask(this, this));
    }

    @Override
    protected Intent resultsIntent() {
        // The "tS" extra carries the media type string to the results screen.
        return new Intent(this, ImageDuplicateActivity.class).putExtra("tS", "images");
    }
}
