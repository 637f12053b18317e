/*
 * Holds one subscription plan as string fields filled by setters, and turns its used and total
 * data into display text. Numeric strings are normalized through Double.parseDouble. The
 * placeholders "--" and "---" pass through untouched. The aircraft type decides the unit: a type
 * containing "jx" in any case is formatted by FileSizeUtils.formatGb, and any other type gets
 * thousands formatting plus " MB". The class is Serializable so SubscriptionActivity can hand it
 * to SubscriptionDetails as an Intent extra.
 */
package com.honeywell.aero.godirectnetwork.bottomtabs.more.moreActivites.subscription;

import com.honeywell.aero.godirectnetwork.util.FileSizeUtils;

import java.io.Serializable;
import java.util.Collections;
import java.util.List;

public class Subscription implements Serializable{

    private String planName;
    private String aircraftType;
    private String startDate;
    private String endDate;
    private String usedData;
    private String totalData;

    /**
     * Returns the total as a double string, so "1024" becomes "1024.0". totalData must be set,
     * because a null throws on equals, and any other non-numeric text throws
     * NumberFormatException.
     */
    public String getTotalData() {

        if(!totalData.equals("--") && !totalData.equals("---")) {

            return String.valueOf(Double.parseDouble(totalData));
        }
        return totalData;
    }

    private String formatTotalValue() {

        return formatJxSize(getTotalData());

    }

    private String formatJxSize(String sizeData) {

        return FileSizeUtils.formatGb(sizeData);
    }

    /**
     * Picks the unit from the argument itself rather than from the aircraft type. Text containing
     * "jx" goes to formatGb; anything else goes to formatThousands with " MB" appended.
     */
    public String formatTailUsage(String usedData) {

        if(usedData.toLowerCase().contains("jx")) {

            return formatJxSize(usedData);

        } else {
            return FileSizeUtils.formatThousands(usedData) + " MB";
        }

    }

    private String formatUsedValue() {
        return formatJxSize(getUsedData());
    }

    private List<Integer> aircraftIds;
    private List<String> aircraftNames;

    private int tailCount;

    public void setTailCount(int tailCount) {
        this.tailCount = tailCount;
    }

    public void setAircraftIds(List<Integer> aircraftIds) {

        // Stores an unmodifiable view, so callers cannot change the list through this object,
        // though later changes to the list passed in still show through; null stays null.
        this.aircraftIds = aircraftIds != null ? Collections.unmodifiableList(aircraftIds) : null;
    }

    /**
     * Uses the same placeholder check as getTotalData, then formats the normalized number with
     * thousands grouping; no unit is added here.
     */
    public String getTotalDataFormatted() {

        if(!totalData.equals("--") && !totalData.equals("---")) {

            return FileSizeUtils.formatThousands(String.valueOf(Double.parseDouble(totalData)));
        }
        return totalData;
    }

    /**
     * Unlike formatTailUsage, chooses GB or MB from the aircraft type, which must be non-null.
     */
    public String formatRemaining(String remainingData) {

        if(getAircraftType().toLowerCase().contains("jx")) {

            return FileSizeUtils.formatGb(remainingData);
        } else {

            return FileSizeUtils.formatThousands(remainingData) + " MB";

        }

    }

    public void setAircraftNames(List<String> aircraftNames) {

        this.aircraftNames = aircraftNames != null ? Collections.unmodifiableList(aircraftNames) : null;
    }

    /**
     * Gives the total as shown to the user: GB text for "jx" types, otherwise the
     * thousands-formatted number followed by " MB".
     */
    public String getTotalDisplay() {

        if(getAircraftType().toLowerCase().contains("jx")) {
            return formatTotalValue();

        } else {
            return getTotalDataFormatted() + " MB";

        }
    }

    public void setTotalData(String totalData) {
        this.totalData = totalData;

    }

    /**
     * Mirrors getTotalData for the used amount, with the same null and NumberFormatException
     * rules.
     */
    public String getUsedData() {

        if(!usedData.equals("---") && !usedData.equals("--")) {

            return String.valueOf(Double.parseDouble(usedData));
        }
        return usedData;
    }

    public void setUsedData(String usedData) {
        this.usedData = usedData;
    }

    public String getUsedDataFormatted() {

        if(!usedData.equals("--") && !usedData.equals("---")) {

            return FileSizeUtils.formatThousands(String.valueOf(Double.parseDouble(usedData)));
        }
        return usedData;
    }

    /**
     * Used-data counterpart of getTotalDisplay, choosing the unit by the same "jx" test on the
     * aircraft type.
     */
    public String getUsedDisplay() {
        if(getAircraftType().toLowerCase().contains("jx")) {

            return formatUsedValue();

        } else {

            return getUsedDataFormatted() + " MB";
        }
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public void setAircraftType(String aircraftType) {
        this.aircraftType = aircraftType;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setPlanName(String planName) {
        this.planName = planName;
    }

    public int getTailCount() {
        return tailCount;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getAircraftType() {
        return aircraftType;
    }

    public String getPlanName() {
        return planName;
    }

    public String getStartDate() {
        return startDate;
    }

    /**
     * Wraps the list again on read; returns null when no ids were ever set.
     */
    public List<Integer> getAircraftIds() {
        return aircraftIds != null ? Collections.unmodifiableList(aircraftIds) : null;
    }

    public List<String> getAircraftNames() {
        return aircraftNames != null ? Collections.unmodifiableList(aircraftNames) : null;
    }
}
