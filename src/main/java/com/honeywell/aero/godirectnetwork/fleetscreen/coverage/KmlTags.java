/*
 * Returns fixed KML element names as strings; KmlParser compares against the same literals
 * directly instead of calling these methods.
 */
package com.honeywell.aero.godirectnetwork.fleetscreen.coverage;

/**
 * XML tag definitions that apply to KML files.
 */
class KmlTags {

    public static String coordinatesTag() {
        return "coordinates";
    }

    public static String nameTag() {
        return "name";
    }

    public static String outerBoundaryTag() {
        return "outerBoundaryIs";
    }

    public static String placemarkTag() {
        return "Placemark";
    }

    public static String polygonTag() {
        return "Polygon";
    }
}
