package com.bridelor.file.photo.audio.video.document.other.cleaner.model;

import java.io.Serializable;

/**
 * Serializable so it can be passed in extras; width and height stay zero until set, and path stays
 * null.
 */
public class PhotoEntry implements Serializable {
    private int height;
    private long modified;
    private String path;
    private boolean selected;
    private long size;
    private int width;

    public long getSize() {
        return this.size;
    }

    public String getPath() {
        return this.path;
    }

    public int getWidth() {
        return this.width;
    }

    public int getHeight() {
        return this.height;
    }

    public long getModified() {
        return this.modified;
    }

    /**
     * Selection flag is mutable and visible to every holder of this instance.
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

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setModified(long modified) {
        this.modified = modified;
    }
}
