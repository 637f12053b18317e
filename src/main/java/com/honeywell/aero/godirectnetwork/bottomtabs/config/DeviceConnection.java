package com.honeywell.aero.godirectnetwork.bottomtabs.config;

/**
 * Connection to the local device. It starts inactive, with an empty password and no address.
 */
public class DeviceConnection extends ConnectivityStatus {
    private String address;
    private String password = "";

    public DeviceConnection() {
        super(DeviceType.device, ConnectionState.inactive);
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getAddress() {
        return address;
    }

    public String getPassword() {
        return password;
    }

    /**
     * Puts the object back in the state the constructor leaves it in.
     */
    public void reset() {
        super.setStatus(ConnectionState.inactive);
        super.setType(DeviceType.device);
        this.password = "";
        this.address = null;
    }

    @Override
    public String toString() {
        // Gives only the status name, for display and logging.
        return "" + this.getStatus();    }

}
