package com.bridelor.file.photo.audio.video.document.other.cleaner.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.CheckBox;

import com.bridelor.file.photo.audio.video.document.other.cleaner.activity.OthersPreviewActivity;
import com.bridelor.file.photo.audio.video.document.other.cleaner.listener.ProgressCallback;
import com.bridelor.file.photo.audio.video.document.other.cleaner.model.MusicEntry;
import com.bridelor.file.photo.audio.video.document.other.cleaner.model.MusicGroup;
import com.bridelor.file.photo.audio.video.document.other.cleaner.storage.AppState;

import java.util.List;

/**
 * The files of one duplicate group of other files.
 */
public class OtherFileAdapter extends FileRowAdapter<MusicEntry> {
    private final ProgressCallback selectionCallback;
    private final MusicGroup group;

    /**
     * No image loader or options are taken, unlike the other file adapters.
     */
    public OtherFileAdapter(Context context, Activity activity, ProgressCallback selectionCallback, MusicGroup group, List<MusicEntry> files, CheckBox groupCheckBox) {
        super(context, activity, files, groupCheckBox);
        this.selectionCallback = selectionCallback;
        this.group = group;
    }

    @Override
    String pathOf(MusicEntry file) {
        return file.getPath();
    }

    @Override
    long sizeOf(MusicEntry file) {
        return file.getSize();
    }

    @Override
    boolean isSelected(MusicEntry file) {
        return file.isSelected();
    }

    @Override
    void setSelected(MusicEntry file, boolean selected) {
        file.setSelected(selected);
    }

    @Override
    void setGroupSelected(boolean selected) {
        // Kept in step with the file ticks, so the group's checkbox shows the right state when the
        // row is bound again.
        group.setSelected(selected);
    }

    @Override
    List<MusicEntry> selection() {
        // Ticks land in the shared other-files selection, next to the shared selected size.
        return AppState.selectedOthers;
    }

    @Override
    void onSelectionChanged() {
        selectionCallback.showSelectedSize();
    }

    @Override
    Intent previewIntent(MusicEntry file) {
        // The file goes into the intent as a Serializable extra, so MusicEntry must stay
        // Serializable.
        return new Intent(activity, OthersPreviewActivity.class).putExtra("otherFiles", file);
    }
}
