/*
 * Lists the KML data sets that the parsers can load. Each constant's string is both its toString
 * value and the file name in its asset path, so I4AMER gives "MapData/I4_AMER.KML".
 */
package com.honeywell.aero.godirectnetwork.fleetscreen.coverage;

public enum MapDataSet {
    I3("i3"),
    I4("i4"),
    I4AMER("I4_AMER"),
    I4EMEA("I4_EMEA"),
    I4APAC("I4_APAC"),
    I4MEAS("I4_MEAS"),
    I5F1("I5_F1"),
    I5F2("I5_F2"),
    I5F3("I5_F3"),
    I5F4("I5_F4"),
    I5F5("I5_F5"),
    KU("ku"),
    WorldBoundaries("world-border");

    private final String dataName;

    private MapDataSet(String value){
        dataName=value;
    }

    public String getAssetPath() {
        return "MapData/" + dataName + ".KML";
    }

    public String toString(){
        return dataName;
    }
}
