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

/**
 * Lists duplicate video groups. Group-level selection is handled by VideoSetCheckListener and
 * VideoSetClickListener.
 */
public class VideoSetAdapter extends RecyclerView.Adapter<VideoSetAdapter.VideoSetViewHolder> {
    Activity activity;
    ImageLoader imageLoader;
    Context context;
    ScanCallback selectionState;
    ChangeCallback callback;
    ResultCallback prefs;
    List<VideoGroup> videoSets;
    DisplayImageOptions requestManager;

    public VideoSetAdapter(Context context, Activity activity, ScanCallback scanCallback, ChangeCallback callback, ResultCallback resultCallback, List<VideoGroup> list, ImageLoader imageLoader2, DisplayImageOptions requestManager2) {
        this.context = context;
        this.activity = activity;
        this.selectionState = scanCallback;
        this.callback = callback;
        this.prefs = resultCallback;
        this.videoSets = list;
        this.imageLoader = imageLoader2;
        this.requestManager = requestManager2;
    }

    /**
     * Package-private so VideoSetClickListener can call it. The first entry is always forced
     * unselected, and the rest follow the group choice while AppState.selectedVideos stays in
     * sync.
     */
    final List<VideoEntry> applySelection(List<VideoEntry> list, boolean selected) {
        List<VideoEntry> arrayList = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            VideoEntry imageEntry = list.get(i);
            if (i == 0) {
                // The first entry of a group always stays unselected.
                if (imageEntry.isSelected()) {
                    AppState.selectedVideos.remove(imageEntry);
                    AppState.removeSelectedSize(imageEntry.getSize());
                    selectionState.showSelectedSize();
                }
                imageEntry.setSelected(false);
            } else {
                // Only entries whose state changes are added to or removed from the selection.
                if (!selected && imageEntry.isSelected()) {
                    AppState.selectedVideos.remove(imageEntry);
                    AppState.removeSelectedSize(imageEntry.getSize());
                    selectionState.showSelectedSize();
                } else if (selected && !imageEntry.isSelected()) {
                    AppState.selectedVideos.add(imageEntry);
                    AppState.addSelectedSize(imageEntry.getSize());
                    selectionState.showSelectedSize();
                }
                imageEntry.setSelected(selected);
            }
            arrayList.add(imageEntry);
        }
        return arrayList;
    }

    @Override
    public int getItemCount() {
        return this.videoSets.size();
    }

    @Override
    public void onBindViewHolder(VideoSetViewHolder videoSetViewHolder, int position) {
        VideoGroup imageSet = this.videoSets.get(position);
        // The title shows the group's getCount(), not its position.
        videoSetViewHolder.titleView.setText("Video Set " + imageSet.getGroupTag());
        videoSetViewHolder.checkBox.setOnCheckedChangeListener(null);
        videoSetViewHolder.checkBox.setChecked(imageSet.isSelected());
        VideoGridAdapter videoGridAdapter = new VideoGridAdapter(this.context, this.activity, this.selectionState, this.videoSets.get(position),
                imageSet.getItems(), videoSetViewHolder.checkBox, this.imageLoader, this.requestManager);
        videoSetViewHolder.gridView.setAdapter(videoGridAdapter);
        // Installed after setChecked, and the old one dropped before it, so the bind-time state
        // change cannot trigger the listener a recycled row carries.
        videoSetViewHolder.checkBox.setOnCheckedChangeListener(new VideoSetCheckListener(this, position, videoSetViewHolder));
    }

    @Override
    public VideoSetViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new VideoSetViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.adapter_media, viewGroup, false));
    }

    public class VideoSetViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;
        CheckBox checkBox;
        MyGridView gridView;

        public VideoSetViewHolder(View view) {
            super(view);
            this.titleView = (TextView) view.findViewById(R.id.tv_grp_name_photo);
            this.checkBox = (CheckBox) view.findViewById(R.id.cb_grp_checkbox_photo);
            this.gridView = (MyGridView) view.findViewById(R.id.gv_images);
        }
    }
}
