/*
 * Holds one speed test result: the measured ping, speeds and CIR quality values, with the tail,
 * network and date they belong to, plus related objects set by callers. Its text getters turn the
 * raw numbers into display strings and show "---" whenever a value is zero or negative. The date
 * is kept as a Date. The nested DateConverter turns it into epoch milliseconds and back. The date
 * getters format it either in GMT or in the device time zone.
 */
package com.honeywell.aero.godirectnetwork.database;

import com.honeywell.aero.godirectnetwork.bottomtabs.speedtest.TestDirection;
import com.honeywell.aero.godirectnetwork.bottomtabs.speedtest.Protocol;
import com.honeywell.aero.godirectnetwork.bottomtabs.speedtest.TestType;
import com.honeywell.aero.godirectnetwork.bottomtabs.speedtest.model.SpeedTestHistory;
import com.honeywell.aero.godirectnetwork.bottomtabs.speedtest.model.SpeedTestSnapshot;
import com.honeywell.aero.godirectnetwork.bottomtabs.speedtest.model.SpeedTestSummary;
import com.honeywell.aero.godirectnetwork.util.FileSizeUtils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class JXSpeedTest {

    /**
     * Row key; the JXSpeedTests table declares id as INTEGER PRIMARY KEY AUTOINCREMENT.
     */
    private long id;

    /**
     * May be null; every date text getter then returns an empty string instead of formatting.
     */
    private Date date;

    private String network;

    private double ping;

    private String plan;

    private String server;

    private String service;

    private String type;

    private String wifi;

    private boolean movedToTrash;

    private String tailNumber;

    private double downloadSpeed;

    private double uploadSpeed;

    /**
     * Shown as a whole number followed by " %"; values of zero or below count as missing.
     */
    private double cirDownloadQuality;

    private double cirUploadQuality;

    private SpeedTestHistory speedTestDetails = null;

    /**
     * Starts false and is separate from movedToTrash; the two flags are set independently.
     */
    private boolean deleted = false;

    private SpeedTestSummary status;

    private TestDirection listener;

    private TestType source;

    private SpeedTestSnapshot mode;

    private Protocol callback;

    public String getWifi() {
        return wifi;
    }

    public boolean isMovedToTrash() {
        return movedToTrash;
    }

    public boolean isDeleted() {
        return deleted;
    }

    /**
     * Rounds to the nearest whole percent, so 87.6 gives "88 %", and 0 or a negative value gives
     * "---".
     */
    public String getCirUploadQualityText() {
        return getCirUploadQuality() > 0 ? Math.round(getCirUploadQuality()) + " %" : "---";
    }

    /**
     * The stored speed goes through toMegabytes, then the US locale forces a dot as decimal
     * separator with two places, so a converted value of 12.3 gives "12.30 Mbps" on any device;
     * zero or below gives "---".
     */
    public String getUploadSpeedText() {
        return getUploadSpeed() > 0 ? String.format(new Locale("en", "US"), "%.02f", FileSizeUtils.toMegabytes(getUploadSpeed())) + " Mbps" : "---";
    }

    public String getCirDownloadQualityText() {
        return getCirDownloadQuality() > 0 ? Math.round(getCirDownloadQuality()) + " %" : "---";
    }

    public void setCirDownloadQuality(double cirDownloadQuality) {
        this.cirDownloadQuality = cirDownloadQuality;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setSpeedTestListener(TestDirection listener) {
        this.listener = listener;
    }

    public void setCallback(Protocol callback) {
        this.callback = callback;
    }

    public void setSource(TestType source) {
        this.source = source;
    }

    public void setSpeedTestStatus(SpeedTestSummary status) {
        this.status = status;
    }

    public void setSpeedTestDetails(SpeedTestHistory speedTestDetails) {
        this.speedTestDetails = speedTestDetails;
    }

    public void setMode(SpeedTestSnapshot mode) {
        this.mode = mode;
    }

    public void setNetwork(String network) {
        this.network = network;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public void setUnused(boolean unused) {
    }

    /**
     * Same rule as getUploadSpeedText, applied to downloadSpeed.
     */
    public String getDownloadSpeedText() {
        return getDownloadSpeed() > 0 ? String.format(new Locale("en", "US"), "%.02f", FileSizeUtils.toMegabytes(getDownloadSpeed())) + " Mbps" : "---";
    }

    public void setCirUploadQuality(double cirUploadQuality) {
        this.cirUploadQuality = cirUploadQuality;
    }

    public double getCirDownloadQuality() {
        return cirDownloadQuality;
    }

    public void setPlan(String plan) {
        this.plan = plan;
    }

    public void setMovedToTrash(boolean movedToTrash) {
        this.movedToTrash = movedToTrash;
    }

    public void setDownloadSpeed(double downloadSpeed) {
        this.downloadSpeed = downloadSpeed;
    }

    public void setServer(String server) {
        this.server = server;
    }

    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }

    public double getCirUploadQuality() {
        return cirUploadQuality;
    }

    public void setService(String service) {
        this.service = service;
    }

    public void setPing(double ping) {
        this.ping = ping;
    }

    public Date getDate() {
        return date;
    }

    public void setUploadSpeed(double uploadSpeed) {
        this.uploadSpeed = uploadSpeed;
    }

    public void setTailNumber(String tailNumber) {
        this.tailNumber = tailNumber;
    }

    /**
     * A new SimpleDateFormat is made on each call, so no formatter is shared between threads. Its
     * zone is set to GMT, so the instant prints as "yyyy-MM-dd HH:mm:ss +0000" whatever the device
     * zone; a null date yields "".
     */
    public String getDateText() {
        if (getDate() != null) {
            DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss ZZZ");
            format.setTimeZone(TimeZone.getTimeZone("GMT"));
            return format.format(getDate());
        } else {
            return "";
        }
    }

    public void setType(String type) {
        this.type = type;
    }

    public TestDirection getSpeedTestListener() {
        return listener;
    }

    public void setWifi(String wifi) {
        this.wifi = wifi;
    }

    public double getDownloadSpeed() {
        return downloadSpeed;
    }

    public long getId() {
        return id;
    }

    public String getNetwork() {
        return network;
    }

    public double getPing() {
        return ping;
    }

    /**
     * The cast truncates instead of rounding, so a ping of 42.9 gives "42"; 0 or below gives
     * "---".
     */
    public String getPingText() {
        return getPing() > 0 ? "" + (int) getPing() : "---";
    }

    /**
     * Same truncation as getPingText with " ms" added, e.g. "42 ms".
     */
    public String getPingMsText() {
        return getPing() > 0 ? (int) getPing() + " ms" : "---";
    }

    public SpeedTestSummary getSpeedTestStatus() {
        return status;
    }

    public String getPlan() {
        return plan;
    }

    public Protocol getCallback() {
        return callback;
    }

    public SpeedTestHistory getSpeedTestDetails() {
        return speedTestDetails;
    }

    public String getServer() {
        return server;
    }

    public String getService() {
        return service;
    }

    public TestType getSource() {
        return source;
    }

    /**
     * Formatted in the device's default time zone and locale, so the full month name follows the
     * device language, unlike getDateText.
     */
    public String getDateFormattedDay() {
        if (getDate() != null) {
            return new SimpleDateFormat("MMMM dd, yyyy").format(getDate());
        } else {
            return "";
        }
    }

    /**
     * Also in the device time zone; HH is the 24-hour clock.
     */
    public String getTimeText() {
        if (getDate() != null) {
            return new SimpleDateFormat("HH:mm:ss").format(getDate());
        } else {
            return "";
        }
    }

    public String getTailNumber() {
        return tailNumber;
    }

    public SpeedTestSnapshot getMode() {
        return mode;
    }

    public String getType() {
        return type;
    }

    public double getUploadSpeed() {
        return uploadSpeed;
    }

    /**
     * Maps between Date and epoch milliseconds for storage; null passes through both ways, so a
     * missing date stays missing rather than becoming 0.
     */
    static class DateConverter {
        public static Long toLong(Date date) {
            return date == null ? null : date.getTime();
        }

        public static Date toDate(Long timestamp) {
            return timestamp == null ? null : new Date(timestamp);
        }
    }
}
