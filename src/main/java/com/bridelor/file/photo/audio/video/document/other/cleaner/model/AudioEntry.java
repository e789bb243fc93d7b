package com.bridelor.file.photo.audio.video.document.other.cleaner.model;

import java.io.Serializable;

/**
 * Serializable so it can be passed in extras; numeric fields default to zero and strings to null.
 */
public class AudioEntry implements Serializable {
    private int bitrate;
    private int duration;
    private long modified;
    private String path;
    private boolean selected;
    private long size;
    private String title;

    public long getSize() {
        return this.size;
    }

    public String getPath() {
        return this.path;
    }

    public int getDuration() {
        return this.duration;
    }

    public String getTitle() {
        return this.title;
    }

    public int getBitrate() {
        return this.bitrate;
    }

    public long getModified() {
        return this.modified;
    }

    /**
     * Mutable selection flag shared by every reference to this entry.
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

    public void setTitle(String title) {
        this.title = title;
    }

    public void setBitrate(int bitrate) {
        this.bitrate = bitrate;
    }

    public void setModified(long modified) {
        this.modified = modified;
    }
}
