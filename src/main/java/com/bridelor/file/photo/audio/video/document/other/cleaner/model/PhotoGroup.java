package com.bridelor.file.photo.audio.video.document.other.cleaner.model;

import java.util.List;

/**
 * count is independent of items.size(); nothing here keeps them consistent.
 */
public class PhotoGroup {
    private int count;
    private List<PhotoEntry> items;
    private boolean selected;
    private String title;

    public String getTitle() {
        return this.title;
    }

    public int getCount() {
        return this.count;
    }

    /**
     * Returns the stored list itself, not a copy, and may be null.
     */
    public List<PhotoEntry> getItems() {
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

    public void setItems(List<PhotoEntry> items) {
        this.items = items;
    }
}
