package com.bridelor.file.photo.audio.video.document.other.cleaner.model;

import java.io.Serializable;

/**
 * Serializable for extras; numeric fields default to zero and strings to null.
 */
public class VideoEntry implements Serializable {
    private int duration;
    private long modified;
    private String path;
    private int resolution;
    private boolean selected;
    private long size;
    private String title;

    public long getSize() {
        return this.size;
    }

    public int getDuration() {
        return this.duration;
    }

    public long getModified() {
        return this.modified;
    }

    public String getPath() {
        return this.path;
    }

    public String getTitle() {
        return this.title;
    }

    public int getResolution() {
        return this.resolution;
    }

    /**
     * Mutable selection flag shared through every reference.
     */
    public boolean isSelected() {
        return this.selected;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setModified(long modified) {
        this.modified = modified;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setResolution(int resolution) {
        this.resolution = resolution;
    }
}
