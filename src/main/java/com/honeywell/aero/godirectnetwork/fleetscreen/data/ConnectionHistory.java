/*
 * A ConnectionHistory is one connection record: a timestamp string, an overall connection status,
 * and the link entries seen at that time. getActiveLink, getConnectionLabel and getDisplayStatus
 * share one rule. Only when the status is Active_Enabled and links exist does the first Connected
 * link decide; otherwise the first link stands in, and without either they return null or the
 * no-data string. Records order by their parsed yyyy-MM-dd HH:mm:ss timestamp, while recency and
 * formatted times come from DateConverter.
 */
package com.honeywell.aero.godirectnetwork.fleetscreen.data;

import android.util.Log;

import com.honeywell.aero.godirectnetwork.R;
import com.honeywell.aero.godirectnetwork.util.DateConverter;
import com.honeywell.aero.godirectnetwork.util.MyApplication;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class ConnectionHistory implements Serializable, Comparable<ConnectionHistory> {

    private String timestamp;
    private String connectionStatus;
    private List<FleetStatus> links;

    public ConnectionHistory() {
    }

    public void setRemark(String remark) {
    }

    /**
     * Finds a status detail entry with a title of checkText and returns the detail field.
     * @param checkText The title to match
     * @return The detail value returned, or "--".
     */
    private String findAttributeValue(String checkText) {
        if (links != null && links.size() > 0) {
            for (FleetStatus item : links) {
                String attribute = item.getTitle();
                if (attribute.equalsIgnoreCase(checkText.toLowerCase())) {
                    final String NO_DATA = "--";
                    // Same fallback as Aircraft's findAttributeValue: a "--" detail becomes
                    // "Aggregation" for airflow entries and the subtitle otherwise.
                    String attributeDetail = !item.getDetail().equalsIgnoreCase(NO_DATA) ? item.getDetail() : (item.getCategory().equalsIgnoreCase("airflow") ? "Aggregation" : item.getSubtitle());
                    return attributeDetail;
                }
            }
        }

        return "--";
    }

    private Date parseDateTime() {
        final String TIMESTAMP_FORMAT = "yyyy-MM-dd HH:mm:ss";
        // A new formatter is made on each call, in the device's default time zone, unlike the GMT
        // parsing in Aircraft.
        final SimpleDateFormat timestampFormatter = new SimpleDateFormat(TIMESTAMP_FORMAT);

        Date date = null;

        try {
            // A null timestamp or one that fails to parse yields null, which compareTo sorts after
            // every parsed record.
            date = timestamp == null ? null : timestampFormatter.parse(timestamp);
        } catch (ParseException e) {
            Log.d("LinkConnectionHistory", Log.getStackTraceString(e));
        }

        return date;
    }

    //Uses the detail of the first link. When it has no data, the category of the link's first item
    //is used if it has data, otherwise the link's subtitle.
    private String resolveDisplayValue() {
        // Needs a non-empty links list; both callers check for this before calling.
        FleetStatus item = links.get(0);
        String displayName = item.getDetail();
        String NO_DATA = MyApplication.getInstance().getString(R.string.noData);
        // No-data here means the noData resource string, not the literal "--" that
        // findAttributeValue checks.
        if (displayName.equalsIgnoreCase(NO_DATA)) {
            // Falls back to the first item's category when an item exists and its category is not
            // no-data; otherwise it uses the link's own subtitle.
            displayName = ((item.getItems() != null && item.getItems().size() > 0) && !(item.getItems().get(0).getCategory().equalsIgnoreCase(NO_DATA)) ? item.getItems().get(0).getCategory() : item.getSubtitle());
        }

        return displayName;
    }

    /**
     * A record whose timestamp cannot be parsed is treated as later than one that can; two such
     * records compare equal.
     */
    @Override
    public int compareTo(ConnectionHistory obj) {
        // Both timestamps are parsed again on every comparison; nothing is cached.
        Date dateTime1 = parseDateTime();
        Date dateTime2 = obj.parseDateTime();

        if (dateTime1 != null && dateTime2 != null) {
            return dateTime1.compareTo(dateTime2);
        }

        // e.g. this record unparsed and the other parsed gives 1, the reverse gives -1, and two
        // unparsed records give 0.
        return dateTime1 == null ? (dateTime2 == null ? 0 : 1) : -1;
    }

    public String getConnectionStatus() {
        return connectionStatus;
    }

    public void setLinks(List<FleetStatus> linkList) {
        links = linkList == null ? null : Collections.unmodifiableList(linkList);
    }
    // Parses the date part of the timestamp
    public Date getDate() {
        final String DATE_FORMAT = "yyyy-MM-dd";
        final SimpleDateFormat timestampFormatter = new SimpleDateFormat(DATE_FORMAT);

        Date date = null;

        try {
            // SimpleDateFormat parses the leading yyyy-MM-dd and ignores the time that follows, so
            // a full timestamp gives midnight of that day in the default zone.
            date = timestampFormatter.parse(timestamp);
        } catch (ParseException e) {
            Log.d("LinkConnectionHistory", Log.getStackTraceString(e));
        }

        if (date != null) {
            timestampFormatter.format(date);
        }

        return date;
    }


    public void setConnectionStatus(String connectionStatus) {
        this.connectionStatus = connectionStatus;
    }

    public String getDisplayTime() {
        return DateConverter.formatDayMonthYear(timestamp);
    }

    public void setSource(String source) {
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public void setHost(String host) {

    }

    public String getTimestamp() {
        return timestamp;
    }

    public FleetStatus getActiveLink() {
        // Returns the first Connected link, else the first link, and null when the status is not
        // Active_Enabled or there are no links.
        if (connectionStatus != null && connectionStatus.equals("Active_Enabled")) {
            List<FleetStatus> links = this.links;
            if (links != null && links.size() > 0) {
                for (FleetStatus item : links) {
                    if (item.getConnectionState().equals("Connected")) {
                        return item;
                    }
                }
                return links.get(0);
            }
        }
        return null;
    }

    public String getConnectionLabel() {
        String connectionLabel = MyApplication.getInstance().getString(R.string.noData);

        if (connectionStatus != null && connectionStatus.equals("Active_Enabled")) {
            if (links != null && links.size() > 0) {
                for (FleetStatus item : links) {
                    if (item.getConnectionState().equals("Connected")) {
                        // A Connected link returns its own state, so the label is the literal
                        // "Connected".
                        return item.getConnectionState();
                    }
                }

                // With no link connected, a first link that resolves to real data gives the
                // not-connected string, while one that resolves to no-data keeps the no-data
                // string.
                connectionLabel = !resolveDisplayValue().equals(connectionLabel) ? MyApplication.getInstance().getString(R.string.not_connected_str) : connectionLabel;

            }
        }

        return connectionLabel;
    }

    public List<FleetStatus> getLinks() {
        return links == null ? null : Collections.unmodifiableList(links);
    }

    public String getDisplayStatus() {
        String connectionStatus = MyApplication.getInstance().getString(R.string.noData);

        if (this.connectionStatus != null && this.connectionStatus.equals("Active_Enabled")) {
            if (links != null && links.size() > 0) {
                for (FleetStatus item : links) {
                    if (item.getConnectionState().equals("Connected")) {
                        // The Connected link's label is matched by title, ignoring case, against
                        // every link, and that entry's detail or fallback is returned.
                        return findAttributeValue(item.pickLabel());
                    }
                }

                // No link connected: the first link's resolved value is shown, using the
                // noData-based fallback rather than "--".
                connectionStatus = resolveDisplayValue();
            }
        }

        return connectionStatus;
    }

    public boolean isRecent() {
        // Same 15-minute threshold that Aircraft uses for its nearby flag.
        return DateConverter.minutesSince(timestamp) <= 15;
    }

    public String getFormattedTime() {
        return DateConverter.formatTime(timestamp);
    }
}
