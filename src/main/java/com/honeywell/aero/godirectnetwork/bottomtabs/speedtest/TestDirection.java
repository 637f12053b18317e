/*
 * Transfer direction for a test, parsed from a string and shown in capitals.
 */
package com.honeywell.aero.godirectnetwork.bottomtabs.speedtest;

public enum TestDirection {
    Down,
    Upload,
    Unknown;

    /**
     * Matches "down" or "up" exactly, ignoring case, and anything else gives Unknown; null throws.
     * Since toString returns DOWN and UP, each parses back to its own constant.
     */
    public static TestDirection parse(String type) {
        if (type.equalsIgnoreCase("down")) return Down;
        else if (type.equalsIgnoreCase("up")) return Upload;

        return TestDirection.Unknown;
    }

    @Override
    public String toString() {
        switch (this) {
            case Down:
                return "DOWN";
            case Upload:
                return "UP";
            case Unknown:
               return "Unknown";
        }

        return super.toString();
    }
}
