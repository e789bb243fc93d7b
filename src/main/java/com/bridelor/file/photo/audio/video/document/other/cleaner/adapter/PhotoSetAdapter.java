/*
 * Binds a list of AudioGroup objects, shown as image sets, to RecyclerView rows, each with a
 * title, a group checkbox and a grid filled by ImageGroupAdapter. Ticking a row's checkbox runs
 * applySelection over the group's entries. That keeps the static AppState.selectedImages list, the
 * selected-size total and the entries' own flags in step, and calls
 * ChangeCallback.showSelectedSize after each change. The row then gets a fresh grid adapter. The
 * first entry of every group is left unselected by that path, and each bind rebuilds the grid
 * adapter from the group's current items.
 */
package com.bridelor.file.photo.audio.video.document.other.cleaner.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bridelor.file.photo.audio.video.document.other.cleaner.R;
import com.bridelor.file.photo.audio.video.document.other.cleaner.customviews.MyGridView;
import com.bridelor.file.photo.audio.video.document.other.cleaner.listener.ChangeCallback;
import com.bridelor.file.photo.audio.video.document.other.cleaner.listener.ScanCallback;
import com.bridelor.file.photo.audio.video.document.other.cleaner.listener.ResultCallback;
import com.bridelor.file.photo.audio.video.document.other.cleaner.model.AudioGroup;
import com.bridelor.file.photo.audio.video.document.other.cleaner.model.AudioEntry;
import com.bridelor.file.photo.audio.video.document.other.cleaner.storage.AppState;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class PhotoSetAdapter extends RecyclerView.Adapter<PhotoSetAdapter.PhotoSetViewHolder> {

    Activity activity;
    ImageLoader imageLoader;
    Context context;
    ScanCallback videoCallback;
    /**
     * Receives showSelectedSize after every change to the shared image selection, and is handed to
     * each grid adapter.
     */
    ChangeCallback callback;

    ResultCallback audioCallback;
    /**
     * Held by reference as passed in, so the adapter sees later changes to the caller's list;
     * getItemCount and each bind read it directly.
     */
    List<AudioGroup> photoSets;
    DisplayImageOptions displayOptions;

    public PhotoSetAdapter(Context context, Activity activity, ChangeCallback callback, ScanCallback scanCallback,
                           ResultCallback resultCallback, List<AudioGroup> list, ImageLoader imageLoader, DisplayImageOptions displayOptions) {
        this.context = context;
        this.activity = activity;
        this.callback = callback;
        this.videoCallback = scanCallback;
        this.audioCallback = resultCallback;
        this.photoSets = list;
        this.imageLoader = imageLoader;
        this.displayOptions = displayOptions;
    }

    /**
     * Returns a new list holding the same entries in the same order, after syncing
     * AppState.selectedImages and each entry's flag to the group choice. An empty list returns
     * empty and touches no state.
     */
    private List<AudioEntry> applySelection(List<AudioEntry> list, boolean selected) {
        List<AudioEntry> entries = new ArrayList<>();
        // Example: entries a, b, c with only b selected and selected true. a stays unselected, b
        // already counts so nothing is added, and c is added with its size and one
        // showSelectedSize call, giving flags false, true, true. With selected false instead, only
        // b is removed.
        for (int i = 0; i < list.size(); i++) {
            AudioEntry entry = list.get(i);
            if (i == 0) {
                // The first entry of a group always stays unselected.
                if (entry.isSelected()) {
                    AppState.selectedImages.remove(entry);
                    AppState.removeSelectedSize(entry.getSize());
                    callback.showSelectedSize();
                }
                entry.setSelected(false);
            } else {
                // Only entries whose state changes are added to or removed from the selection.
                if (!selected && entry.isSelected()) {
                    AppState.selectedImages.remove(entry);
                    AppState.removeSelectedSize(entry.getSize());
                    callback.showSelectedSize();
                } else if (selected && !entry.isSelected()) {
                    AppState.selectedImages.add(entry);
                    AppState.addSelectedSize(entry.getSize());
                    callback.showSelectedSize();
                }
                entry.setSelected(selected);
            }
            entries.add(entry);
        }
        return entries;
    }

    /**
     * Runs on every checked-state change of the group box, but only installs a click listener
     * holding the new value. A tap on a CompoundButton toggles it before its click listener runs,
     * so the listener swapped in here handles that same tap. A setChecked from code only swaps the
     * listener and selects nothing.
     */
    private void onGroupChecked(final int position, final PhotoSetViewHolder holder, CompoundButton compoundButton, final boolean checked) {
        compoundButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // position is the one captured when the row was bound, so it indexes photoSets as
                // the list stood then.
                AudioGroup imageSet = photoSets.get(position);
                imageSet.setSelected(checked);
                // The grid adapter is rebuilt around the list applySelection returns, so every
                // cell's checkbox is redrawn from the updated flags.
                ArrayAdapter imageGridAdapter = new ImageGroupAdapter(context, activity, callback,
                        photoSets.get(position),
                        applySelection(imageSet.getItems(), checked),
                        holder.checkBox, imageLoader, displayOptions);
                holder.gridView.setAdapter(imageGridAdapter);
                imageGridAdapter.notifyDataSetChanged();
            }
        });

    }

    @Override
    public int getItemCount() {
        return this.photoSets.size();
    }

    @Override
    public void onBindViewHolder(PhotoSetViewHolder holder, int position) {
        AudioGroup imageSet = photoSets.get(position);
        // The title shows the group's tag, not its row position.
        holder.titleView.setText("Image Set " + imageSet.getGroupTag());
        holder.checkBox.setOnCheckedChangeListener(null);
        holder.checkBox.setChecked(imageSet.isSelected());
        holder.gridView.setAdapter(new ImageGroupAdapter(this.context, this.activity, this.callback,
                photoSets.get(position), imageSet.getItems(), holder.checkBox,
                this.imageLoader, this.displayOptions));
        // Set after setChecked, with the old one dropped before it, so the bind-time setChecked
        // cannot fire the listener of a recycled row.
        holder.checkBox.setOnCheckedChangeListener((compoundButton, checked) -> onGroupChecked(position, holder, compoundButton, checked));
    }

    @Override
    public PhotoSetViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Group rows for photos and videos share the adapter_media layout and its view ids.
        return new PhotoSetViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.adapter_media, viewGroup, false));
    }

    /**
     * Caches the row's title, group checkbox and grid so binds avoid repeated view lookups.
     */
    public class PhotoSetViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;
        CheckBox checkBox;
        MyGridView gridView;

        public PhotoSetViewHolder(View view) {
            super(view);
            this.titleView = view.findViewById(R.id.tv_grp_name_photo);
            this.checkBox = view.findViewById(R.id.cb_grp_checkbox_photo);
            this.gridView = view.findViewById(R.id.gv_images);
        }
    }
}
