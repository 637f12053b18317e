/*
 * Reports either loaded notification settings or a failure message.
 */
package com.honeywell.aero.godirectnetwork.devices.model;

interface SettingsLoadCallback {
    void onLoaded(NotificationSettings settings);

    void onFailure(String message);
}
