/*
 * Bundles the AudioEntry items of one group with a title and a group-level selection flag.
 */
package com.bridelor.file.photo.audio.video.document.other.cleaner.model;

import java.util.List;

/**
 * groupTag numbers the group; each of its entries carries the same tag.
 */
public class AudioGroup {
    private int groupTag;
    /**
     * getItems hands back this very list, so edits made through it change the group; the list
     * stays null until setItems runs.
     */
    private List<AudioEntry> items;
    private boolean selected;
    private String title;

    public String getTitle() {
        return this.title;
    }

    public int getGroupTag() {
        return this.groupTag;
    }

    public List<AudioEntry> getItems() {
        return this.items;
    }

    public boolean isSelected() {
        return this.selected;
    }

    /**
     * Changes only the group flag; the entries keep their own selected values.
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

    public void setItems(List<AudioEntry> items) {
        this.items = items;
    }
}
