/*
 * Holds one beam outline parsed from KML: a name, which BeamKmlParser sets to "Narrow" or
 * "Regional", and the ordered map Locations of its coordinates.
 */
package com.honeywell.aero.godirectnetwork.fleetscreen.coverage;

import java.util.List;

import us.ba3.me.Location;

public class BeamArea {

    private List<Location> locations;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setLocations(List<Location> locations) {
        this.locations = locations;
    }

    public List<Location> getLocations() {
        return locations;
    }

    private String name;
}
