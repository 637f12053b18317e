/*
 * A plain holder for nine integer notification preferences (email, SMS, push, outage, speed test,
 * tail, weekly digest, maintenance and marketing), each with a getter and a setter. The repository
 * receives one from the settings response, and the view model publishes it to observers.
 */
package com.honeywell.aero.godirectnetwork.devices.model;

public class NotificationSettings {

    /**
     * Every field starts at 0, so a new object reports 0 for each preference until a setter
     * changes it. The setters store any int without checking its range.
     */
    private int emailAlerts = 0;
    private int smsAlerts = 0;
    private int pushAlerts = 0;
    private int outageAlerts = 0;
    private int speedTestAlerts = 0;
    private int tailAlerts = 0;
    private int weeklyDigest = 0;
    private int maintenanceAlerts = 0;
    private int marketingAlerts = 0;

    public int getTailAlerts() {
        return tailAlerts;
    }
    public void setTailAlerts(int tailAlerts) {
        this.tailAlerts = tailAlerts;
    }
    public int getSpeedTestAlerts()
    {
        return speedTestAlerts;
    }
    public void setSpeedTestAlerts(int speedTestAlerts) {
        this.speedTestAlerts = speedTestAlerts;
    }
    public int getEmailAlerts() {
        return emailAlerts;
    }
    public void setEmailAlerts(int emailAlerts) {
        this.emailAlerts = emailAlerts;
    }
    public int getPushAlerts() {
        return pushAlerts;
    }
    public void setPushAlerts(int pushAlerts) {
        this.pushAlerts = pushAlerts;
    }
    public int getMaintenanceAlerts() {
        return maintenanceAlerts;
    }
    public void setMaintenanceAlerts(int maintenanceAlerts) { this.maintenanceAlerts = maintenanceAlerts; }
    public int getOutageAlerts() {
        return outageAlerts;
    }
    public void setOutageAlerts(int outageAlerts) { this.outageAlerts = outageAlerts; }
    public int getSmsAlerts() {
        return smsAlerts;
    }
    public void setSmsAlerts(int smsAlerts) {
        this.smsAlerts = smsAlerts;
    }
    public int getWeeklyDigest() {
        return weeklyDigest;
    }
    public void setWeeklyDigest(int weeklyDigest) {
        this.weeklyDigest = weeklyDigest;
    }
    public int getMarketingAlerts() {
        return marketingAlerts;
    }
    public void setMarketingAlerts(int marketingAlerts) {
        this.marketingAlerts = marketingAlerts;
    }
}
