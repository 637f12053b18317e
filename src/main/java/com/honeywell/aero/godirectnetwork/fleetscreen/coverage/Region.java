/*
 * Holds one coverage zone's outline as both Location and LatLng lists, plus a name, label and fill
 * colour; findRegionContaining tests the LatLng list.
 */
package com.honeywell.aero.godirectnetwork.fleetscreen.coverage;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import us.ba3.me.Location;

public class Region implements CoverageZone {

    private List<Location> locations = new ArrayList<>();

    private List<LatLng> latLngs = new ArrayList<>();

    private String name;

    private String label;

    private String fillColor;

    @Override
    public List<Location> getLocations() {
        // Getters and setters wrap the list in an unmodifiable view, so changes to the list passed
        // in still show through; null stays null.
        return locations != null ? Collections.unmodifiableList(locations): null;
    }

    /**
     * The description and style URL are accepted and discarded.
     */
    public void setDescription(String value){
    }

    public void setLocations(List<Location> locations) {
        this.locations = locations != null ? Collections.unmodifiableList(locations): null;
    }

    public List<LatLng> getLatLngs() {
        return latLngs != null ? Collections.unmodifiableList(latLngs): null;
    }

    public void setStyleUrl(String value){
    }

    public void setLatLngs(List<LatLng> latLngs) {
        this.latLngs = latLngs != null ? Collections.unmodifiableList(latLngs): null;
    }

    public String getActiveCode() {
        return "1";
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setFillColor(String fillColor) {
        this.fillColor = fillColor;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /**
     * Region's getActiveCode returns "1", so this gives true unless a subclass overrides it; a
     * non-numeric code would make parseInt throw.
     */
    public boolean isActive() {
        String code = this.getActiveCode();
        return code != null && Integer.parseInt(code) == 1;
    }
}
