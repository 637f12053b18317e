/*
 * Normalizes network-type strings into a small set of kinds, and maps each kind back to a label
 * and an interval value taken from NetworkType. fromString matches its input case-insensitively
 * against NetworkType labels and a few literal aliases. It folds several types into one kind, so
 * fromString never returns JETWAVEJX, BACKGROUND or XSTREAM. getLabel and getInterval translate a
 * kind to its NetworkType counterpart and fall back to fixed defaults for kinds without one.
 */
package com.honeywell.aero.godirectnetwork.bottomtabs.config.types;

public enum NetworkKind {

    SWIFT64,
    SWIFTBROADBAND,
    JETCONNEX,
    JETWAVEJX,
    BACKGROUND,
    XSTREAM,
    SBBXSTREAM,
    VIASATKU,
    CELLULAR,
    OTHER,
    UNKNOWN,
    WLAN;

    /**
     * Checks run in order and the first match wins. The input must be non-null, since every check
     * calls toLowerCase on it. An empty string gives UNKNOWN, and any unmatched text such as "abc"
     * gives OTHER.
     */
    public static NetworkKind fromString(String networkType)
    {
        if(networkType.toLowerCase().equals(NetworkType.SWIFT64.label.toLowerCase()))
            return SWIFT64;
        if(networkType.toLowerCase().equals(NetworkType.SWIFTBROADBAND.label.toLowerCase()))
            return SWIFTBROADBAND;
        if(networkType.toLowerCase().equals(NetworkType.JETCONNEX.getDisplayName().toLowerCase()))
            return JETCONNEX;
        if(networkType.toLowerCase().equals("VIASAT KU".toLowerCase()))
            return VIASATKU;
        // "Yonder" is accepted as a further literal alias for VIASATKU.
        if(networkType.toLowerCase().equals("YONDER".toLowerCase()))
            return VIASATKU;
        if(networkType.toLowerCase().equals(NetworkType.VIASATKU.label.toLowerCase()))
            return VIASATKU;
        if(networkType.toLowerCase().equals("Jet ConneX".toLowerCase()))
            return JETCONNEX;
        // JetwaveJX folds into JETCONNEX and Background into SWIFTBROADBAND, so fromString returns
        // neither of their own constants.
        if(networkType.toLowerCase().equals(NetworkType.JETWAVEJX.label.toLowerCase())) {
            return JETCONNEX;
        } else if(networkType.toLowerCase().equals(NetworkType.BACKGROUND.label.toLowerCase()))
            return SWIFTBROADBAND; //FORCE RETURNING SWIFTBROADBAND
        else if(networkType.toLowerCase().equals(NetworkType.XSTREAM.label.toLowerCase()))
             return SBBXSTREAM;
        else if(networkType.toLowerCase().equals(NetworkType.SBBXSTREAM.label.toLowerCase())) {
            return SBBXSTREAM;
        } else if(networkType.toLowerCase().equals("xstream")) {
            return SBBXSTREAM;
        } else if(networkType.toLowerCase().equals(NetworkType.CELLULAR.label.toLowerCase())) {
            return CELLULAR;
        } else if(networkType.toLowerCase().equals("gsm")) {
            return CELLULAR;
        } else if(networkType.toLowerCase().equals(NetworkType.WLAN.label.toLowerCase())) {
            return WLAN;
        }
        else if(networkType.toLowerCase().equals(""))
            return UNKNOWN;
        else
            return OTHER;
    }

    public String getLabel() {
        // Kinds not listed here (JETWAVEJX, BACKGROUND, XSTREAM, UNKNOWN) keep type null and get
        // "Unknown Internet". OTHER maps to the OTHERS label "Others", which fromString turns back
        // into OTHER.
        NetworkType type = null;
        if (this == SWIFT64) {
            type = NetworkType.SWIFT64;
        } else if (this == SWIFTBROADBAND) {
            type = NetworkType.SWIFTBROADBAND;
        } else if (this == JETCONNEX) {
            type = NetworkType.JETCONNEX;
        } else if (this == CELLULAR) {
            type = NetworkType.CELLULAR;
        } else if (this == SBBXSTREAM) {
            type = NetworkType.SBBXSTREAM;
        } else if (this == OTHER) {
            type = NetworkType.OTHERS;
        } else if (this == VIASATKU) {
            type = NetworkType.VIASATKU;
        } else if (this == WLAN) {
            type = NetworkType.WLAN;
        }

        if (type != null) {
            return type.label;
        }

        return "Unknown Internet";
    }

    /**
     * Uses the same kind-to-type mapping as getLabel, so JETCONNEX gives 20 and CELLULAR gives 10.
     * Unmapped kinds such as UNKNOWN get 5, the same fallback NetworkType uses.
     */
    public int getInterval() {
        NetworkType type = null;
        if (this == SWIFT64) {
            type = NetworkType.SWIFT64;
        } else if (this == SWIFTBROADBAND) {
            type = NetworkType.SWIFTBROADBAND;
        } else if (this == JETCONNEX) {
            type = NetworkType.JETCONNEX;
        } else if (this == CELLULAR) {
            type = NetworkType.CELLULAR;
        } else if (this == SBBXSTREAM) {
            type = NetworkType.SBBXSTREAM;
        } else if (this == VIASATKU) {
            type = NetworkType.VIASATKU;
        } else if (this == OTHER) {
            type = NetworkType.OTHERS;
        } else if (this == WLAN) {
            type = NetworkType.WLAN;
        }

        if (type != null) {
            return type.getInterval();
        }

        return 5;
    }
}
