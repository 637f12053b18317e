/*
 * Holds a link id and an LRU id. setLinkParam and setSelected each replace one of them, so an
 * entry can be filled in one step at a time.
 */
package com.honeywell.aero.godirectnetwork.bottomtabs.config;

/**
 * A router link and the LRU it runs over. The name is the link id (the "link" parameter of a
 * profile page, or "id" in the link list) and the LRU name is the LRU's id ("lru_id", or the
 * value selected on the profile page). Both default to "" rather than null.
 */
public class LinkEntry {
    private String name = "";
    private String lruName = "";

    public LinkEntry() {
    }

    /**
     * Stores its arguments as given, so this constructor can put null into fields that otherwise
     * start as empty text.
     */
    public LinkEntry(String name, String lruName) {
        this.name = name;
        this.lruName = lruName;
    }

    public void setLinkParam(String linkParam) {
        this.name = linkParam;
    }

    public void setSelected(String lruName) {
        this.lruName = lruName;
    }

    public String getName() {
        return name;
    }

    public String getLruName() {
        return lruName;
    }
}
