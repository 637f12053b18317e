/*
 * Holds one fleet entry's strings and link items, and picks the label to show for it.
 */
package com.honeywell.aero.godirectnetwork.fleetscreen.data;

import java.util.Collections;
import java.util.List;

public class FleetStatus {

    private List<LinkEntry> items;

    /**
     * Accessors use differently named fields: the statusText methods use connectionState, the unit
     * methods use mode, the connection-state methods use unit, and the mode methods use
     * statusText; each getter still returns what its own setter stored.
     */
    private String title, subtitle, category, unit, connectionState, mode, statusText, detail;

    public String getStatusText() {
        return this.connectionState;
    }

    public void setItems(List<LinkEntry> items) {
        // Stores the caller's own list, so the sort in pickLabel reorders that list.
        this.items = items;
    }

    public void setStatusText(String value) {
        this.connectionState = value;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getUnit() {
        return mode;
    }

    public void setUnit(String unit) {
        this.mode = unit;
    }

    public String getConnectionState() {
        return unit;
    }

    public void setConnectionState(String mode) {
        this.unit = mode;
    }

    public String getMode() {
        return statusText;
    }

    public void setMode(String status) {
        this.statusText = status;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public List<LinkEntry> getItems() {
        return items;
    }

    public void setDetail(String value) {
        this.detail = value;
    }

    public String getDetail() {
        return detail;
    }

    /**
     * For an airflow entry (ignoring case) whose connection state is connected and that has items,
     * this sorts the items by LinkEntry's ordering. It then returns the first description whose
     * label is connected and that is not "--", or else the title. Example: sorted entries
     * (connected, "--") then (connected, "Link A") give "Link A".
     */
    public String pickLabel() {
        if (this.getCategory().equalsIgnoreCase("airflow") &&
                this.getConnectionState().equalsIgnoreCase("connected") &&
                this.getItems() != null &&
                this.getItems().size() > 0) {
            Collections.sort(this.getItems());
            if (this.getItems() != null && this.getItems().size() >= 1) {
                for (LinkEntry entry : this.getItems()) {
                    if(entry.getLabel().equalsIgnoreCase("connected"))
                    {
                        if(!"--".equals(entry.getDescription())) {
                            return entry.getDescription();
                        }
                    }
                }
            }

        }
        return this.getTitle();
    }
}
