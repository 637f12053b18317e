/*
 * Supplies the outline points of one coverage area as map Locations.
 */
package com.honeywell.aero.godirectnetwork.fleetscreen.coverage;

import java.util.List;

import us.ba3.me.Location;

/**
 * A coverage area drawn on the map from its outline points.
 */
public interface CoverageZone {
    List<Location> getLocations();
}
