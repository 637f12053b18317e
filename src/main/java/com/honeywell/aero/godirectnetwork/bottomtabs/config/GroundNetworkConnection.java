package com.honeywell.aero.godirectnetwork.bottomtabs.config;

import com.honeywell.aero.godirectnetwork.bottomtabs.config.types.ConnectionType;

/**
 * status3 and connected are tracked apart from the inherited ConnectionState.
 */
public class GroundNetworkConnection extends ConnectivityStatus {
    private ConnectionType status3 = ConnectionType.UNKNOWN;
    private boolean connected = false;

    public GroundNetworkConnection() {
        super(DeviceType.groundnetwork, ConnectionState.inactive);
    }

    /**
     * This overloads the inherited setStatus rather than overriding it, because the parameter type
     * differs. It sets status3, which getStatus2 returns.
     */
    public void setStatus(ConnectionType status3) {
        this.status3 = status3;
    }

    public void setConnected(boolean connected) {
        this.connected = connected;
    }


    public ConnectionType getStatus2() {
        return this.status3;
    }

    public boolean isConnected() {
        return connected;
    }
}
