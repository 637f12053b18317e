package com.honeywell.aero.godirectnetwork.bottomtabs.config;

/**
 * Holds connection details as plain strings, exactly as they were set. No parsing or validation is
 * done here.
 */
public class ConnectionInfo {
    private String label;
    private String altitude;
    private String latitude;
    private String longitude;
    private String serial;
    private String partNumber;
    private String speed;
    private String name;
    private String model;
    private String version;

    public String getVersion() {
        return version;
    }

    /**
     * Copies all ten fields from source, which must be non-null. A field added to this class must
     * also be added here, or copies will keep stale values.
     */
    public void copyFrom(ConnectionInfo source) {
        this.serial = source.serial;
        this.partNumber = source.partNumber;
        this.model = source.model;
        this.version = source.version;
        this.name = source.name;
        this.label = source.label;
        this.altitude = source.altitude;
        this.speed = source.speed;
        this.latitude = source.latitude;
        this.longitude = source.longitude;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String units) {
        this.model = units;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getSerial() {
        return serial;
    }

    public void setSerial(String network) {
        this.serial = network;
    }

    public String getPartNumber() {
        return partNumber;
    }

    public void setPartNumber(String partNumber) {
        this.partNumber = partNumber;
    }

    public String getSpeed() {
        return speed;
    }

    public void setSpeed(String speed) {
        this.speed = speed;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getAltitude() {
        return altitude;
    }

    public void setAltitude(String altitude) {
        this.altitude = altitude;
    }

}
