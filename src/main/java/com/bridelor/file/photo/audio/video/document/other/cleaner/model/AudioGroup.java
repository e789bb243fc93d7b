package com.bridelor.file.photo.audio.video.document.other.cleaner.model;

import java.util.List;

/**
 * count and items are set separately; a caller that changes one must update the other.
 */
public class AudioGroup {
    private int count;
    private List<AudioEntry> items;
    private boolean selected;
    private String title;

    public String getTitle() {
        return this.title;
    }

    public int getCount() {
        return this.count;
    }

    /**
     * The returned list is the same one that was stored, so edits to it are visible here.
     */
    public List<AudioEntry> getItems() {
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

    public void setItems(List<AudioEntry> items) {
        this.items = items;
    }
}
