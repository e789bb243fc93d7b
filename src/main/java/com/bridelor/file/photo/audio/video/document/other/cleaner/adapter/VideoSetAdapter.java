/*
 * RecyclerView adapter with one row per VideoGroup: a title built from the group tag, a group
 * checkbox and a grid filled by VideoGridAdapter. Ticking the group box goes through
 * VideoSetCheckListener and VideoSetClickListener. They call applySelection to bring every entry
 * but the first into line with the box and update AppState.selectedVideos and the selected-size
 * total, then put a fresh grid adapter on the row. The fields and applySelection are
 * package-private because those listener classes read them.
 */
package com.bridelor.file.photo.audio.video.document.other.cleaner.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bridelor.file.photo.audio.video.document.other.cleaner.R;
import com.bridelor.file.photo.audio.video.document.other.cleaner.customviews.MyGridView;
import com.bridelor.file.photo.audio.video.document.other.cleaner.listener.ChangeCallback;
import com.bridelor.file.photo.audio.video.document.other.cleaner.listener.ScanCallback;
import com.bridelor.file.photo.audio.video.document.other.cleaner.listener.ResultCallback;
import com.bridelor.file.photo.audio.video.document.other.cleaner.model.VideoEntry;
import com.bridelor.file.photo.audio.video.document.other.cleaner.model.VideoGroup;
import com.bridelor.file.photo.audio.video.document.other.cleaner.storage.AppState;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class VideoSetAdapter extends RecyclerView.Adapter<VideoSetAdapter.VideoSetViewHolder> {
    Activity activity;
    ImageLoader imageLoader;
    Context context;
    /**
     * Told to refresh the shown size after every change to the shared selection. It is also handed
     * to each VideoGridAdapter, so cell taps report the same way.
     */
    ScanCallback selectionCallback;
    ChangeCallback imageCallback;
    ResultCallback audioCallback;
    /**
     * Kept by reference as passed in; VideoSetClickListener indexes it with the position captured
     * when the row was bound.
     */
    List<VideoGroup> videoSets;
    DisplayImageOptions displayOptions;

    public VideoSetAdapter(Context context, Activity activity, ScanCallback scanCallback, ChangeCallback imageCallback, ResultCallback resultCallback, List<VideoGroup> list, ImageLoader imageLoader, DisplayImageOptions displayOptions) {
        this.context = context;
        this.activity = activity;
        this.selectionCallback = scanCallback;
        this.imageCallback = imageCallback;
        this.audioCallback = resultCallback;
        this.videoSets = list;
        this.imageLoader = imageLoader;
        this.displayOptions = displayOptions;
    }

    /**
     * Returns a new list with the same entries in order, after setting each entry's flag and the
     * shared video selection to match selected; the entry at index 0 is always forced unselected.
     * Example: entries a, b, c with only c selected and selected false. a is untouched, b needs no
     * change, and c is removed with its size and one showSelectedSize call. An empty list touches
     * no state.
     */
    final List<VideoEntry> applySelection(List<VideoEntry> list, boolean selected) {
        List<VideoEntry> entries = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            VideoEntry entry = list.get(i);
            if (i == 0) {
                // The first entry of a group always stays unselected.
                if (entry.isSelected()) {
                    AppState.selectedVideos.remove(entry);
                    AppState.removeSelectedSize(entry.getSize());
                    selectionCallback.showSelectedSize();
                }
                entry.setSelected(false);
            } else {
                // Only entries whose state changes are added to or removed from the selection.
                if (!selected && entry.isSelected()) {
                    AppState.selectedVideos.remove(entry);
                    AppState.removeSelectedSize(entry.getSize());
                    selectionCallback.showSelectedSize();
                } else if (selected && !entry.isSelected()) {
                    AppState.selectedVideos.add(entry);
                    AppState.addSelectedSize(entry.getSize());
                    selectionCallback.showSelectedSize();
                }
                entry.setSelected(selected);
            }
            entries.add(entry);
        }
        return entries;
    }

    @Override
    public int getItemCount() {
        return this.videoSets.size();
    }

    @Override
    public void onBindViewHolder(VideoSetViewHolder holder, int position) {
        VideoGroup videoSet = this.videoSets.get(position);
        // The title shows the group's tag, not its position.
        holder.titleView.setText("Video Set " + videoSet.getGroupTag());
        holder.checkBox.setOnCheckedChangeListener(null);
        holder.checkBox.setChecked(videoSet.isSelected());
        // A new grid adapter is built on each bind from the group's items as they stand, and is
        // given the row's checkbox so cell taps can update it.
        VideoGridAdapter videoGridAdapter = new VideoGridAdapter(this.context, this.activity, this.selectionCallback, this.videoSets.get(position),
                videoSet.getItems(), holder.checkBox, this.imageLoader, this.displayOptions);
        holder.gridView.setAdapter(videoGridAdapter);
        // Installed after setChecked, and the old one dropped before it, so the bind-time state
        // change cannot trigger the listener a recycled row carries.
        holder.checkBox.setOnCheckedChangeListener(new VideoSetCheckListener(this, position, holder));
    }

    @Override
    public VideoSetViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new VideoSetViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.adapter_media, viewGroup, false));
    }

    /**
     * Looks up the same adapter_media view ids as the photo rows.
     */
    public class VideoSetViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;
        CheckBox checkBox;
        MyGridView gridView;

        public VideoSetViewHolder(View view) {
            super(view);
            this.titleView = view.findViewById(R.id.tv_grp_name_photo);
            this.checkBox = view.findViewById(R.id.cb_grp_checkbox_photo);
            this.gridView = view.findViewById(R.id.gv_images);
        }
    }
}
