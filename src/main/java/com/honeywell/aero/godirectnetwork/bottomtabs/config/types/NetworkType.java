/*
 * Pairs each network type with a fixed text label used for matching and display, an interval value
 * and a display name.
 */
package com.honeywell.aero.godirectnetwork.bottomtabs.config.types;

public enum NetworkType {
    SWIFT64("Swift64"),
    SWIFTBROADBAND("SwiftBroadband"),
    JETCONNEX("Jet ConneX"),
    JETWAVEJX("JetwaveJX"),
    BACKGROUND("Background"),
    XSTREAM("X-Stream"),
    SBBXSTREAM("SBB X-STREAM"),
    VIASATKU("Viasat Ku"),
    CELLULAR("Cellular"),
    OTHERS("Others"),
    WLAN("WLAN");

    public final String label;

    NetworkType(String label) {
        this.label = label;
    }

    /**
     * Returns 20 for JETCONNEX, VIASATKU, JETWAVEJX and WLAN, and 10 for XSTREAM, SBBXSTREAM and
     * CELLULAR. Everything else gets 5, which covers SWIFT64, SWIFTBROADBAND, BACKGROUND and
     * OTHERS.
     */
    public int getInterval() {
        if(this == SWIFT64)
            return 5;
        else if(this == SWIFTBROADBAND)
            return 5;
        else if(this == JETCONNEX)
            return 20;
        else if(this == VIASATKU)
            return 20;
        else if(this == JETWAVEJX)
            return 20;
        else if(this == BACKGROUND)
            return 5;
        else if(this == XSTREAM)
            return 10;
        else if(this == SBBXSTREAM) {
            return 10;
        } else if (this == CELLULAR) {
            return 10;
        } else if (this == WLAN) {
            return 20;
        }

        return 5;
    }

    /**
     * Only JETCONNEX differs from its label, dropping the space to give "JetConneX".
     */
    public String getDisplayName() {
        if(this == JETCONNEX)
            return "JetConneX";

        return this.label;
    }
}
