/*
 * Static fields shared across the process that hold region and placemark lists. None is
 * initialized here, so each stays null until assigned, and any code can replace them.
 */
package com.honeywell.aero.godirectnetwork.fleetscreen.coverage;

import java.util.List;

public class MapRegionLists {
    public static List<Region> beamZones;
    public static List<Region> regionZones;
    public static List<Region> spotZones;
    public static List<Region> coverageZones;
    public static List<Region> polygonZones;

    public static List<CoveragePlacemark> beamPoints;
    public static List<CoveragePlacemark> coveragePoints;
    public static List<CoveragePlacemark> gatewayPoints;
    public static List<CoveragePlacemark> relayPoints;
    public static List<CoveragePlacemark> sitePoints;
}
