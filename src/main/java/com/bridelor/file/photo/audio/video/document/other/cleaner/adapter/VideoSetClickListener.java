/*
 * Applies a group checkbox tap. It marks the VideoGroup with the captured value, runs the
 * adapter's applySelection over its entries, and gives the row's grid a new VideoGridAdapter over
 * the returned list, so every cell redraws from the updated flags.
 */
package com.bridelor.file.photo.audio.video.document.other.cleaner.adapter;

import android.view.View;
import android.widget.ArrayAdapter;

import com.bridelor.file.photo.audio.video.document.other.cleaner.model.VideoGroup;

class VideoSetClickListener implements View.OnClickListener {
    final VideoSetCheckListener listener;
    final boolean checked;

    VideoSetClickListener(VideoSetCheckListener listener, boolean checked) {
        this.listener = listener;
        this.checked = checked;
    }

    @Override
    public void onClick(View view) {

        // videoSetIndex is the position at bind time, so the lookup uses the list as it was
        // indexed then.
        VideoGroup videoSet = this.listener.adapter.videoSets.get(this.listener.videoSetIndex);
        videoSet.setSelected(this.checked);


        ArrayAdapter videoGridAdapter = new VideoGridAdapter(this.listener.adapter.context, this.listener.adapter.activity
                , this.listener.adapter.selectionCallback,
                this.listener.adapter.videoSets.get(this.listener.videoSetIndex),
                this.listener.adapter.applySelection(videoSet.getItems(), this.checked),
                this.listener.setHolder.checkBox,
                this.listener.adapter.imageLoader,
                this.listener.adapter.displayOptions);
        this.listener.setHolder.gridView.setAdapter(videoGridAdapter);
        videoGridAdapter.notifyDataSetChanged();
    }
}
