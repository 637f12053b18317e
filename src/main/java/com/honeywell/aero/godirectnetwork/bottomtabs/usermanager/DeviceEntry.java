/*
 * A serializable record of one network device: its addresses, name, state text, accepted flag,
 * type, group and LAN id. It has plain getters and setters, with label and details starting empty
 * and group starting at 0.
 */
package com.honeywell.aero.godirectnetwork.bottomtabs.usermanager;

import java.io.Serializable;

public class DeviceEntry implements Serializable {

    /**
     * Boxed and unset until setAccepted is called, so it starts as null; the non-DOM filters in
     * DeviceListStore unbox it and need it set first.
     */
    private Boolean accepted;
    private String ip;
    private String mac;
    private String name;
    private String state;
    private String comment;
    private String type;
    private String label = "";
    private String details = "";
    /**
     * Sent as the group parameter only on the version 7 and later path in UserManagerClient.
     */
    private int group = 0;
    private int lanId;

    public Boolean getAccepted() {
        return accepted;
    }

    public void setGroup(int group) {
        this.group = group;
    }

    public void setAccepted(Boolean accepted) {
        this.accepted = accepted;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }

    public void setLanId(int lanId) {
        this.lanId = lanId;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public int getGroup() {
        return group;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getLabel() {
        return this.label;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getIp() {
        return this.ip;
    }

    public void setDetails(String details) {
        this.details = details;
    }

    public int getLanId() {
        return lanId;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getMac() {
        return this.mac;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDetails() {
        return this.details;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getState() {
        return this.state;
    }

    public String getName() {
        return this.name;
    }

    public String getComment() {
        // A null comment reads as "", so callers and toString never get null from here.
        return this.comment != null ? this.comment : "";
    }

    @Override
    public String toString() {
        return name + "  " + mac + "  " + ip + " " + getComment();
    }
}
