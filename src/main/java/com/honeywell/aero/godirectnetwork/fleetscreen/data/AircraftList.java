/*
 * Wraps the associated tails list and turns it into the comma-separated tail string that the fleet
 * requests send.
 */
package com.honeywell.aero.godirectnetwork.fleetscreen.data;

import java.util.Collections;
import java.util.List;

public class AircraftList {
    private List<Aircraft> aircraft;

    public String joinTailNumbers(boolean onlyFlight) {
        StringBuilder builder = new StringBuilder();
        if (aircraft == null) return "";
        for (Aircraft craft : aircraft) {
            // onlyFlight picks the filter: false keeps active aircraft and true keeps aircraft in
            // flight; e.g. active A1 and A2 with false give "A1,A2".
            if ((craft.getActive() && !onlyFlight) || (craft.getInFlight() && onlyFlight)) {
                builder.append(craft.getTailNumber());
                builder.append(",");
            }
        }
        String result = builder.toString();
        // Drops the trailing comma; when nothing matches the result is an empty string.
        return result.length() > 0 ? result.substring(0, result.length() - 1) : "";
    }

    public List<Aircraft> getAircraft() {
        return aircraft == null ? null : Collections.unmodifiableList(aircraft);
    }

    public void setSelectedIndex(int i) {
    }

    public void setFilter(String s) {
    }

    public void setAircraft(List<Aircraft> list) {
        // Stored as a read-only view, and null stays null.
        aircraft = list == null ? null : Collections.unmodifiableList(list);
    }

    public void setPageSize(int i) {
    }

    public void setSearchText(String s) {
    }

    public void validateTailNumbers(List<String> list) {
        if (list == null) return;
        Collections.unmodifiableList(list);
    }
}
