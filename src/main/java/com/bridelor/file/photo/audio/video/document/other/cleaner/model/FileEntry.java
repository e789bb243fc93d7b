/*
 * Mutable record for one file in FileGroup results: path, title, size, modified value, position,
 * selection flag, and a groupTag matching its group.
 */
package com.bridelor.file.photo.audio.video.document.other.cleaner.model;

import java.io.Serializable;

public class FileEntry implements Serializable {
    /**
     * Assigned only by setGroupTag; no check ties it to the owning FileGroup's tag.
     */
    private int groupTag;
    private long modified;
    private String path;
    /**
     * Per-file selection, independent of FileGroup's selected flag; false by default.
     */
    private boolean selected;
    /**
     * A long, so sizes of 2 GiB and above fit; 0 until setSize.
     */
    private long size;
    private String title;
    private int position;

    public String getPath() {
        return this.path;
    }

    public String getTitle() {
        return this.title;
    }

    public int getGroupTag() {
        return this.groupTag;
    }

    public long getSize() {
        return this.size;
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

    public void setSize(long size) {
        this.size = size;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setModified(long modified) {
        this.modified = modified;
    }
}
