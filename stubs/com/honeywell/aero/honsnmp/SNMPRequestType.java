// Stands in for the SNMP library of the aircraft equipment's maker (com.honeywell.aero.honsnmp),
// which no registry serves: the kinds of request the app sends.
package com.honeywell.aero.honsnmp;

public enum SNMPRequestType {
    /** Reads the values of the OIDs. */
    GET,
    /** Writes the OIDs (an SNMP SET). */
    POST
}
