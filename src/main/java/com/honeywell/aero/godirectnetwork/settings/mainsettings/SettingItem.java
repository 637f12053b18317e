/*
 * Models one settings row: its display type, its SettingsItem key, an optional title, a mutable
 * checked flag, and an optional Intent that a click starts.
 */
package com.honeywell.aero.godirectnetwork.settings.mainsettings;

import android.content.Intent;

public class SettingItem {

    private SettingType type;
    private SettingsItem key;
    private String title;
    private boolean checked = false;
    private Intent intent = null;

    public SettingItem(SettingType type, SettingsItem key, String title, boolean checked, Intent intent) {
        this.type = type;
        this.key = key;
        this.title = title;
        this.checked = checked;
        this.intent = intent;
    }

    /**
     * Leaves title null; the adapters shown label rows from the key's toString, not from the
     * title.
     */
    public SettingItem(SettingType type, SettingsItem key, boolean checked, Intent intent) {
        this.type = type;
        this.key = key;
        this.checked = checked;
        this.intent = intent;
    }

    /**
     * A non-null value makes onItemClick start this Intent.
     */
    public Intent getIntent() {
        return intent;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public SettingsItem getKey() {
        return key;
    }

    public SettingType getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public boolean isChecked() {
        return checked;
    }

}
