/*
 * Mutable holder for one speed-test option: title, protocol, direction, duration and bandwidth as
 * strings, plus whether the user selected it. SpeedTestManager creates these items and reads them
 * when it builds the request.
 */
package com.honeywell.aero.godirectnetwork.bottomtabs.speedtest.setting;

public class SpeedTestItem {
    private String title;

    private String direction;

    private String protocol;

    private String duration;

    private String bandwidth;
    private boolean selected;

    /**
     * Package-private, so only classes in this package create items; each field starts null or
     * false until it is set.
     */
    SpeedTestItem() {

    }

    public String getBandwidth() {
        return bandwidth;
    }

    public void setBandwidth(String bandwidth) {
        this.bandwidth = bandwidth;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getDirection() {
        return direction;
    }

    public void setDirection(String direction) {
        this.direction = direction;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getProtocol() {
        return protocol;
    }

    public void setProtocol(String protocol) {
        this.protocol = protocol;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isSelected() {
        return selected;
    }


}
