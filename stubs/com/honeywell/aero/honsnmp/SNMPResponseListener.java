// Stands in for the SNMP library of the aircraft equipment's maker (com.honeywell.aero.honsnmp),
// which no registry serves: the callback of an SNMPTask.
package com.honeywell.aero.honsnmp;

import java.util.Map;

public interface SNMPResponseListener {
    /**
     * Called exactly once per executed task. Keys are dotted OIDs without a leading dot, values
     * the answered values as strings; the map is empty when the request timed out or failed.
     */
    void onResponse(Map<String, String> oidValues);
}
