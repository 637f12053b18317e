/*
 * Holds the URL scheme prefixes for plain and TLS HTTP.
 */
package com.honeywell.aero.godirectnetwork.api.core;

public enum Protocol {
    HTTP("http://"),
    HTTPS("https://");

    private final String prefix;

    Protocol(String prefix) {
        this.prefix = prefix;
    }

    public static Protocol[] reversedValues() {
        // Lists HTTPS first, and returns a new array on each call, unlike the declaration order of
        // values().
        return new Protocol[]{HTTPS, HTTP};
    }

    public String getPrefix() {
        return prefix;
    }
}
