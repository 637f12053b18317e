/*
 * Serializable record of one network link, filled through setters and read by the model
 * ConnectionManager, the view model and the performance screen. connectionId is the identity every
 * id lookup uses. statusText, isActive and serviceType drive the choice of the active link and of
 * router links. isBusy and the service entries decide which pending links join a connect. A second
 * group of fields holds link figures as text. isReachable is the only getter with logic, and it
 * consults the config package's ConnectionManager.
 */
package com.honeywell.aero.godirectnetwork.bottomtabs.manageconnection.model;

import com.honeywell.aero.godirectnetwork.bottomtabs.config.ConnectionManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ManagedConnection implements Serializable {
    private String name;
    private String description;
    private String info;
    private String rate;
    private String speed;
    private String details;
    private String statusText;
    private String status;
    private boolean selected;
    private String serviceType;
    private String connectionName;
    /**
     * The four flags all start false. reachable is consulted only when the VoIP mode version is
     * above 9.
     */
    private boolean enabled = false;
    private boolean isBusy = false;
    private boolean reachable = false;
    private boolean isActive = false;
    private String connectionId;

    /**
     * Starts as an empty list. setServiceList may replace it with null, which matchesService
     * treats as no match.
     */
    private List<ServiceEntry> serviceList = new ArrayList<>();

    public void setLabel(String label) {
    }

    /**
     * Returns the value of setConnectionName.
     */
    public String getConnectionTitle() {
        return connectionName;
    }

    public void setRate(String rate) {
        this.rate = rate;
    }

    /**
     * At a VoIP mode version of 9 or below, the stored flag is ignored and the answer is true;
     * from 10 up, setReachable decides. Example: version 7 with reachable false still returns
     * true.
     */
    public boolean isReachable() {
        if (ConnectionManager.getVoipMode().version<=9) {
            return true;
        }
        return reachable;
    }

    public String getStatusText() {
        return statusText;
    }

    public void setPriority(int priority) {
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setAddress(String address) {
    }

    public boolean isSelected() {
        return selected;
    }

    public void setServiceList(List<ServiceEntry> serviceList) {
        this.serviceList = serviceList;
    }

    public void setBusy(boolean busy) {
        isBusy = busy;
    }

    /**
     * Returns connectionId, not name; it is the key every ConnectionManager lookup matches.
     */
    public String getId() {
        return connectionId;
    }

    public void setTitle(String title) {
    }

    public String getStatus() {
        return status;
    }

    public void setReachable(boolean reachable) {
        this.reachable = reachable;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public String getName() {
        return name;
    }

    public String getDetails() {
        return details;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setActive(boolean active) {
        isActive = active;
    }

    /**
     * A true flag takes precedence over any status text when the active link is chosen.
     */
    public boolean isActive() {
        return isActive;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public String getInfo() {
        return info;
    }

    public void setConnectionId(String id) {
        this.connectionId = id;
    }

    public String getRate() {
        return rate;
    }

    /**
     * Feeds the display name, the network kind, and the wlan/gsm router filter in
     * ConnectionManager.
     */
    public String getServiceType() {
        return serviceType;
    }

    public List<ServiceEntry> getServiceList() {
        return serviceList;
    }

    public void setSpeed(String speed) {
        this.speed = speed;
    }

    public void setDetails(String details) {
        this.details = details;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setStatusText(String statusText) {
        this.statusText = statusText;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setConnectionName(String connectionName) {
        this.connectionName = connectionName;
    }

    /**
     * findPendingByService leaves busy links out when it picks links to connect alongside another.
     */
    public boolean isBusy() {
        return isBusy;
    }

    public void setServiceType(String serviceType) {
        this.serviceType = serviceType;
    }

    public String getSpeed() {
        return speed;
    }

    // Link values read from the router's WAN status by WanStatusXmlHandler.
    private boolean connected;
    private boolean serviceActive;
    private String durationText;
    private String rxText;
    private String txText;
    private String rxBytes;
    private String txBytes;
    private String currentRxBw;
    private String currentTxBw;
    private String wanService;
    private String remainingTime;

    public void setConnected(boolean connected) {
        this.connected = connected;
    }

    public void setServiceActive(boolean serviceActive) {
        this.serviceActive = serviceActive;
    }

    public void setDurationText(String durationText) {
        this.durationText = durationText;
    }

    /**
     * The link's duration as "N min ", "---" or "", as the WAN status handler gives it.
     */
    public String getDurationText() {
        return durationText;
    }

    public void setRxText(String rxText) {
        this.rxText = rxText;
    }

    public void setTxText(String txText) {
        this.txText = txText;
    }

    public void setRxBytes(String rxBytes) {
        this.rxBytes = rxBytes;
    }

    public void setTxBytes(String txBytes) {
        this.txBytes = txBytes;
    }

    public void setCurrentRxBw(String currentRxBw) {
        this.currentRxBw = currentRxBw;
    }

    public void setCurrentTxBw(String currentTxBw) {
        this.currentTxBw = currentTxBw;
    }

    public void setWanService(String wanService) {
        this.wanService = wanService;
    }

    public void setRemainingTime(String remainingTime) {
        this.remainingTime = remainingTime;
    }

    /**
     * Null until set; the WAN status handler gives "", "N min " or "---".
     */
    public String getTimeRemaining() {
        return remainingTime;
    }

    /**
     * Returns the text given to setRxText, not the raw count held for getDownloadedBytes.
     */
    public String getTotalDataDownloaded() {
        return rxText;
    }

    /**
     * Transmit-side counterpart of getTotalDataDownloaded, backed by txText.
     */
    public String getTotalDataUploaded() {
        return txText;
    }

    /**
     * The raw received byte count as text, as the router reported it.
     */
    public String getDownloadedBytes() {
        return rxBytes;
    }

    /**
     * Raw transmit count as text, the counterpart of getDownloadedBytes.
     */
    public String getUploadedBytes() {
        return txBytes;
    }
}
