package com.honeywell.aero.godirectnetwork.media;

/**
 * Listener that receives a status string together with a playable flag.
 */
public interface StatusCallback {
    void onStatusChanged(String status, boolean playable);
}
