/*
 * Shows one row per duplicate group of other files, each holding a nested list driven by
 * OtherFileAdapter. The nested adapter receives the group's checkbox, so ticking files updates the
 * group box. Ticking the group box runs selectAllButFirst and redraws the nested list. Both paths
 * edit the same AppState.selectedOthers list and selected size, and both report through the
 * ProgressCallback.
 */
package com.bridelor.file.photo.audio.video.document.other.cleaner.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bridelor.file.photo.audio.video.document.other.cleaner.R;
import com.bridelor.file.photo.audio.video.document.other.cleaner.listener.ProgressCallback;
import com.bridelor.file.photo.audio.video.document.other.cleaner.model.MusicEntry;
import com.bridelor.file.photo.audio.video.document.other.cleaner.model.MusicGroup;
import com.bridelor.file.photo.audio.video.document.other.cleaner.storage.AppState;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * Lists the duplicate groups of other files; each row nests its files, and the group's checkbox
 * ticks every file but the first.
 */
public class OtherFileSetAdapter extends RecyclerView.Adapter<OtherFileSetAdapter.OtherGroupHolder> {
    private final Context context;
    private final Activity activity;
    private final ProgressCallback selectionCallback;
    private final List<MusicGroup> otherSets;

    public OtherFileSetAdapter(Context context, Activity activity, ProgressCallback progressCallback, List<MusicGroup> otherSets, ImageLoader imageLoader, DisplayImageOptions imageOptions) {
        this.context = context;
        this.activity = activity;
        this.selectionCallback = progressCallback;
        this.otherSets = otherSets;
    }

    @Override
    public OtherGroupHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new OtherGroupHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_media_other, parent, false));
    }

    @Override
    public void onBindViewHolder(OtherGroupHolder holder, int position) {
        MusicGroup group = otherSets.get(position);
        holder.groupName.setText("Other Set " + group.getGroupTag());
        holder.groupCheckBox.setChecked(group.isSelected());
        // A new layout manager and nested adapter are attached on every bind, because the holder
        // may have shown a different group before.
        holder.itemList.setLayoutManager(new LinearLayoutManager(context));
        holder.itemList.setAdapter(new OtherFileAdapter(context, activity, selectionCallback, group, group.getItems(), holder.groupCheckBox));
        // The box has already flipped when this runs, so isChecked gives the requested group
        // state.
        holder.groupCheckBox.setOnClickListener(v -> {
            selectAllButFirst(group, holder.groupCheckBox.isChecked());
            // The nested rows show the flags just changed only after they are redrawn.
            holder.itemList.getAdapter().notifyDataSetChanged();
        });
    }

    @Override
    public int getItemCount() {
        return otherSets.size();
    }

    /** The first file of a group is the one kept, so it is never ticked. */
    private void selectAllButFirst(MusicGroup group, boolean selected) {
        group.setSelected(selected);
        List<MusicEntry> files = group.getItems();
        for (int i = 0; i < files.size(); i++) {
            MusicEntry file = files.get(i);
            boolean tick = selected && i != 0;
            // Only files whose state changes touch the list and the size, so ticking a group twice
            // neither adds a file twice nor counts its size twice. Example: with three files and
            // file 1 already ticked, ticking the group adds only file 2. Unticking it removes
            // files 1 and 2, and a ticked first file is also unticked and removed.
            if (tick && !file.isSelected()) {
                AppState.selectedOthers.add(file);
                AppState.addSelectedSize(file.getSize());
            } else if (!tick && file.isSelected()) {
                AppState.selectedOthers.remove(file);
                AppState.removeSelectedSize(file.getSize());
            }
            // The flag is set only after the comparisons above, which need its old value.
            file.setSelected(tick);
        }
        // Reported once per group click, after every file is updated.
        selectionCallback.showSelectedSize();
    }

    static class OtherGroupHolder extends RecyclerView.ViewHolder {
        final TextView groupName;
        final CheckBox groupCheckBox;
        final RecyclerView itemList;

        OtherGroupHolder(View view) {
            super(view);
            groupName = view.findViewById(R.id.tv_grp_name_other);
            groupCheckBox = view.findViewById(R.id.cb_grp_checkbox_other);
            itemList = view.findViewById(R.id.rv_others);
        }
    }
}
