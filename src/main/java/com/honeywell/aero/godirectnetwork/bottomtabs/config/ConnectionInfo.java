/*
 * Mutable bean holding one snapshot of terminal and position readings, all kept as unparsed
 * strings. Callers fill it through the setters, or copyFrom overwrites every field from another
 * instance in one call. No field has an initialiser or any validation, so each reads as null until
 * it is set.
 */
package com.honeywell.aero.godirectnetwork.bottomtabs.config;

public class ConnectionInfo {
    private String txrTemperature;
    private String altitude;
    private String latitude;
    private String longitude;
    private String terminalType;
    private String terminalState;
    private String speed;
    private String heading;
    /**
     * Kept as a string, unlike the int colour resource that ConnectionState.getColor returns.
     */
    private String loginStateColor;
    private String currentSatellite;

    public String getCurrentSatellite() {
        return currentSatellite;
    }

    /**
     * Copies all ten fields, so afterwards the target mirrors source exactly, nulls included.
     * source must not be null, or the first read throws NullPointerException. Strings are
     * immutable and the setters only reassign fields, so a later setter on either object leaves
     * the other unchanged.
     */
    public void copyFrom(ConnectionInfo source) {
        this.terminalType = source.terminalType;
        this.terminalState = source.terminalState;
        this.loginStateColor = source.loginStateColor;
        this.currentSatellite = source.currentSatellite;
        this.heading = source.heading;
        this.txrTemperature = source.txrTemperature;
        this.altitude = source.altitude;
        this.speed = source.speed;
        this.latitude = source.latitude;
        this.longitude = source.longitude;
    }

    public void setCurrentSatellite(String currentSatellite) {
        this.currentSatellite = currentSatellite;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLoginStateColor() {
        return loginStateColor;
    }

    public void setLoginStateColor(String loginStateColor) {
        this.loginStateColor = loginStateColor;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getTerminalType() {
        return terminalType;
    }

    public void setTerminalType(String terminalType) {
        this.terminalType = terminalType;
    }

    public String getTerminalState() {
        return terminalState;
    }

    public void setTerminalState(String terminalState) {
        this.terminalState = terminalState;
    }

    public String getSpeed() {
        return speed;
    }

    public void setSpeed(String speed) {
        this.speed = speed;
    }

    public String getHeading() {
        return heading;
    }

    public void setHeading(String heading) {
        this.heading = heading;
    }

    public String getTxrTemperature() {
        return txrTemperature;
    }

    public void setTxrTemperature(String txrTemperature) {
        this.txrTemperature = txrTemperature;
    }

    public String getAltitude() {
        return altitude;
    }

    public void setAltitude(String altitude) {
        this.altitude = altitude;
    }

}
