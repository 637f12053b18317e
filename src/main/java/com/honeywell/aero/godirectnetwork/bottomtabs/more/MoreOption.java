/*
 * Maps each More tab label to a fixed option. The adapter looks options up by label text to choose
 * tile icons and click destinations.
 */
package com.honeywell.aero.godirectnetwork.bottomtabs.more;

public enum  MoreOption {
    Speed_Test("Speed Test"),
    Status_Logs("Status Logs"),
    Tips_Tricks("Tips & Tricks"),
    Flight_Details("Flight Details"),
    Subscriptions("Subscriptions"),
    GoDirect_Media("Honeywell Forge Media"),
    GoDirect_Media_FCM("FalconStreaming"), //Option for FCM related
    User_Guide("User Guide"),
    Data_Usage("Data Usage");

    private final String label;

    MoreOption(String label) {
        this.label = label;
    }

    /**
     * A case-insensitive linear search over the labels. It returns null for an unknown or null
     * label, so callers need a fallback.
     */
    public static MoreOption fromLabel(String label) {
        for (MoreOption moreOption : values()) {
            if (moreOption.label.equalsIgnoreCase(label)) {
                return moreOption;
            }
        }

        return null;
    }
}
