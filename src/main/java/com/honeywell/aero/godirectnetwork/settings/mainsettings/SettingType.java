/*
 * Row kinds with int codes that the settings adapter uses as RecyclerView view types.
 */
package com.honeywell.aero.godirectnetwork.settings.mainsettings;

public enum SettingType {
    Header(1),
    Switch(2),
    Text(3),
    Data(4),
    UNKNOWN(-1);

    private final int value;

    SettingType(int value) {
        this.value = value;
    }

    /**
     * Linear search; e.g. 2 gives Switch, and 0 or any unmatched code gives UNKNOWN.
     */
    public static SettingType fromValue(int v) {
        for (SettingType c : SettingType.values()) {
            if (c.getValue() == v) {
                return c;
            }
        }
        return UNKNOWN;
    }

    public int getValue() {
        return value;
    }
}
