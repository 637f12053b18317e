/*
 * Flight states, each paired with the label that status strings are matched against. fromLabel
 * finds a state ignoring case and returns null when no label matches. The ordinals also serve as
 * RecyclerView view types.
 */
package com.honeywell.aero.godirectnetwork.fleetscreen;

public enum FlightStatus {

    En_Route("Enroute"),
    On_Ground("Arrived"),
    On_Ground_Off("Parked") ,
    No_Data("--");

    private final String label;

    FlightStatus(String label) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }

    public static FlightStatus fromLabel(String label) {
        for(FlightStatus status : FlightStatus.values()){
            if(status.label.equalsIgnoreCase(label))
            return status;
        }
        return null;
    }


}
