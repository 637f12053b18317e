/*
 * Maps service label text to constants, and constants to broader display group names shown to the
 * user.
 */
package com.honeywell.aero.godirectnetwork.bottomtabs.history;

public enum ServiceType {

    jetwaveJX("JetwaveJX"),
    background("BACKGROUND"),
    stream8k("STREAM8K"),
    stream16k("STREAM16K"),
    stream32k("STREAM32K"),
    stream64k("STREAM64K"),
    stream128k("STREAM128K"),
    data64("DATA64"),
    mpds("MPDS"),
    xStream("XSTREAM"),
    gsm("GSM"),
    s1Aggregation("S1-Aggregation"),
    hdrHalfA("HDR_HALF_A"),
    hdrFullA("HDR_FULL_A"),
    hdrHalf("HDR_HALF"),
    hdrFull("HDR_FULL"),
    unknown("Unknown"),
    nodata("---");

    private final String label;

    ServiceType(String label) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }

    /**
     * Matches labels case-insensitively, so "stream8k" returns stream8k. Text that matches no
     * label, or null, returns null.
     */
    public static ServiceType fromLabel(String text) {
        for (ServiceType s : ServiceType.values()) {
            if (s.label.equalsIgnoreCase(text)) return s;
        }
        return null;
    }


    /**
     * Switching on a null type throws NullPointerException, so a null result from fromLabel must
     * not be passed straight in.
     */
    public static String displayName(ServiceType type, String name) {

        switch (type) {

            case mpds:
            case data64:
            case stream8k:
            case stream16k:
            case stream32k:
            case stream64k:
            case stream128k:
            case background:
            // Swift Broadband
                return "SwiftBroadband";

            case s1Aggregation:
                // Aggregation
                return "Aggregation";

            case xStream:
            case hdrHalf:
            case hdrFull:
            case hdrHalfA:
            case hdrFullA:
                // SBB X-STREAM
                return "SBB X-STREAM";

            case jetwaveJX:
                // Jet ConneX
                return "Jet ConneX";

            case gsm:
                return "CELLULAR";

            // Only unknown uses the caller's name, which lets an unrecognised service keep its raw
            // name.
            case unknown:
                return name;

            // Every constant except nodata has a case above, so only nodata reaches this branch.
            default:
                return "---";
        }
    }
}
