package com.honeywell.aero.godirectnetwork.fleetscreen.coverage;

/**
 * Callbacks with no arguments; implementers are notified but receive no data. A cancelled load
 * does nothing unless the implementer overrides it.
 */
public interface DataListener {
    void onDataLoaded();

    default void onDataLoadCancelled() {
    }
}
