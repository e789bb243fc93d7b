/*
 * Sets up the shared document scan screen for other files by overriding its hooks. It supplies
 * OtherScanTask as the work, the remover title, the exit confirmation, and the intent for
 * OthersDuplicateActivity. animationName is not overridden here, so the inherited value applies.
 */
package com.bridelor.file.photo.audio.video.document.other.cleaner.activity;

import android.content.Intent;

import com.bridelor.file.photo.audio.video.document.other.cleaner.dialog.DialogHelper;
import com.bridelor.file.photo.audio.video.document.other.cleaner.scan.OtherExitAction;
import com.bridelor.file.photo.audio.video.document.other.cleaner.scan.OtherScanTask;
import com.bridelor.file.photo.audio.video.document.other.cleaner.scan.ScanTask;

/**
 * The other-files scan screen: the document scan screen running the other-files scan, then opening
 * the other-files results.
 */
public class OtherScaninngActivity extends DocumentScaninngActivity {

    @Override
    protected ScanTask newScanTask() {
        return new OtherScanTask(this, this);
    }

    @Override
    protected String removerLabel() {
        return "Duplicate Other Files Remover";
    }

    @Override
    protected void showExitDialog(DialogHelper dialogHelper) {
        // As on the image screen, the exit dialog receives a freshly built task rather than the
        // running one.
        dialogHelper.showExitDialog((OtherExitAction) new OtherScanTask(this, this));
    }

    @Override
    protected Intent resultsIntent() {
        // The "tS" extra names the media type for the results screen.
        return new Intent(this, OthersDuplicateActivity.class).putExtra("tS", "others");
    }
}
