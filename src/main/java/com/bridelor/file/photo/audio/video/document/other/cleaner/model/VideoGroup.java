package com.bridelor.file.photo.audio.video.document.other.cleaner.model;

import java.util.List;

/**
 * count is not computed from items, so the two can disagree.
 */
public class VideoGroup {
    private int count;
    private List<VideoEntry> items;
    private boolean selected;
    private String title;

    public String getTitle() {
        return this.title;
    }

    public int getCount() {
        return this.count;
    }

    /**
     * Returns the stored list itself, possibly null.
     */
    public List<VideoEntry> getItems() {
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

    public void setItems(List<VideoEntry> items) {
        this.items = items;
    }
}
