/*
 * Holds the ChannelInfo list given to the constructor and returns that same list reference from
 * getChannels.
 */
package com.honeywell.aero.godirectnetwork.bottomtabs.manageconnection.model;

import java.util.List;

public class ChannelGroup {
    private List<ChannelInfo> channels;
   public ChannelGroup(String name,int index,String status,List<ChannelInfo> channels ) {
        this.channels = channels;
    }

    public List<ChannelInfo> getChannels() {
        return channels;
    }
}
