/*
 * Test protocol kinds with a lenient parser from a type string and fixed display names.
 */
package com.honeywell.aero.godirectnetwork.bottomtabs.speedtest;

public enum Protocol {
    ICMP,
    UDP,
    TCP,
    Unknown;

    public static Protocol parse(String type) {
        // Checked first and loosely: any string containing "ping" in any case, such as
        // "Ping-Test", yields ICMP. A null type throws here.
        if (type.equalsIgnoreCase("icmp") ||
                type.toLowerCase().contains("ping"))
            return ICMP;
        else if (type.equalsIgnoreCase("udp")) return UDP;
        else if (type.equalsIgnoreCase("tcp")) return TCP;

        return Protocol.Unknown;
    }

    @Override
    public String toString() {
        switch (this) {
            case ICMP:
                return "ICMP";
            case UDP:
                return "UDP";
            case TCP:
                return "TCP";
            case Unknown:
                return "Unknown";
        }

        // Reached only by a constant that has no case above.
        return super.toString();
    }
}
