/*
 * Models the wireless access point hop with only a name. reset returns the shared
 * ConnectionManager instance to its starting state.
 */
package com.honeywell.aero.godirectnetwork.bottomtabs.config;

import android.text.TextUtils;

public class WapConnection extends ConnectivityStatus {
    private String name = "";
    public WapConnection() {
        super(DeviceType.wap, ConnectionState.inactive);
    }

    public void setConnected(boolean connected) {
    }

    public void setLabel(String label) {
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Shows "---" for a null or "" name so the view never shows a blank, while getName returns the
     * raw value.
     */
    public String getDisplayName() {
        return  TextUtils.isEmpty(name) ? "---" : name;
    }

    public String getName() {
        return name;
    }
    /**
     * Also forces the type back to wap and the state to inactive, undoing any earlier setType or
     * setStatus.
     */
    public void reset() {
        super.setStatus(ConnectionState.inactive);
        super.setType(DeviceType.wap);
        this.name = "";
    }

    @Override
    public String toString() {
        return "" + this.getStatus();    }

}
