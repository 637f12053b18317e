/*
 * Serializable name and address of a service, both starting as empty strings rather than null. The
 * name is matched case-insensitively against a requested service.
 */
package com.honeywell.aero.godirectnetwork.bottomtabs.manageconnection.model;

import java.io.Serializable;

public class ServiceInfo implements Serializable {
    private String name = "";
    private String address = "";

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }
}
