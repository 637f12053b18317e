/*
 * Bundles a display type, a heading and a link list for one carousel row. Its fields are set only
 * in create; the list is kept by reference and may be null.
 */
package com.honeywell.aero.godirectnetwork.media;

import java.util.List;

class MediaSection {
    private int type;
    private String title;
    private List<MediaLink> media;

    public static MediaSection create(int type, String title, List<MediaLink> media) {
        MediaSection category = new MediaSection();
        category.type = type;
        category.title = title;
        category.media = media;
        return category;
    }

    public List<MediaLink> getMedia() {
        return media;
    }

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }
}
