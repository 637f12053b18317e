/*
 * Two callbacks a fleet screen implements to redraw its list.
 */
package com.honeywell.aero.godirectnetwork.fleetscreen;

interface FleetView {
    void refreshList();
    void onListUpdated();
}
