/*
 * Mutable record for one video file in duplicate results: path, title, size, modified value,
 * position, selection flag, and a groupTag shared with its VideoGroup.
 */
package com.bridelor.file.photo.audio.video.document.other.cleaner.model;

import java.io.Serializable;

public class VideoEntry implements Serializable {
    private int position;
    private long modified;
    private String path;
    /**
     * Assigned only via setGroupTag; nothing keeps it in step with the owning group.
     */
    private int groupTag;
    /**
     * Per-video selection, independent of VideoGroup's own selected flag; false by default.
     */
    private boolean selected;
    /**
     * A long, so sizes past the int range fit; 0 until setSize runs.
     */
    private long size;
    private String title;

    public long getSize() {
        return this.size;
    }

    public int getPosition() {
        return this.position;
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

    public int getGroupTag() {
        return this.groupTag;
    }

    public boolean isSelected() {
        return this.selected;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setPosition(int position) {
        this.position = position;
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

    public void setGroupTag(int groupTag) {
        this.groupTag = groupTag;
    }
}
