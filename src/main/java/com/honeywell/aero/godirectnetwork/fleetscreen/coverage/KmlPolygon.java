/*
 * Holds a named polygon as LatLng points. setPoints and getPoints each copy the list with clone,
 * so adding or removing items in a caller's list never changes the stored one.
 */
package com.honeywell.aero.godirectnetwork.fleetscreen.coverage;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;

public class KmlPolygon {

    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPoints(ArrayList<LatLng> points) { this.points = (ArrayList<LatLng>) points.clone(); }

    public ArrayList<LatLng> getPoints() { return (ArrayList<LatLng>) points.clone(); }

    private ArrayList<LatLng> points = new ArrayList<LatLng>();
}
