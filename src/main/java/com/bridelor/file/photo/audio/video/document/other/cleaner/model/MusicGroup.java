package com.bridelor.file.photo.audio.video.document.other.cleaner.model;

import java.util.List;

/**
 * count is set by hand and is not tied to the size of items.
 */
public class MusicGroup {
    private int count;
    private List<MusicEntry> items;
    private boolean selected;
    private String title;

    public String getTitle() {
        return this.title;
    }

    public int getCount() {
        return this.count;
    }

    /**
     * Returns the held list directly, and returns null if setItems was never called.
     */
    public List<MusicEntry> getItems() {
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

    public void setItems(List<MusicEntry> items) {
        this.items = items;
    }
}
