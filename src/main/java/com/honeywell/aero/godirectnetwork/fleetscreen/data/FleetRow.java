/*
 * A row for the fleet list, which carries either a group key or one Aircraft, told apart by
 * rowType such as MainHeader or RowCell.
 */
package com.honeywell.aero.godirectnetwork.fleetscreen.data;

public class FleetRow {

    private String rowType;
    private String key;
    private Aircraft aircraft;

    public static FleetRow createAircraftRow(String userId, Aircraft aircraft, String rowType) {
        FleetRow row = new FleetRow();
        row.aircraft = aircraft;
        row.rowType = rowType;
        return row;
    }

    /**
     * Key rows leave aircraft null and aircraft rows leave key null, so getAircraft and getKey
     * return null on the other row kind.
     */
    public static FleetRow createKeyRow(String userId, String key, String rowType) {
        FleetRow row = new FleetRow();
        row.key = key;
        row.rowType = rowType;
        return row;
    }

    public FleetRow() {
    }

    public String getRowType() {
        return rowType;
    }

    public String getKey() {
        return key;
    }

    public Aircraft getAircraft() {
        return aircraft;
    }


}
