/*
 * Callback the IDS settings adapter uses to report an edited value.
 */
package com.honeywell.aero.godirectnetwork.settings.idssettings;

interface IdsSettingsListener {
    void updateSaveState(Boolean isEnable, String key, String value);
}
