/*
 * Holds the row binding and tick rules shared by the audio, document and other-file adapters. A
 * subclass only says how to read an entry's path, size and flag, which static selection list to
 * use, how to report a change and which preview to open. Each row's checkbox goes through toggle,
 * which keeps in step the entry flag, the selection list, AppState's selected size, the group flag
 * and the group checkbox.
 */
package com.bridelor.file.photo.audio.video.document.other.cleaner.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bridelor.file.photo.audio.video.document.other.cleaner.R;
import com.bridelor.file.photo.audio.video.document.other.cleaner.storage.AppState;
import com.bridelor.file.photo.audio.video.document.other.cleaner.storage.StorageUtils;

import java.io.Serializable;
import java.util.List;

/**
 * The files of one duplicate group, a row each: ticking a row adds the file to the selection
 * (at least one file of a group stays unticked), and tapping it opens the file's preview.
 */
abstract class FileRowAdapter<E extends Serializable> extends RecyclerView.Adapter<FileRowAdapter.RowHolder> {
    final Context context;
    final Activity activity;
    final List<E> files;
    /**
     * The group row's checkbox, owned by the parent adapter; toggle sets it so the group tick
     * follows the rows.
     */
    final CheckBox groupCheckBox;

    FileRowAdapter(Context context, Activity activity, List<E> files, CheckBox groupCheckBox) {
        this.context = context;
        this.activity = activity;
        this.files = files;
        this.groupCheckBox = groupCheckBox;
    }

    abstract String pathOf(E file);

    abstract long sizeOf(E file);

    abstract boolean isSelected(E file);

    abstract void setSelected(E file, boolean selected);

    /** The group's own flag: set while every file but one is ticked. */
    abstract void setGroupSelected(boolean selected);

    /** The app's selection list for this media type. */
    abstract List<E> selection();

    /** Tells the results screen that the selected size changed. */
    abstract void onSelectionChanged();

    /**
     * Opened from the row's icon and name, not from the checkbox.
     */
    abstract Intent previewIntent(E file);

    @Override
    public RowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RowHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_duplicate_file, parent, false));
    }

    @Override
    public void onBindViewHolder(RowHolder holder, int position) {
        E file = files.get(position);
        holder.name.setText(AppState.getFileName(pathOf(file)));
        holder.checkBox.setChecked(isSelected(file));
        // Listeners are set on every bind because holders are reused for other files.
        holder.checkBox.setOnClickListener(v -> toggle(file, holder.checkBox));
        View.OnClickListener openPreview = v -> activity.startActivity(previewIntent(file).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        holder.icon.setOnClickListener(openPreview);
        holder.name.setOnClickListener(openPreview);
    }

    @Override
    public int getItemCount() {
        return files.size();
    }

    private void toggle(E file, CheckBox checkBox) {
        // The checkbox has already flipped by the time its click listener runs, so isChecked is
        // the new state the user asked for.
        if (checkBox.isChecked()) {
            // Refuses the tick that would select the whole group. Example: three files with two
            // ticked gives 2 + 1 == 3, so the box is unchecked again and nothing else changes;
            // with one ticked, 1 + 1 != 3 and the tick goes through.
            if (countSelected() + 1 == files.size()) {
                StorageUtils.showToast(context, "All files of the same group cannot be selected.");
                checkBox.setChecked(false);
                return;
            }
            setSelected(file, true);
            selection().add(file);
            AppState.addSelectedSize(sizeOf(file));
        } else {
            setSelected(file, false);
            selection().remove(file);
            AppState.removeSelectedSize(sizeOf(file));
        }
        onSelectionChanged();
        // Example: three files with two ticked makes allButOne true, which ticks the group box;
        // unticking either one clears it again.
        boolean allButOne = countSelected() == files.size() - 1;
        setGroupSelected(allButOne);
        groupCheckBox.setChecked(allButOne);
    }

    private int countSelected() {
        int count = 0;
        for (E file : files) {
            if (isSelected(file)) {
                count++;
            }
        }
        return count;
    }

    static class RowHolder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView name;
        final CheckBox checkBox;

        RowHolder(View view) {
            super(view);
            icon = view.findViewById(R.id.iv_file_icon);
            name = view.findViewById(R.id.tv_file_name);
            checkBox = view.findViewById(R.id.cb_file);
        }
    }
}
