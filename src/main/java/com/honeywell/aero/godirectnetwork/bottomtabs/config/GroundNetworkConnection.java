/*
 * Models the ground-network hop as a ConnectivityStatus plus a connection type, which starts as
 * UNKNOWN, and a connected flag, which starts as false.
 */
package com.honeywell.aero.godirectnetwork.bottomtabs.config;

import com.honeywell.aero.godirectnetwork.bottomtabs.config.types.ConnectionType;

/**
 * connectionType and connected are tracked apart from the inherited ConnectionState.
 */
public class GroundNetworkConnection extends ConnectivityStatus {
    private ConnectionType connectionType = ConnectionType.UNKNOWN;
    private boolean connected = false;

    public GroundNetworkConnection() {
        super(DeviceType.groundnetwork, ConnectionState.inactive);
    }

    public void setConnectionType(ConnectionType connectionType) {
        this.connectionType = connectionType;
    }

    public void setConnected(boolean connected) {
        this.connected = connected;
    }


    public ConnectionType getConnectionType() {
        return this.connectionType;
    }

    /**
     * Reflects only the last setConnected call. A true here alongside an inactive inherited state
     * is therefore possible, and callers choose which one they read.
     */
    public boolean isConnected() {
        return connected;
    }
}
