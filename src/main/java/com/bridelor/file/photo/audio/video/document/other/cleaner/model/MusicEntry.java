package com.bridelor.file.photo.audio.video.document.other.cleaner.model;

import java.io.Serializable;

/**
 * Serializable for passing in extras; unlike AudioEntry it has no title field.
 */
public class MusicEntry implements Serializable {
    private int bitrate;
    private int duration;
    private long modified;
    private String path;
    private boolean selected;
    private long size;

    public long getSize() {
        return this.size;
    }

    public String getPath() {
        return this.path;
    }

    public int getDuration() {
        return this.duration;
    }

    public int getBitrate() {
        return this.bitrate;
    }

    public long getModified() {
        return this.modified;
    }

    /**
     * Mutable selection flag visible to every holder of this instance.
     */
    public boolean isSelected() {
        return this.selected;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setBitrate(int bitrate) {
        this.bitrate = bitrate;
    }

    public void setModified(long modified) {
        this.modified = modified;
    }
}
