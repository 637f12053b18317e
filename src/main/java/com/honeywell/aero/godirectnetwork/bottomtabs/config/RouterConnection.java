/*
 * Models the router hop: its voip mode, IP version, aircraft type, identity strings, link status
 * and a table of discovered records keyed by address. ConnectionManager holds one shared instance
 * and reads the voip mode and aircraft type for its version checks. resetState clears the identity
 * strings between sessions. resetAll is the only method that sets voipMode back to null, and it
 * also resets the link status. The display helpers fall back to "---" or "" while the mode is
 * unknown.
 */
package com.honeywell.aero.godirectnetwork.bottomtabs.config;

import android.text.TextUtils;

import com.honeywell.aero.godirectnetwork.api.RouterDiscoveryInfo;
import com.honeywell.aero.godirectnetwork.api.requests.ids.IdsState;
import com.honeywell.aero.godirectnetwork.api.requests.ids.IdsStatus;
import com.honeywell.aero.godirectnetwork.bottomtabs.config.types.AircraftType;
import com.honeywell.aero.godirectnetwork.bottomtabs.config.types.IpMode;
import com.honeywell.aero.godirectnetwork.bottomtabs.config.types.NodeRole;

import java.util.Hashtable;

public class RouterConnection extends ConnectivityStatus {
    /**
     * Null until setStatus is called, and null again after resetAll. The display helpers treat
     * null as unknown, and ConnectionManager.isAvioIp treats it as false.
     */
    private IpMode voipMode;
    private IpVersion ipVersion;
    private Boolean flag;
    private AircraftType aircraftType = AircraftType.NONE;
    /**
     * One object for the lifetime of the instance. resetLinkInfo changes it in place rather than
     * replacing it, so a reference obtained from getLinkInfo stays current.
     */
    private IdsStatus linkInfo = new IdsStatus("", IdsState.IDS_STATUS_UNKNOWN);
    private String serial, version, firmware, firmwareVersion, model;
    private String routerHost;
    /**
     * Keyed by the discovered address. A second putRecord for the same address replaces the
     * earlier entry.
     */
    private Hashtable<String, Record> records;

    /**
     * Per-address discovery entry. The constructor sets visible to false and then update sets it
     * to true, so a built Record ends up visible, with the address as its status.
     */
    static class Record {
        private String status;
        private Boolean visible;
        public Record(RouterDiscoveryInfo record) {
            visible = false;
            update(record);
        }

        public void update(RouterDiscoveryInfo record) {
            status = record.getAddress();
            record.getMode();
            visible = true;
        }
    }
    public RouterConnection() {
        super(DeviceType.router, ConnectionState.inactive);
        NodeRole role = NodeRole.UNKNOWN;
        records = new Hashtable<>();
    }

    /**
     * Builds a new Record on each call rather than updating an existing one. Hashtable rejects
     * null keys, so a record whose address is null makes put throw NullPointerException.
     */
    public void putRecord(RouterDiscoveryInfo record) {
        records.put(record.getAddress(), new Record(record));
    }

    public void setModel(NodeRole model) {

    }

    public void setAircraftType(AircraftType aircraftType) {
        this.aircraftType = aircraftType;
    }

    /**
     * Sets voipMode, which is what getVoipMode and the display helpers read.
     */
    public void setStatus(IpMode mode) {
        this.voipMode = mode;
    }

    public void setIpVersion(IpVersion ipVersion) {
        this.ipVersion = ipVersion;
    }

    public void setFlag(Boolean flag) {
        this.flag = flag;
    }

    public void addRecord(RouterDiscoveryInfo record) {
        if (record != null) {
            new Record(record);
        }
    }

    public void setSerial(String serial) {
        this.serial = serial;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setFirmware(String firmware) {
        this.firmware = firmware;
    }

    public void setFirmwareVersion(String firmwareVersion) {
        this.firmwareVersion = firmwareVersion;
    }

    /**
     * The host name a non-GDR router answered on, or null when it was found by address only.
     */
    public void setRouterHost(String routerHost) {
        this.routerHost = routerHost;
    }

    public String getRouterHost() {
        return routerHost;
    }

    public void clearRecords() {
        records.clear();
    }

    public AircraftType getAircraftType() {
        return aircraftType;
    }

    public IdsStatus getLinkInfo() {
        return linkInfo;
    }

    public String getSerial() {
        return serial;
    }

    public IpVersion getIpVersion() {
        return ipVersion;
    }

    public String getFirmware() {
        return firmware;
    }

    public String getModel() {
        return model;
    }

    /**
     * Any mode other than NONAVIOIP appends the version after two spaces and a "v". For example,
     * firmwareVersion "2.1" and version "7" give "2.1  v7", while NONAVIOIP gives just "2.1".
     * After resetState, firmwareVersion is "", so this returns "---".
     */
    public String getDisplayVersion() {
        if (voipMode == null || TextUtils.isEmpty(firmwareVersion)) {
            return  "---";
        }
        return voipMode == IpMode.NONAVIOIP ? firmwareVersion : firmwareVersion + "  v" + version;
    }

    /**
     * Like getDisplayVersion but without the "v", so "2.1" and "7" give "2.1  7". It does not
     * check firmwareVersion, and it gives "" rather than "---" while the mode is unknown.
     */
    public String getVersionLabel() {
        if (voipMode != null) {
            return voipMode == IpMode.NONAVIOIP ? firmwareVersion : firmwareVersion + "  " + version;
        }
        return "";
    }

    public IpMode getVoipMode() {
        return voipMode;
    }

    public String getFirmwareVersion() {
        return firmwareVersion;
    }

    public Boolean getFlag() {
        return flag;
    }

    /**
     * Clears status, type and identity strings. voipMode, ipVersion, aircraftType, firmware, records
     * and linkInfo are kept.
     */
    public void resetState() {
        // Forces the type back to router as well. The strings become "" rather than null, which
        // the display helpers treat as empty.
        super.setStatus(ConnectionState.inactive);
        super.setType(DeviceType.router);

        firmwareVersion = "";
        version = "";
        serial = "";
        flag = null;
        model = "";
    }

    /**
     * Puts the shared linkInfo back to the values it was built with, an empty address and unknown
     * status, and sets its priority to 0.
     */
    public void resetLinkInfo() {
        linkInfo.setStatus(IdsState.IDS_STATUS_UNKNOWN);
        linkInfo.setAddress("");
        linkInfo.setPriority(0);
    }

    public void resetAll() {
        voipMode = null;
        resetLinkInfo();
    }

    @Override
    public String toString() {
        // Shows only the connection state.
        return "" + this.getStatus();    }
}
