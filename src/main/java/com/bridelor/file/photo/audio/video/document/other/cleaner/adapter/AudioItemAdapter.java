/*
 * Connects FileRowAdapter's tick and preview rules to audio files. Each FileEntry supplies its
 * path, size and flag, ticks are recorded in AppState.selectedAudios, and every change asks the
 * results screen, through ResultCallback, to redraw the selected size.
 */
package com.bridelor.file.photo.audio.video.document.other.cleaner.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.CheckBox;

import com.bridelor.file.photo.audio.video.document.other.cleaner.activity.AudioPreviewActivity;
import com.bridelor.file.photo.audio.video.document.other.cleaner.listener.ResultCallback;
import com.bridelor.file.photo.audio.video.document.other.cleaner.model.FileEntry;
import com.bridelor.file.photo.audio.video.document.other.cleaner.model.FileGroup;
import com.bridelor.file.photo.audio.video.document.other.cleaner.storage.AppState;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * The files of one duplicate audio group.
 */
public class AudioItemAdapter extends FileRowAdapter<FileEntry> {
    private final ResultCallback selectionCallback;
    /**
     * Gets the all-but-one flag from FileRowAdapter.toggle. AudiosDuplicateActivity.applySelection
     * reads this flag when it rebuilds without a forced state, so ticks made here survive a
     * reload.
     */
    private final FileGroup group;

    public AudioItemAdapter(Context context, Activity activity, ResultCallback selectionCallback, FileGroup group, List<FileEntry> files, CheckBox groupCheckBox, ImageLoader imageLoader, DisplayImageOptions imageOptions) {
        super(context, activity, files, groupCheckBox);
        this.selectionCallback = selectionCallback;
        this.group = group;
    }

    @Override
    String pathOf(FileEntry file) {
        return file.getPath();
    }

    @Override
    long sizeOf(FileEntry file) {
        return file.getSize();
    }

    @Override
    boolean isSelected(FileEntry file) {
        return file.isSelected();
    }

    @Override
    void setSelected(FileEntry file, boolean selected) {
        file.setSelected(selected);
    }

    @Override
    void setGroupSelected(boolean selected) {
        group.setSelected(selected);
    }

    @Override
    List<FileEntry> selection() {
        // The same static list that AudiosDuplicateActivity passes to the delete dialog, so a tick
        // here is included there.
        return AppState.selectedAudios;
    }

    @Override
    void onSelectionChanged() {
        selectionCallback.showSelectedSize();
    }

    @Override
    Intent previewIntent(FileEntry file) {
        // The adapter's type bound makes FileEntry Serializable, so the whole entry travels in the
        // intent under "audioFile".
        return new Intent(activity, AudioPreviewActivity.class).putExtra("audioFile", file);
    }
}
