/*
 * Ground-station hop with no fields of its own: it only fixes the groundstation type and an
 * inactive start.
 */
package com.honeywell.aero.godirectnetwork.bottomtabs.config;

public class GroundStationConnection extends ConnectivityStatus {

    public GroundStationConnection() {
        super(DeviceType.groundstation, ConnectionState.inactive);
    }
}
