/*
 * Callback for a limit edit or a save-button-state-only change.
 */
package com.honeywell.aero.godirectnetwork.settings.devicesconnected;

interface SettingChangeListener {
    void onLimitChanged(Boolean hasChanged, String key, String newValue);
}
