/*
 * Holds a video group row's adapter, bound position and holder. On each checked change it installs
 * a VideoSetClickListener carrying the new value; a tap toggles the box first, so that listener
 * handles the same tap.
 */
package com.bridelor.file.photo.audio.video.document.other.cleaner.adapter;

import android.widget.CompoundButton;

class VideoSetCheckListener implements CompoundButton.OnCheckedChangeListener {
    final VideoSetAdapter adapter;
    final int videoSetIndex;
    final VideoSetAdapter.VideoSetViewHolder setHolder;

    VideoSetCheckListener(VideoSetAdapter videoSetAdapter, int position, VideoSetAdapter.VideoSetViewHolder holder) {
        this.adapter = videoSetAdapter;
        this.videoSetIndex = position;
        this.setHolder = holder;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
        compoundButton.setOnClickListener(new VideoSetClickListener(this, checked));
    }
}
