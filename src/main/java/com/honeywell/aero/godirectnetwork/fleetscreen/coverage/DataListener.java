package com.honeywell.aero.godirectnetwork.fleetscreen.coverage;

/**
 * Single callback with no arguments; implementers are notified but receive no data.
 */
public interface DataListener {
    void onDataLoaded();
}
