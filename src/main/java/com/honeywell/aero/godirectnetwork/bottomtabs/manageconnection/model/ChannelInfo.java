/*
 * Wraps one integer channel id, taken from the constructor's int argument and read through
 * getChannelId.
 */
package com.honeywell.aero.godirectnetwork.bottomtabs.manageconnection.model;

public class ChannelInfo {
    private int channelId = -1;
    public ChannelInfo(int id, String channelId, String type) {
        this.channelId = id;
    }

    public int getChannelId() {
        return channelId;
    }
}
