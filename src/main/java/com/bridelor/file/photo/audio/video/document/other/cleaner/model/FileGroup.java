package com.bridelor.file.photo.audio.video.document.other.cleaner.model;

import java.util.List;

/**
 * count is stored separately from items and is never derived from the list size, so callers must
 * keep the two in step.
 */
public class FileGroup {
    private int count;
    private List<FileEntry> items;
    private boolean selected;
    private String title;

    public String getTitle() {
        return this.title;
    }

    public int getCount() {
        return this.count;
    }

    /**
     * Returns the stored list itself, so changes made through it affect this group; it may be
     * null.
     */
    public List<FileEntry> getItems() {
        return this.items;
    }

    public boolean isSelected() {
        return this.selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setItems(List<FileEntry> items) {
        this.items = items;
    }
}
