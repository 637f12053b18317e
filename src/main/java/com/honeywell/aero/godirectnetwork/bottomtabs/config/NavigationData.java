/*
 * Keeps the aircraft's latest position readings as raw strings and turns them into display text,
 * numbers or a map Location on demand. The setters and raw getters are synchronized. The text,
 * numeric and Location methods read the fields without the lock, so one such call may mix values
 * from different updates. Empty fields show as "---" in the text forms and as the not-available
 * string in getFieldsArray, which also appends the network name from NetworkNameHolder. Most text
 * methods log a parse failure and fall back to the raw string.
 */
package com.honeywell.aero.godirectnetwork.bottomtabs.config;

import android.text.TextUtils;
import android.util.Log;

import com.honeywell.aero.godirectnetwork.R;
import com.honeywell.aero.godirectnetwork.bottomtabs.NetworkNameHolder;
import com.honeywell.aero.godirectnetwork.bottomtabs.config.types.AircraftPositionStatus;
import com.honeywell.aero.godirectnetwork.util.CoordinateParser;
import com.honeywell.aero.godirectnetwork.util.MyApplication;

import us.ba3.me.Location;

public class NavigationData {
    private String latitude = "";
    private String longitude = "";
    private String altitude = "";
    private String speed = "";
    private String heading = "";
    private AircraftPositionStatus status = AircraftPositionStatus.UNKNOWN;

    public synchronized String getAltitude() {
        return altitude;
    }

    public synchronized void setPositionStatus(AircraftPositionStatus status) {
        this.status = status;
    }

    public synchronized void setAltitude(String altitude) {
        this.altitude = altitude;
    }


    /**
     * Removes "ft", trims, and divides by 1000. For example, "35000 ft" becomes "35000", then
     * 35.0, and is returned as "35.0". The local variable shadows the field. When the text does
     * not parse, the string with "ft" removed is returned as is, so "FL350" stays "FL350".
     */
    public String getAltitudeText() {
        if (TextUtils.isEmpty(altitude)) {
            return "---";
        }

        String altitude = this.altitude.replace("ft", "");

        try {
            Double parsedAlt = Double.parseDouble(altitude.trim()) / 100.0 / 10.0;
            altitude = "" + parsedAlt;
        } catch (NumberFormatException e) {
            Log.e("Altitude", e.getLocalizedMessage());
        }

        return altitude;
    }

    public synchronized void setSpeed(String speed) {
        this.speed = speed;
    }

    public synchronized String getSpeed() {
        return speed;
    }

    public synchronized void setHeading(String heading) {
        this.heading = heading;
    }

    public synchronized String getHeadingRaw() {
        return heading;
    }

    public synchronized void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    /**
     * Removes only the degree sign and keeps any other text, so "270°" gives "270".
     */
    public String getHeadingText() {

        if (TextUtils.isEmpty(heading)) {
            return  "---";
        }

        return heading.replace("°", "");
    }

    public synchronized void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public synchronized String getLatitude() {
        return latitude;
    }

    /**
     * Rounds the parsed coordinate to whole degrees. A value parsed as 47.6 gives "48", and one
     * parsed as -122.3 gives "-122". If parsing throws, the raw text is returned instead.
     */
    public String getLatitudeText() {

        if (TextUtils.isEmpty(latitude)) {
            return  "---";
        }

        try {
            return "" + (int) Math.round(CoordinateParser.parseCoordinate(latitude));
        } catch (Exception e) {
            Log.d("NavigationDataModel", Log.getStackTraceString(e));}

        return latitude;
    }

    public synchronized String getLongitude() {
        return longitude;
    }

    /**
     * Applies the same rounding and fallback as getLatitudeText to the longitude.
     */
    public String getLongitudeText() {

        if (TextUtils.isEmpty(longitude)) {
            return  "---";
        }

        try {
            return  "" + (int) Math.round(CoordinateParser.parseCoordinate(longitude));
        } catch (Exception e) {
            Log.d("NavigationDataModel", Log.getStackTraceString(e));
        }

        return  longitude;
    }

    /**
     * Removes "Kts" only and leaves any spaces, so "450 Kts" gives "450 ".
     */
    public String getSpeedText() {

        if (TextUtils.isEmpty(speed)) {
            return  "---";
        }

        return speed.replace("Kts", "");
    }

    /**
     * Numeric heading with the degree sign stripped, so "90.5°" gives 90.5f. An empty, null or
     * unparsable heading gives 0, which cannot be told apart from a real 0.
     */
    public float getHeading() {
        float hdg = 0;
        if (this.heading != null && !this.heading.isEmpty()) {
            try {
                hdg = Float.parseFloat(this.heading.replace("°", ""));
            } catch (Exception e) {

            }
        }
        return hdg;
    }

    /**
     * Returns null unless both coordinates are non-empty and parse. Longitude is parsed first, but
     * Location takes the latitude as its first argument.
     */
    public Location getLocation() {
        Location loc = null;
        try {
            if (!latitude.isEmpty() && !longitude.isEmpty()) {
                Double lon = CoordinateParser.parseCoordinate(longitude);
                Double lat = CoordinateParser.parseCoordinate(latitude);
                loc = new Location(lat, lon);
            }
        } catch (Exception ex) {
            Log.d("Exception", ex.getMessage());
        }
        return loc;
    }


    /**
     * The slots are fixed: latitude, longitude, speed, heading, altitude, network name. Each
     * starts as the not-available string taken from the application instance and is replaced only
     * by a non-empty raw value, without formatting.
     */
    public String[] getFieldsArray() {
        String[] values = new String[6];
        String na = MyApplication.getInstance().getString(R.string.not_available_str);
        for (int i = 0; i < 6; i++){
            values[i] = na;
        }
        if (!latitude.isEmpty()) {
            values[0] = latitude;
        }
        if (!longitude.isEmpty()) {
            values[1] = longitude;
        }
        if (!speed.isEmpty()) {
            values[2] = speed;
        }
        if (!heading.isEmpty()) {
            values[3] = heading;
        }
        if (!altitude.isEmpty()) {
            values[4] = altitude;
        }
        String net = NetworkNameHolder.getNetworkName();
        if (!net.isEmpty()) {
            values[5] = net;
        }
        return values;
    }

    public synchronized AircraftPositionStatus getPositionStatus() {
        return this.status;
    }
}
