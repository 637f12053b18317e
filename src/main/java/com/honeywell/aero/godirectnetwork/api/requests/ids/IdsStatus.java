/*
 * Mutable holder for an IDS address and state, shared by reference, so a setter changes what every
 * holder of the object sees.
 */
package com.honeywell.aero.godirectnetwork.api.requests.ids;

public class IdsStatus {
    private String address;
    private IdsState status;

    public IdsStatus(String address, IdsState status) {
        this.address = "";
        this.status = IdsState.IDS_STATUS_UNKNOWN;
        // The arguments overwrite the defaults just set, even when they are null.
        this.address = address;
        this.status = status;
    }

    public String getAddress() {
        return this.address;
    }

    public void setAddress(String address) {this.address = address;}

    public IdsState getStatus() {
        return this.status;
    }

    public void setStatus(IdsState status) {this.status = status;}

    public void setPriority(int priority) {
    }
}
