package com.honeywell.aero.godirectnetwork.fleetscreen.data;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Provides access to fleet data and data presented for a selected aircraft
 */
public class FleetStore {

    /**
     * Single shared store: FleetRepository writes the aircraft list here and reads it back when
     * building rows.
     */
    public static final FleetStore INSTANCE = new FleetStore();

    private Aircraft selectedAircraft;
    private List<Aircraft> aircraft;
    private ConnectionHistory connectionHistory;

    private FleetStore() {

    }

    //Holds the connection history record for a selected aircraft.
    public void setConnectionHistory(ConnectionHistory history) {
        connectionHistory = history;
    }

    public void setAircraft(List<Aircraft> list) {
        // Keeps a read-only view; null means no fleet is loaded.
        aircraft = list == null ? null : Collections.unmodifiableList(list);
    }

    // return all aircraft in the managed fleet
    public List<Aircraft> getAircraft() {
        return aircraft == null ? null : Collections.unmodifiableList(aircraft);
    }


    /**
     * Finds any aircraft that match a certain tail number.
     *
     * @param tail Associated tail number for an aircraft
     * @return returns the first aircraft record in the fleet list matching the tail number provided, or null
     */
    public Aircraft findFirstByTailNumber(String tail) {
        // The aircraft list must have been set. Tail numbers match exactly and case-sensitively.
        Iterator<Aircraft> iterator = aircraft.iterator();
        while (iterator.hasNext()) {
            Aircraft craft = iterator.next();
            if (craft.getTailNumber().equals(tail)) {
                return craft;
            }
        }
        return null;
    }

    /**
     * Finds any aircraft that match a certain tail number
     *
     * @param tail Associated tail number for an aircraft
     * @return returns a list of any aircraft records in the fleet list matching the tail number specified, possibly empty
     */
    public List<Aircraft> findAllByTailNumber(String tail) {
        List<Aircraft> result = new ArrayList<>();
        // Same exact, case-sensitive match as findFirstByTailNumber; the aircraft list must be
        // set.
        for (Aircraft craft : aircraft) {
            if (craft.getTailNumber().equals(tail)) {
                result.add(craft);
            }
        }
        return result;
    }

    /**
     * Fetches all active aircraft in the fleet with a valid position whose airline matches the identifier.
     *
     * @param identifier The value to match against the aircraft airline, ignoring case
     * @return A list of matching aircraft in the fleet.
     */
    public List<Aircraft> findAircraftWithIdentifier(String identifier) {
        List<Aircraft> foundAircraft = new ArrayList<>();
        // INSTANCE is the only instance, because the constructor is private, so this reads the
        // same list as this object.
        List<Aircraft> aircraftList = FleetStore.INSTANCE.getAircraft();

        if (aircraftList != null) {
            for (Aircraft aircraft : aircraftList) {
                // "--" marks a missing coordinate; if either one is "--" the aircraft is left out.
                final String isLatLngInvalid = "--";

                if (aircraft.getActive()) {
                    if (!(aircraft.getLatitude().equals(isLatLngInvalid) || aircraft.getLongitude().equals(isLatLngInvalid))) {
                        // The airline match ignores case, so "abc" matches "ABC".
                        if (aircraft.getAirline().equalsIgnoreCase(identifier.toLowerCase())) {
                            foundAircraft.add(aircraft);
                        }
                    }
                }
            }
        }

        return foundAircraft;
    }

    public ConnectionHistory getConnectionHistory() {
        return connectionHistory;
    }

    // Clears the selected aircraft when a fleet list is present.
    public void clearSelection() {
        // When no fleet list is set, the current selection is kept.
        if (aircraft != null) {
            selectedAircraft = null;
        }
    }

    // Set an aircraft as the selected aircraft.
    public void setSelectedAircraft(Aircraft craft) {
        selectedAircraft = craft;
    }

    // Get the selected aircraft, or null
    public Aircraft getSelectedAircraft() {
        return selectedAircraft;
    }

}
