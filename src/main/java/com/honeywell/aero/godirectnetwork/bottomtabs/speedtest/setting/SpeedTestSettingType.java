/*
 * Holds an immutable pair for the speed test settings: a display label and a server value. Both
 * are fixed at construction and only read back.
 */
package com.honeywell.aero.godirectnetwork.bottomtabs.speedtest.setting;

/**
 * One selectable speed test server: the label shown in the settings list and the server name the
 * test plan is pinned to ("auto" lets the controller choose by ping).
 */
public class SpeedTestSettingType {

    private final String name;
    private final String value;

    public SpeedTestSettingType(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return this.name;
    }

    public String getValue() {
        return this.value;
    }
}
