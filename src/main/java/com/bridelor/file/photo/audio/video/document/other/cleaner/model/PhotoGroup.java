/*
 * Bundles the PhotoEntry items of one group with a title and a group-level selection flag.
 */
package com.bridelor.file.photo.audio.video.document.other.cleaner.model;

import java.util.List;

/**
 * groupTag numbers the group; each of its entries carries the same tag.
 */
public class PhotoGroup {
    private int groupTag;
    /**
     * getItems returns this very list, so changes made through it show in the group; it is null
     * until setItems runs.
     */
    private List<PhotoEntry> items;
    private boolean selected;
    private String title;

    public String getTitle() {
        return this.title;
    }

    public int getGroupTag() {
        return this.groupTag;
    }

    public List<PhotoEntry> getItems() {
        return this.items;
    }

    public boolean isSelected() {
        return this.selected;
    }

    /**
     * Stores only the group flag; entries' selected values are left as they were.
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

    public void setItems(List<PhotoEntry> items) {
        this.items = items;
    }
}
