/*
 * Models the satcom hop: its enabled flag, identity strings, network name, address, and the
 * OidProfile that ConnectionManager matches when choosing navigation. Every string starts as ""
 * rather than null, so each getter returns "" until its setter is called. The setters accept null,
 * which then replaces that default.
 */
package com.honeywell.aero.godirectnetwork.bottomtabs.config;

import android.text.TextUtils;

import com.honeywell.aero.godirectnetwork.bottomtabs.config.types.OidProfile;

public class SatcomConnection extends ConnectivityStatus {
    private boolean enabled = false;
    private String label;
    private String name = "";
    private String network = "";
    private String version = "";
    private String model = "";
    private String ipAddress = "";
    /**
     * UNKNOWN until set. ConnectionManager.getActiveNavigation picks the first group whose value
     * here is A791.
     */
    private OidProfile satcomStatus = OidProfile.UNKNOWN;
    private boolean flagSet=false;

    public SatcomConnection() {
        super(DeviceType.satcom, ConnectionState.inactive);

        this.label = "";
    }

    public void setSatcomStatus(OidProfile status) {
        this.satcomStatus  = status;
    }

    public void setEnabled(boolean state) {
        this.enabled = state;
    }

    public  void setLabel(String label) {
        this.label = label;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setNetwork(String network) {
        this.network = network;
    }

    /**
     * The unit's address, "" until a discovery stores one.
     */
    public void setIpAddress(String ipAddress) {
        this.ipAddress = ipAddress;
    }

    public String getIpAddress() {
        return ipAddress;
    }

    public String getLabel() {
        return label;
    }

    public String getModel() {
        return model;
    }

    public String getName() {
        return name;
    }

    /**
     * Shows "---" for a null or "" network, while getNetwork returns the raw value.
     */
    public String getNetworkText() {
        return TextUtils.isEmpty(network) ? "---" : network;
    }

    public String getVersion() {
        return version;
    }

    /** The status log e-mail's serial number: the first IMSI that SatcomWorker keeps in label. */
    public String getSerialNumber() {
        return label;
    }

    /** The status log e-mail's software version: the second IMSI that SatcomWorker keeps in version. */
    public String getSoftwareVersion() {
        return version;
    }

    public OidProfile getSatcomStatus() {
        return satcomStatus;
    }

    public String getNetwork() {
        return network;
    }

    /**
     * Case-insensitive exact match, so "AXXESS II" gives true, "Axxess II " with a trailing space
     * gives false, and null gives false.
     */
    public boolean isAxxessII() {
        return network != null && network.equalsIgnoreCase("Axxess II");
    }

    public boolean isFlagSet() {
        return flagSet;
    }

    public boolean isEnabled() {
        return enabled;
    }

}
