// Stands in for the SNMP library of the aircraft equipment's maker (com.honeywell.aero.honsnmp),
// which no registry serves: the protocol versions the app asks for.
package com.honeywell.aero.honsnmp;

public enum SNMPVersion {
    /** SNMP v2c, community based. */
    V2,
    /** SNMP v3, user based (USM). */
    V3
}
