/*
 * Mutable record for one audio file in duplicate results: path, title, size, modified value,
 * position, selection flag, and a groupTag that ties it to an AudioGroup.
 */
package com.bridelor.file.photo.audio.video.document.other.cleaner.model;

import java.io.Serializable;

public class AudioEntry implements Serializable {
    private int position;
    /**
     * Set only through setGroupTag; nothing here checks that it matches the group holding this
     * entry.
     */
    private int groupTag;
    private long modified;
    private String path;
    /**
     * Per-entry flag, separate from AudioGroup's own selected flag; false until set.
     */
    private boolean selected;
    /**
     * A long, so sizes beyond the int range fit; 0 until setSize runs.
     */
    private long size;
    private String title;

    public long getSize() {
        return this.size;
    }

    public String getPath() {
        return this.path;
    }

    public int getGroupTag() {
        return this.groupTag;
    }

    public String getTitle() {
        return this.title;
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

    public void setTitle(String title) {
        this.title = title;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setModified(long modified) {
        this.modified = modified;
    }
}
