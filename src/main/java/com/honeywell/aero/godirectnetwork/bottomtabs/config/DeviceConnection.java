/*
 * Models the local device's link as a ConnectivityStatus with a name and an address. reset lets
 * the shared ConnectionManager instance be reused.
 */
package com.honeywell.aero.godirectnetwork.bottomtabs.config;

/**
 * Connection to the local device. It starts inactive, with an empty device name and no address.
 */
public class DeviceConnection extends ConnectivityStatus {
    private String address;
    private String deviceName = "";

    public DeviceConnection() {
        super(DeviceType.device, ConnectionState.inactive);
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getAddress() {
        return address;
    }

    public String getDeviceName() {
        return deviceName;
    }

    /**
     * Also forces the type back to device, undoing any earlier setType. The address returns to
     * null and the name to "", which matches the field initialisers.
     */
    public void reset() {
        super.setStatus(ConnectionState.inactive);
        super.setType(DeviceType.device);
        this.deviceName = "";
        this.address = null;
    }

    @Override
    public String toString() {
        // Shows only the connection state, for example "connected", and neither the name nor the
        // address.
        return "" + this.getStatus();    }

}
