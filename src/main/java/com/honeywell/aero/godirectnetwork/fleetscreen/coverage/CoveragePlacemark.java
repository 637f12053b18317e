/*
 * Holds one placemark's location, name, description and index, which are set and read back
 * unchanged.
 */
package com.honeywell.aero.godirectnetwork.fleetscreen.coverage;

import us.ba3.me.Location;

public class CoveragePlacemark {

    private Location location;

    private String name;

    private String description;

    /**
     * Starts at -1 until setIndex is called.
     */
    private int index = -1;

    public Location getLocation() {
        return location;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setLocation(Location location) {
        this.location = location;
    }

    public String getName() {
        return name;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getIndex() {
        return index;
    }

    public String getDescription() {
        return description;
    }
}
