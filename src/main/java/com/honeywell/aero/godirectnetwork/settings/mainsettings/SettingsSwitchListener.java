/*
 * Callback the settings adapter uses to report parent switch changes by position.
 */
package com.honeywell.aero.godirectnetwork.settings.mainsettings;

interface SettingsSwitchListener {
    void onSwitchChanged(boolean isChecked, int position);
}
