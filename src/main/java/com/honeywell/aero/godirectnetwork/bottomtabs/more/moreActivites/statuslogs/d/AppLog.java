/*
 * Holds one status log entry as plain fields with getters and setters, which AppLogDaoImpl reads
 * and writes column by column. The String fields start as empty strings, except date, time and
 * tailNumber, which stay null until set; rows read back from the database can still put null into
 * any of them. The category is kept as an int code and turned into a LogType by getLogType.
 */
package com.honeywell.aero.godirectnetwork.bottomtabs.more.moreActivites.statuslogs.d;

public class AppLog {
    /**
     * Row id; AppLogRepository sets it to the current time in milliseconds, and deleteLog matches
     * rows by it.
     */
    private long id;
    /**
     * Numeric LogType code, stored as-is in the type column.
     */
    private int type;
    /**
     * AppLogRepository sets the date to yyMMdd and the time to HH:mm:ss, both in GMT and kept as
     * text.
     */
    private String date;
    private String time;


    private String dev = "";
    private String wap = "";
    private String rtr = "";
    private String rad = "";
    private String sta = "";

    private String net = "";

    private String svc = "";

    // lat (Latitude)
    private String lat = "";

    // lon (Longitude)
    private String lon = "";

    // alt (Altitude)
    private String alt = "";

    // spd (Speed)
    private String spd = "";

    // hdg (Heading)
    private String hdg = "";

    private String cdev = "";

    // ssid (WIFI SSID)
    private String ssid = "";

    private String router = "";

    private String satcomunit = "";

    private String message = "";

    /**
     * AppLogRepository sets this to the current network name; the DAO selects and deletes rows by
     * it.
     */
    private String tailNumber;


    /**
     * Used when rebuilding entries from query rows, where every field is then set from a column.
     */
    public AppLog() {

    }

    /**
     * Stores the enum's code, so the entry keeps its category as the int that the database holds.
     */
    public AppLog(LogType logType) {
        this.type = logType.code;
    }

    public String getAlt() {
        return alt;
    }

    public void setType(int type) { this.type = type; }

    public void setId(long id) { this.id = id; }

    public void setAlt(String alt) {
        this.alt = alt;
    }

    /**
     * Any code other than 0 reads back as Message, including codes that no constant uses.
     */
    public LogType getLogType() {
        return LogType.fromCode(type);
    }

    public void setCdev(String cdev) {
        this.cdev = cdev;
    }

    public String getCdev() {
        return cdev;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getDate() {
        return date;
    }

    public void setDev(String dev) {
        this.dev = dev;
    }

    public String getDev() {
        return dev;
    }

    public void setHdg(String hdg) {
        this.hdg = hdg;
    }

    public String getHdg() {
        return hdg;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public long getId() { return id; }

    public void setLon(String lon) {
        this.lon = lon;
    }

    public String getLat() {
        return lat;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getLon() {
        return lon;
    }

    public void setNet(String net) {
        this.net = net;
    }

    public String getMessage() {
        return message;
    }

    public void setRad(String rad) {
        this.rad = rad;
    }

    public String getNet() {
        return net;
    }

    public void setRouter(String router) {
        this.router = router;
    }

    public String getRad() {
        return rad;
    }

    public void setRtr(String rtr) {
        this.rtr = rtr;
    }

    public String getRouter() {
        return router;
    }

    public void setSatcomunit(String satcomunit) {
        this.satcomunit = satcomunit;
    }

    public String getRtr() {
        return rtr;
    }

    public void setSpd(String spd) {
        this.spd = spd;
    }

    public String getSatcomunit() {
        return satcomunit;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public String getSpd() {
        return spd;
    }

    public void setSta(String sta) {
        this.sta = sta;
    }

    public String getSsid() {
        return ssid;
    }

    public void setSvc(String svc) {
        this.svc = svc;
    }

    public String getSta() {
        return sta;
    }

    public void setTailNumber(String tailNumber) {
        this.tailNumber = tailNumber;
    }

    public String getSvc() {
        return svc;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getTailNumber() {
        return tailNumber;
    }

    public void setWap(String wap) {
        this.wap = wap;
    }

    public String getTime() {
        return time;
    }

    public int getType() { return type; }

    public String getWap() {
        return wap;
    }
}
