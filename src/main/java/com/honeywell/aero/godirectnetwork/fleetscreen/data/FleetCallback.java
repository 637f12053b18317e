package com.honeywell.aero.godirectnetwork.fleetscreen.data;

import java.util.List;

/**
 * onRowsLoaded may be called more than once for one load; onError carries the server's message.
 */
public interface FleetCallback {

    // Receives the built fleet rows
    void onRowsLoaded(List<FleetRow> rows);

    // Error passthrough
    void onError(String message);
}
