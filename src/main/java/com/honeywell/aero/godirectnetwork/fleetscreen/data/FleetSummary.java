/*
 * Holds a list of connection history entries; the other setters accept their values and discard
 * them.
 */
package com.honeywell.aero.godirectnetwork.fleetscreen.data;

import java.util.Collections;
import java.util.List;

public class FleetSummary {

    private List<ConnectionHistory> entries;

    public List<ConnectionHistory> getEntries() {
        // Both the setter and the getter wrap the list in an unmodifiable view, so it can't be
        // changed through this object, but changes to the original list still show.
        return entries != null ? Collections.unmodifiableList(entries) : null;
    }

    public void setId(String value){
    }

    public void setEntries(List<ConnectionHistory> entries) {
        this.entries = entries != null ? Collections.unmodifiableList(entries) : null;
    }

    public void setName(String value){
    }
    public void setStatus(String value){
    }
    public void setType(String value){
    }
    public void setMessage(String value){
    }
}
