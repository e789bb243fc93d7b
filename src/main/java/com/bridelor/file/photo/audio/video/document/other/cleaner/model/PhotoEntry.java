/*
 * Mutable record for one photo in a PhotoGroup: path, size, modified value, position, selection
 * flag and group tag. Unlike the audio, file and video entries, it has no title field.
 */
package com.bridelor.file.photo.audio.video.document.other.cleaner.model;

import java.io.Serializable;

/**
 * Serializable so it can be passed in extras; groupTag and position stay zero until set, and path
 * stays null.
 */
public class PhotoEntry implements Serializable {
    private int position;
    private long modified;
    private String path;
    /**
     * Per-photo selection, separate from PhotoGroup's selected flag; false until set.
     */
    private boolean selected;
    /**
     * A long, so photo sizes above the int range fit; 0 until setSize runs.
     */
    private long size;
    private int groupTag;

    public long getSize() {
        return this.size;
    }

    public String getPath() {
        return this.path;
    }

    public int getGroupTag() {
        return this.groupTag;
    }

    public int getPosition() {
        return this.position;
    }

    public long getModified() {
        return this.modified;
    }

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

    public void setGroupTag(int groupTag) {
        this.groupTag = groupTag;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setModified(long modified) {
        this.modified = modified;
    }
}
