/*
 * Bundles the MusicEntry items of one group with a title and a group-level selection flag.
 */
package com.bridelor.file.photo.audio.video.document.other.cleaner.model;

import java.util.List;

/**
 * groupTag numbers the group; each of its entries carries the same tag.
 */
public class MusicGroup {
    private int groupTag;
    /**
     * getItems returns this same list, not a copy, so edits through it change the group; it is
     * null until setItems runs.
     */
    private List<MusicEntry> items;
    private boolean selected;
    private String title;

    public String getTitle() {
        return this.title;
    }

    public int getGroupTag() {
        return this.groupTag;
    }

    public List<MusicEntry> getItems() {
        return this.items;
    }

    public boolean isSelected() {
        return this.selected;
    }

    /**
     * Sets only the group flag; entries keep their own selected values.
     */
    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setGroupTag(int groupTag) {
        this.groupTag = groupTag;
    }

    public void setItems(List<MusicEntry> items) {
        this.items = items;
    }
}
