/*
 * Holds one fleet aircraft's identity, position, motion and flight fields as the raw strings it
 * was given, and turns them into display values on demand. The flight and arrival strings are
 * parsed in GMT into epoch seconds, and the elapsed and remaining hour getters build on those. The
 * connection getters read only the first connection history entry of the attached FleetSummary,
 * and only while the aircraft is in flight. getDisplayName also refreshes the nearby flag as a
 * side effect, so isNearby reflects the last getDisplayName call.
 */
package com.honeywell.aero.godirectnetwork.fleetscreen.data;

import android.util.Log;

import com.honeywell.aero.godirectnetwork.R;
import com.honeywell.aero.godirectnetwork.util.CoordinateParser;
import com.honeywell.aero.godirectnetwork.util.CoordinateType;
import com.honeywell.aero.godirectnetwork.util.DateConverter;
import com.honeywell.aero.godirectnetwork.util.FileSizeUtils;
import com.honeywell.aero.godirectnetwork.util.MyApplication;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import us.ba3.me.Location;

public class Aircraft {

    private String tailNumber;
    private int index;
    /**
     * Null until addLocation creates it on first use.
     */
    private List<Location> locations;
    private String airline;
    /**
     * Kept as text and formatted by toFields through CoordinateParser.formatDistance.
     */
    private String distance;
    private int position;
    /**
     * Set only through setLocation; toLocation builds a separate Location from the latitude and
     * longitude strings instead of reading this.
     */
    private Location location;
    /**
     * Boxed so it can be unset; getActive reads unset as false.
     */
    private Boolean active;
    /**
     * Kept as text; getSpeedValue parses it and falls back to 0.
     */
    private String speed;
    private Boolean inFlight;
    /**
     * Decimal text that toLocation parses; FleetStore treats "--" here as no position.
     */
    private String latitude;
    private String longitude;
    private String course;
    private String departureTime;
    /**
     * Read by getArrivalEpochSeconds as MM/dd/yyyy HH:mm:ss in GMT.
     */
    private String arrivalDate;
    /**
     * Read by getFlightEpochSeconds as MM-dd-yyyy, combined with flightTime when that is present.
     */
    private String flightDate;
    private String departureCode;
    private String destination;
    private String altitude;
    private String eta;
    /**
     * Optional HH:mm followed by a literal Z, appended to flightDate only when it is set and not a
     * placeholder.
     */
    private String flightTime;
    private String statusDetail;
    private String status;
    private int priority;
    private int count;
    private String groupKey;
    /**
     * Written only by getDisplayName: true when the first connection record is at most 15 minutes
     * old.
     */
    private boolean nearby = false;

    public Aircraft() {
    }

    /**
     * Keeps the text before the first slash, e.g. "14:05/UTC" gives "14:05", and a value with no
     * slash comes back whole. Needs a non-null value, so setDepartureTime and setEta must be given
     * one.
     */
    private String extractFirstSegment(String value) {
        String[] parts = value.split("/");
        return parts[0];
    }


    private String getDistance() {
        return distance;
    }

    private String getSpeed() {
        return speed;
    }

    private String getCourse() {
        return course;
    }

    /**
     * Finds a status detail entry with a title of checkText and returns the detail field.
     *
     * @param checkText The title to match
     * @param links     The list to check against
     * @return The detail value returned, or "--".
     */
    private String findAttributeValue(String checkText, List<FleetStatus> links) {
        if (links != null && links.size() > 0) {
            for (FleetStatus entry : links) {
                String attribute = entry.getTitle();
                // The title is compared ignoring case, so lower-casing checkText does not change
                // the match; the first matching entry in list order wins.
                if (attribute.equalsIgnoreCase(checkText.toLowerCase())) {
                    final String NO_DATA = "--";
                    // A detail of "--" in any case is replaced: airflow entries report
                    // "Aggregation", every other entry its subtitle.
                    String attributeDetail = !entry.getDetail().equalsIgnoreCase(NO_DATA) ? entry.getDetail() : (entry.getCategory().equalsIgnoreCase("airflow") ? "Aggregation" : entry.getSubtitle());
                    return attributeDetail;
                }
            }
        }

        return "--";
    }

    private void setNearby(boolean nearby) {
        this.nearby = nearby;
    }

    /**
     * Provides a status for the flight in the form of (status)
     * It will provide (On Ground) instead of (Parked) or (Arrived)
     *
     * @return the status in parentheses
     */
    public String getStatusLabel() {
        // Needs a status to be set, since equals is called on it.
        String status = getStatus();

        // Parked and arrived both collapse to the on-ground string, e.g. a parked aircraft gives
        // "(" + on-ground text + ")", while any other status is wrapped unchanged.
        return (status.equals(MyApplication.getInstance().getString(R.string.fleet_parked)) || status.equals(MyApplication.getInstance().getString(R.string.fleet_arrived))) ? "(" + MyApplication.getInstance().getString(R.string.fleet_on_ground) + ")" : "(" + status + ")";
    }

    public String getFlightTime() {
        return flightTime;
    }

    public String getDestination() {
        return destination;
    }

    public int getPosition() {
        return position;
    }

    public long getFlightEpochSeconds() {
        // Stays 0 when the date is missing, is one of the placeholders "null" or "---", or fails
        // to parse; the hour getters read 0 as no start.
        long flightDateSeconds = 0;
        String dateFormat = "MM-dd-yyyy";

        if (getFlightDate() != null && (!getFlightDate().equals("null") && !getFlightDate().equals("---"))) {
            String flightDateTime = getFlightDate();

            // With a time present the pattern grows to MM-dd-yyyy HH:mm'Z', so a date plus
            // "10:30Z" parses as 10:30 GMT on that day; without one the date is taken as midnight
            // GMT.
            if (getFlightTime() != null && (!getFlightTime().equals("null") && !getFlightTime().equals("---"))) {
                flightDateTime += " " + getFlightTime();
                dateFormat = dateFormat + " HH:mm'Z'";
            }

            SimpleDateFormat dateFormatter = new SimpleDateFormat(dateFormat);
            // GMT matches the literal Z suffix and keeps the result independent of the device time
            // zone.
            dateFormatter.setTimeZone(TimeZone.getTimeZone("GMT"));

            Date date = null;
            try {
                date = dateFormatter.parse(flightDateTime);
            } catch (ParseException e) {
                Log.d("", Log.getStackTraceString(e));
            }

            if (date != null) {
                // Milliseconds to whole seconds, truncating.
                flightDateSeconds = date.getTime() / 1000L;
            }
        }
        return flightDateSeconds;
    }

    // MM/dd/yyyy HH:mm:ss
    public long getArrivalEpochSeconds() {
        long arrivalDateSeconds = 0;

        // Same placeholder checks as the flight date, but with no separate time field, so the
        // string itself must hold both date and time.
        if (getArrivalDate() != null && (!getArrivalDate().equals("null") && !getArrivalDate().equals("---"))) {
            SimpleDateFormat dateFormatter = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
            // GMT here too, so arrival and flight seconds share one clock.
            dateFormatter.setTimeZone(TimeZone.getTimeZone("GMT"));

            Date date = null;
            try {
                date = dateFormatter.parse(getArrivalDate());
            } catch (ParseException e) {
                Log.d("", Log.getStackTraceString(e));
            }

            if (date != null) {
                arrivalDateSeconds = date.getTime() / 1000L;
            }
        }
        return arrivalDateSeconds;
    }

    /** Hours from the flight's start (getFlightEpochSeconds) until now; 0 without a start. */
    public double getElapsedHours() {
        long start = getFlightEpochSeconds();
        // Math.max clamps a start in the future to 0; e.g. a start 5400 seconds ago gives 5400 /
        // 3600 = 1.5 hours.
        return start > 0 ? Math.max(0, System.currentTimeMillis() / 1000L - start) / 3600.0 : 0;
    }

    /** Hours from now until the flight's end (getArrivalEpochSeconds); 0 without an end or once it is past. */
    public double getRemainingHours() {
        long end = getArrivalEpochSeconds();
        // e.g. an arrival 2700 seconds away gives 0.75 hours, and an arrival 60 seconds in the
        // past gives 0.
        return end > 0 ? Math.max(0, end - System.currentTimeMillis() / 1000L) / 3600.0 : 0;
    }

    public String getGroupKey() {
        return groupKey;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setStatusInfo(FleetSummary statusInfo) {
        this.statusInfo = statusInfo;
    }

    public void setActive(Boolean active) {
        this.active = active;
    }

    public void setGroupKey(String group) {
        groupKey = group;
    }

    public void setTags(List<String> tags) {
    }

    public void addLocation(Location location) {
        // The list is created lazily, so getters on locations would see null until the first add.
        if (locations == null) {
            locations = new ArrayList<>();
        }
        locations.add(location);
    }

    public int getCount() {
        return count;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setInFlight(Boolean inFlight) {
        this.inFlight = inFlight;
    }

    public void setLocation(Location location) {
        this.location = location;
    }

    public void setRemarks(String remarks) {

    }

    public String getDepartureCode() {
        return departureCode;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getFlightDate() {
        return flightDate;
    }

    public void setPosition(int loc) {
        position = loc;
    }

    public void setTimeZone(String timeZone) {
    }

    public String getArrivalDate() {
        return arrivalDate;
    }

    public void setDepartureCode(String code) {
        departureCode = code;
    }

    public String getDepartureTime() {
        // Title-cased on read; the stored value already had any slash suffix cut off by
        // setDepartureTime.
        return FileSizeUtils.toTitleCase(departureTime);
    }

    public void setFlightDate(String date) {
        flightDate = date;
    }

    public Location getLocation() {
        return location;
    }

    public void setArrivalDate(String date) {
        arrivalDate = date;
    }

    public String getAirline() {
        return airline;
    }

    public void setDepartureTime(String time) {
        departureTime = extractFirstSegment(time);
    }

    public String getAltitude() {
        return altitude;
    }

    public void setAirline(String name) {
        airline = name;
    }

    public float getSpeedValue() {
        float value = 0.0f;

        if (speed != null) {
            // Any parse failure, e.g. a placeholder such as "--", leaves 0, the same result as a
            // missing speed.
            try {
                value = Float.parseFloat(speed);
            } catch (Exception e) {
            }
        }

        return value;
    }

    /**
     * The course in degrees; null or non-numeric gives 0, as getSpeedValue does for speed.
     */
    public float getCourseValue() {
        try {
            return course == null ? 0.0f : Float.parseFloat(course);
        } catch (NumberFormatException e) {
            return 0.0f;
        }
    }

    public void setFuelLevel(String level) {
    }

    public Boolean getActive() {
        // A missing value counts as not active, so the readers that unbox it get false.
        return active != null && active;
    }

    public void setRegistration(String reg) {

    }

    public Boolean getInFlight() {
        // A missing value counts as not in flight, as for active.
        return inFlight != null && inFlight;
    }

    public void setAltitude(String altitude) {
        this.altitude = altitude;
    }

    public String getDisplayName() {
        // Stays null unless statusInfo is set, the aircraft is in flight and there is at least one
        // history entry.
        String displayNameStr = null;
        if (statusInfo != null && getInFlight()) {
            List<ConnectionHistory> entries = statusInfo.getEntries();
            if (entries != null && entries.size() > 0) {
                // Only the entry at index 0 is read; nothing here sorts the entries.
                ConnectionHistory item = entries.get(0);
                String displayTime = item.getTimestamp();
                // Side effect: 15 minutes or less since this record marks the aircraft nearby, and
                // anything older clears the flag.
                setNearby(DateConverter.minutesSince(displayTime) <= 15);
                // Day-month-year and time are formatted separately from the same timestamp and
                // joined with a space.
                displayNameStr = DateConverter.formatDayMonthYear(displayTime) + " " + DateConverter.formatTime(displayTime);
            }
        }
        return displayNameStr;
    }

    public void setSpeed(String speedStr) {
        speed = speedStr;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setRoute(String route) {

    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public boolean isNearby() {
        return nearby;
    }

    public us.ba3.me.Location toLocation() {
        us.ba3.me.Location mapLocation = null;
        try {
            // Both strings must parse as doubles; a null or non-numeric value throws, is logged,
            // and leaves the result null.
            Double longitudeDbl = Double.parseDouble(getLongitude());
            Double latDbl = Double.parseDouble(getLatitude());

            // The map Location takes latitude first, so the parse order above does not matter.
            mapLocation = new us.ba3.me.Location(latDbl, longitudeDbl);
        } catch (Exception e) {
            Log.d("Exception", e.getMessage());
        }

        return mapLocation;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public int getIndex() {
        return index;
    }

    public void setComment(String comment) {

    }

    public String getLongitude() {
        return longitude;
    }

    public void setWeather(String weather) {

    }

    public void setEta(String etaStr) {
        eta = extractFirstSegment(etaStr);
    }

    /**
     * Formats latitude, longitude, speed, course, distance and tail number.
     *
     * @return Formatted aircraft data string array.
     */
    public String[] toFields() {
        // Callers read these by position, in the order of the navigation titles: latitude,
        // longitude, speed, course (heading), distance, tail number.
        return new String[]{
                CoordinateParser.formatCoordinate(getLatitude(), CoordinateType.Latitude),
                CoordinateParser.formatCoordinate(getLongitude(), CoordinateType.Longitude),
                CoordinateParser.formatSpeed(getSpeed()),
                CoordinateParser.formatCourse(getCourse()),
                CoordinateParser.formatDistance(getDistance()),
                getTailNumber()
        };
    }

    /**
     * Provides the status information for the current aircraft.
     *
     * @return status info, or null when not set.
     */
    public FleetSummary getStatusInfo() {
        return statusInfo;
    }

    /**
     * Attached through setStatusInfo; while it is null the connection getters return their no-data
     * defaults.
     */
    private FleetSummary statusInfo;

    public void setStatusDetail(String detail) {
        statusDetail = detail;
    }

    public int getPriority() {
        return priority;
    }

    public void setCabin(String str) {
    }

    public String getConnectionStatus() {
        // Stays the no-data string when statusInfo is missing, the aircraft is not in flight, the
        // first history entry is not Active_Enabled, or that entry has no links.
        String connectionStatus = MyApplication.getInstance().getString(R.string.noData);

        if (statusInfo != null && getInFlight()) {
            List<ConnectionHistory> entries = statusInfo.getEntries();
            if (entries != null && entries.size() > 0) {
                ConnectionHistory linkHistory = entries.get(0);
                if (linkHistory.getConnectionStatus().equals("Active_Enabled")) {
                    List<FleetStatus> links = linkHistory.getLinks();
                    if (links != null && links.size() > 0) {
                        for (FleetStatus link : links) {
                            // The first Connected link decides: its label is looked up by title
                            // among the same links, giving that entry's detail or the
                            // airflow/subtitle fallback.
                            if (link.getConnectionState().equals("Connected")) {
                                return findAttributeValue(link.pickLabel(), links);
                            }
                        }

                        // With no link connected, the first link's raw detail is shown, without
                        // the "--" fallback that findAttributeValue applies.
                        connectionStatus = links.get(0).getDetail();
                    }
                }
            }
        }

        return connectionStatus;
    }

    public void setCourse(String crs) {
        course = crs;
    }

    public String getEta() {
        // Title-cased on read, like getDepartureTime; setEta has already cut off any slash suffix.
        return FileSizeUtils.toTitleCase(eta);
    }

    public void setTailNumber(String tail) {
        tailNumber = tail;
    }

    public String getStatusDetail() {
        return statusDetail;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getTailNumber() {
        return tailNumber;
    }

    public void setFlightTime(String flightTime) {
        this.flightTime = flightTime;
    }

    public String getStatus() {
        return status;
    }

    public void setDestinationCode(String code) {
        destination = code;
    }
}
