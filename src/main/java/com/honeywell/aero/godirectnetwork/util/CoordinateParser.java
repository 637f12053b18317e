/*
 * Every parse and format path ends in one of two private helpers: toText turns signed degrees into
 * the shown coordinate form, and withUnit rounds a number and adds its unit. The public methods
 * differ only in how they read the input and choose between latitude and longitude. Each catches
 * NumberFormatException and hands unreadable text back unchanged, except parseCoordinate(String),
 * which lets the exception through. toAdjustedLocation stands apart: it reads the active
 * navigation data from ConnectionManager and moves a map position forward.
 */
package com.honeywell.aero.godirectnetwork.util;

import com.honeywell.aero.godirectnetwork.bottomtabs.config.ConnectionManager;
import com.honeywell.aero.godirectnetwork.bottomtabs.config.NavigationData;

import java.util.Locale;

import us.ba3.me.Location;

/**
 * Turns the position readings of the satcom terminals, the router and the cloud into the text the
 * navigation screens show, and that text back into degrees.
 * A coordinate is shown as unsigned degrees with four decimals and its hemisphere, "47.6062° N",
 * altitude as "35000ft", speed as "450Kts" and heading as "270°"; NavigationData strips these
 * units again.
 */
public class CoordinateParser {

    /**
     * toAdjustedLocation looks ahead by the navigation work's two-minute interval, so each check
     * sees where the aircraft will be at the next one.
     */
    private static final double LOOKAHEAD_HOURS = 2.0 / 60.0;

    /**
     * Earth's radius in nautical miles, so knots times hours divided by this gives the angle
     * travelled in radians.
     */
    private static final double EARTH_RADIUS_NM = 3440.065;

    /**
     * Reads a coordinate as signed degrees. Accepts the shown form and device forms: decimal
     * degrees with a sign or a hemisphere letter before or after ("-122.3321", "N47.6062",
     * "47.6062° N"), or degrees, minutes and seconds ("47° 36.37'", "W 122 19 55.6"). S and W give
     * negative degrees. Text it cannot read throws NumberFormatException.
     */
    public static Double parseCoordinate(String text) {
        // Upper-casing lets lower-case hemisphere letters match NSEW.
        String value = text.trim().toUpperCase(Locale.US);
        double sign = 1;
        // Only one letter is taken: the first character if it is a hemisphere letter, otherwise
        // the last. Empty text skips this and then fails in parseDouble.
        if (!value.isEmpty()) {
            char first = value.charAt(0);
            char last = value.charAt(value.length() - 1);
            if ("NSEW".indexOf(first) >= 0) {
                sign = (first == 'S' || first == 'W') ? -1 : 1;
                value = value.substring(1);
            } else if ("NSEW".indexOf(last) >= 0) {
                sign = (last == 'S' || last == 'W') ? -1 : 1;
                value = value.substring(0, value.length() - 1);
            }
        }
        // Degree, minute and second marks, quotes, colons and whitespace all separate fields, so
        // "47° 36.37'" gives ["47", "36.37"].
        String[] parts = value.trim().split("[°'\"\\s:]+");
        double degrees = Double.parseDouble(parts[0]);
        // The startsWith test also catches "-0", which is not below zero. The sign moves into sign
        // so that minutes and seconds add to a positive magnitude: "-122 30" gives -122.5.
        if (degrees < 0 || parts[0].startsWith("-")) {
            sign = -sign;
            degrees = -degrees;
        }
        if (parts.length > 1) {
            // For example, "47° 36.37'" gives 47 + 36.37 / 60, which toText shows as 47.6062.
            degrees += Double.parseDouble(parts[1]) / 60;
        }
        if (parts.length > 2) {
            // Any fields after the seconds are ignored.
            degrees += Double.parseDouble(parts[2]) / 3600;
        }
        return sign * degrees;
    }

    /**
     * A terminal's coordinate reading in any form parseCoordinate(String) reads, as shown text.
     * A reading it cannot read is returned unchanged.
     */
    public static String parseCoordinate(String value, CoordinateType type) {
        try {
            // The type picks the hemisphere letter, not the letter in the input, so a reading of
            // "W 122" shown as Latitude becomes "122.0000° S".
            return toText(parseCoordinate(value), type);
        } catch (NumberFormatException e) {
            return value;
        }
    }

    /**
     * The ViaSat platform reading: like parseCoordinate, except that longitudes may count east
     * from 0 to 360 degrees; those beyond 180 are taken as west.
     */
    public static String parsePlatformCoordinate(String value, CoordinateType type) {
        try {
            double degrees = parseCoordinate(value);
            // For example, "237.5" as Longitude gives 237.5 - 360 = -122.5, shown as "122.5000°
            // W". Latitudes are never shifted.
            if (type == CoordinateType.Longitude && degrees > 180) {
                degrees -= 360;
            }
            return toText(degrees, type);
        } catch (NumberFormatException e) {
            return value;
        }
    }

    /**
     * The router's navigation text, whose hemisphere letter tells latitude (N, S) from longitude
     * (E, W). Without a letter the signed degrees are kept, as "-122.3321". Text it cannot read
     * is returned unchanged.
     */
    public static String parseLatLng(String value) {
        try {
            double degrees = parseCoordinate(value);
            String upper = value.toUpperCase(Locale.US);
            // E or W is tested before N or S, so text holding letters of both kinds is shown as a
            // longitude.
            if (upper.indexOf('E') >= 0 || upper.indexOf('W') >= 0) {
                return toText(degrees, CoordinateType.Longitude);
            } else if (upper.indexOf('N') >= 0 || upper.indexOf('S') >= 0) {
                return toText(degrees, CoordinateType.Latitude);
            }
            // The sign is kept and four decimals are shown, so "-122.3" gives "-122.3000".
            return String.format(Locale.US, "%.4f", degrees);
        } catch (NumberFormatException e) {
            return value;
        }
    }

    /**
     * Signed decimal degrees, as the cloud and the ViaSat terminal give them, as shown text.
     * Anything else ("--", "") is returned unchanged.
     */
    public static String formatCoordinate(String degrees, CoordinateType type) {
        try {
            // Unlike parseCoordinate(String), this accepts no hemisphere letter and no minutes or
            // seconds, only what Double.parseDouble reads.
            return toText(Double.parseDouble(degrees.trim()), type);
        } catch (NumberFormatException e) {
            return degrees;
        }
    }

    /**
     * Zero counts as N or E. The sign moves into the letter and the absolute value is shown with
     * four decimals, so -33.8688 gives "33.8688° S".
     */
    private static String toText(double degrees, CoordinateType type) {
        char hemisphere;
        if (type == CoordinateType.Latitude) {
            hemisphere = degrees < 0 ? 'S' : 'N';
        } else {
            hemisphere = degrees < 0 ? 'W' : 'E';
        }
        return String.format(Locale.US, "%.4f° %c", Math.abs(degrees), hemisphere);
    }

    /**
     * Feet: "35000" gives "35000ft".
     */
    public static String parseAltitude(String value) {
        return withUnit(value, "ft");
    }

    /**
     * Knots: "449.6" gives "450Kts".
     */
    public static String parseSpeed(String value) {
        return withUnit(value, "Kts");
    }

    /**
     * Degrees: "270" gives "270°".
     */
    public static String parseHeading(String value) {
        return withUnit(value, "°");
    }

    /**
     * Uses the same rounding and unit as parseHeading.
     */
    public static String formatCourse(String course) {
        return withUnit(course, "°");
    }

    public static String formatSpeed(String speed) {
        return withUnit(speed, "Kts");
    }

    /**
     * Nautical miles: "1250" gives "1250 NM".
     */
    public static String formatDistance(String distance) {
        return withUnit(distance, " NM");
    }

    /**
     * A number is rounded to a whole one and given the unit. Empty or other text ("--") is
     * returned trimmed, null as null.
     */
    private static String withUnit(String value, String unit) {
        // A null value passes through as null.
        if (value == null) {
            return null;
        }
        String text = value.trim();
        try {
            // Math.round rounds half up, so "449.5" gives "450Kts" and "-0.5" gives "0ft".
            return Math.round(Double.parseDouble(text)) + unit;
        } catch (NumberFormatException e) {
            return text;
        }
    }

    /**
     * Where the aircraft will be after LOOKAHEAD_HOURS on the active navigation data's heading and
     * speed, along a great circle. With no known speed this is the given position.
     */
    public static Location toAdjustedLocation(Location location) {
        NavigationData navigation = ConnectionManager.getActiveNavigation();
        double speed;
        try {
            speed = Double.parseDouble(navigation.getSpeedText().trim());
        } catch (NumberFormatException e) {
            // The heading is still read. With a distance of 0 the formulas give back the starting
            // point, apart from the longitude wrap below.
            speed = 0;
        }
        // For example, 450 knots gives 450 × 2 / 60 = 15 NM, which is an angle of 15 / 3440.065 ≈
        // 0.00436 radians.
        double distance = speed * LOOKAHEAD_HOURS / EARTH_RADIUS_NM;
        // In these formulas a heading of 0 moves the point north and a heading of 90 moves it
        // east.
        double heading = Math.toRadians(navigation.getHeading());
        double latitude = Math.toRadians(location.latitude);
        double longitude = Math.toRadians(location.longitude);

        // Great-circle destination: the new latitude comes from the start latitude, the angle
        // travelled and the heading. The new longitude then uses that latitude.
        double adjustedLatitude = Math.asin(Math.sin(latitude) * Math.cos(distance)
                + Math.cos(latitude) * Math.sin(distance) * Math.cos(heading));
        double adjustedLongitude = longitude + Math.atan2(Math.sin(heading) * Math.sin(distance) * Math.cos(latitude),
                Math.cos(distance) - Math.sin(latitude) * Math.sin(adjustedLatitude));

        double longitudeDegrees = Math.toDegrees(adjustedLongitude);
        // back into -180..180 after crossing the antimeridian
        longitudeDegrees = ((longitudeDegrees + 540) % 360) - 180;
        return new Location(Math.toDegrees(adjustedLatitude), longitudeDegrees);
    }
}
