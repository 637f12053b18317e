/*
 * Marks whether a router is reached over IPv4 or IPv6. RouterConnection stores one value of it.
 */
package com.honeywell.aero.godirectnetwork.bottomtabs.config;

public enum IpVersion {
    IPV4,
    IPV6
}
