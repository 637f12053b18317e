/*
 * Receives clicks on text rows of the settings list.
 */
package com.honeywell.aero.godirectnetwork.settings.mainsettings;

public interface SettingClickListener {
    void onItemClick(SettingItem item);
}
