/*
 * Serializable service entry of a link: a name plus a ServiceInfo. matchesService compares the
 * ServiceInfo's name when pending links are chosen.
 */
package com.honeywell.aero.godirectnetwork.bottomtabs.manageconnection.model;

import java.io.Serializable;

public class ServiceEntry implements Serializable {
    private String name = "";
    /**
     * Starts as a fresh ServiceInfo, so getInfo is non-null unless setInfo passes null.
     */
    private ServiceInfo info = new ServiceInfo();

    public void setLabel(String label) {
    }

    public String getName() {
        return name;
    }

    public void setInfo(ServiceInfo info) {
        this.info = info;
    }

    public void setName(String name) {
        this.name = name;
    }

    public ServiceInfo getInfo() {
        return info;
    }

    public void setDescription(String description) {
    }

    public void setStatus(String status) {
    }

    // Channel values read from the router's WAN status by WanStatusXmlHandler.
    private String id = "";
    private String channelName = "";
    private String wanService = "";

    public void setId(String id) {
        this.id = id;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public void setWanService(String wanService) {
        this.wanService = wanService;
    }
}
