/*
 * Connects FileRowAdapter's tick and preview rules to document files, which are held as
 * PhotoEntry. Each entry supplies its path, size and flag, ticks are recorded in
 * AppState.selectedDocuments, and every change tells the results screen, through StatusCallback,
 * to refresh its selected size.
 */
package com.bridelor.file.photo.audio.video.document.other.cleaner.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.CheckBox;

import com.bridelor.file.photo.audio.video.document.other.cleaner.activity.DocumentPreviewActivity;
import com.bridelor.file.photo.audio.video.document.other.cleaner.listener.StatusCallback;
import com.bridelor.file.photo.audio.video.document.other.cleaner.model.PhotoEntry;
import com.bridelor.file.photo.audio.video.document.other.cleaner.model.PhotoGroup;
import com.bridelor.file.photo.audio.video.document.other.cleaner.storage.AppState;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * The files of one duplicate document group.
 */
public class DocumentFileAdapter extends FileRowAdapter<PhotoEntry> {
    private final StatusCallback selectionCallback;
    /**
     * Gets the all-but-one flag from FileRowAdapter.toggle, which keeps the group's own state in
     * step with its rows.
     */
    private final PhotoGroup group;

    public DocumentFileAdapter(Context context, Activity activity, StatusCallback selectionCallback, PhotoGroup group, List<PhotoEntry> files, CheckBox groupCheckBox, ImageLoader imageLoader, DisplayImageOptions imageOptions) {
        super(context, activity, files, groupCheckBox);
        this.selectionCallback = selectionCallback;
        this.group = group;
    }

    @Override
    String pathOf(PhotoEntry file) {
        return file.getPath();
    }

    @Override
    long sizeOf(PhotoEntry file) {
        return file.getSize();
    }

    @Override
    boolean isSelected(PhotoEntry file) {
        return file.isSelected();
    }

    @Override
    void setSelected(PhotoEntry file, boolean selected) {
        file.setSelected(selected);
    }

    @Override
    void setGroupSelected(boolean selected) {
        group.setSelected(selected);
    }

    @Override
    List<PhotoEntry> selection() {
        // A static list, so the selection outlives this adapter and is shared by the rows of every
        // document group.
        return AppState.selectedDocuments;
    }

    @Override
    void onSelectionChanged() {
        selectionCallback.showSelectedSize();
    }

    @Override
    Intent previewIntent(PhotoEntry file) {
        // The PhotoEntry is put under "documentFile" as a Serializable extra, and FileRowAdapter
        // adds FLAG_ACTIVITY_NEW_TASK before starting it.
        return new Intent(activity, DocumentPreviewActivity.class).putExtra("documentFile", file);
    }
}
