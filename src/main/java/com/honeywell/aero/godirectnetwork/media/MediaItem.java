/*
 * Holds one service item's name and a selection flag, which starts as false rather than null.
 */
package com.honeywell.aero.godirectnetwork.media;

public class MediaItem {
    private String name;

    private Boolean selected = false;

    public String getName() {
        return name;
    }

    public void setSelected(Boolean selected) {
        this.selected = selected;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Boolean getSelected() {
        return selected;
    }
}
