/*
 * Reports whether a settings save succeeded, with a message either way.
 */
package com.honeywell.aero.godirectnetwork.devices.model;

interface SettingsCallback {
    void onSuccess(String message);

    void onFailure(String message);
}
