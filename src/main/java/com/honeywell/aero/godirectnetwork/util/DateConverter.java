/*
 * Converts timestamp strings and Date objects into display strings for dates, clock times and
 * elapsed minutes. Each string method parses with a fixed input pattern and reformats with a fixed
 * output pattern. On bad input it falls back to a placeholder, which is "---", an empty string or
 * the noData string resource depending on the method. Parse errors are only logged and never
 * thrown, so callers always get a string or a number back. Formatters are created on every call,
 * so no SimpleDateFormat instance is shared between threads.
 */
package com.honeywell.aero.godirectnetwork.util;

import android.util.Log;

import com.honeywell.aero.godirectnetwork.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

public class DateConverter {

    /**
     * Reads "yyyy-MM-dd HH:mm:ss" and returns the full month name, day and year in the default
     * locale and time zone. Null, the literal "null", "---" and unparseable input all give "---".
     */
    public static String formatLongDate(String d) {
        String result = "---";

        if (d != null && !d.equals("null") && !d.equals("---")) {
            SimpleDateFormat inputFormatted = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

            Date date = null;

            try {
                date = inputFormatted.parse(d);
            } catch (ParseException e) {
                Log.d("DateConverter", Log.getStackTraceString(e));
            }

            SimpleDateFormat outputFormat = new SimpleDateFormat("MMMM dd, yyyy");

            if (date != null)
                result = outputFormat.format(date);
        }

        return result;
    }

    public static String formatShortDate(Date d) {
        String result = "---";

        // A null Date returns the noData resource string, not the "---" set above.
        if (null != d) {
            SimpleDateFormat sdf = new SimpleDateFormat("dd-MMM-yyyy");
            result = sdf.format(d);
        } else {
            result = MyApplication.getInstance().getString(R.string.noData);
        }

        return result;
    }

    public static String formatDayMonthYear(String d)
    {
        String result = "---";

        // Null, "null" or the noData text itself give noData. A non-empty string that fails to
        // parse keeps "---".
        if (d != null && !d.equals("null") && !d.equals(MyApplication.getInstance().getString(R.string.noData))) {
            SimpleDateFormat inputFormatted = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date date = null;

            try {
                date = inputFormatted.parse(d);
            } catch (ParseException e) {
                Log.d("DateConverter", Log.getStackTraceString(e));
            }

            SimpleDateFormat outputFormat = new SimpleDateFormat("dd-MMM-yyyy");

            if (date != null)
                result = outputFormat.format(date);
        }
        else {
            result = MyApplication.getInstance().getString(R.string.noData);
        }

        return result;
    }

    public static String formatUtcTime(Date d) {
        String result = "";

        if(null != d) {
            SimpleDateFormat nowFormatted = new SimpleDateFormat("HH:mm");
            // Prints the hour and minute in GMT whatever the device zone, then appends "Z", so an
            // instant at 09:05 UTC gives "09:05Z".
            nowFormatted.setTimeZone(TimeZone.getTimeZone("GMT"));
            result = nowFormatted.format(d) + "Z";
        }
        else {
            result = MyApplication.getInstance().getString(R.string.noData);
        }

        return result;
    }

    /**
     * Works like formatLongDate, but the input uses slashes, "MM/dd/yyyy HH:mm:ss", and the output
     * has no comma after the day.
     */
    public static String formatLongDateSlash(String d) {
        String result = "---";

        if (d != null && !d.equals("null") && !d.equals("---")) {
            SimpleDateFormat inputFormatted = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");

            Date date = null;

            try {
                date = inputFormatted.parse(d);
            } catch (ParseException e) {
                Log.d("DateConverter", Log.getStackTraceString(e));
            }

            SimpleDateFormat outputFormat = new SimpleDateFormat("MMMM dd yyyy");

            if (date != null)
                result = outputFormat.format(date);
        }

        return result;
    }


    public static String formatUsDate(String d) {
        String result = "---";


        if (d != null && !d.equals("null") && !d.equals("---")) {
            SimpleDateFormat inputFormatted = new SimpleDateFormat("MM/dd/yyyy", Locale.US);
            // Parser and printer both use UTC, so midnight UTC parsed from "MM/dd/yyyy" prints
            // back as "MM-dd-yyyy" on the same calendar day. With different zones on the two
            // sides, the day could shift.
            inputFormatted.setTimeZone(TimeZone.getTimeZone("UTC"));
            Date date = null;

            try {
                date = inputFormatted.parse(d);
            } catch (ParseException e) {
                Log.d("DateConverter", Log.getStackTraceString(e));
            }

            SimpleDateFormat outputFormat = new SimpleDateFormat("MM-dd-yyyy");
            outputFormat.setTimeZone(TimeZone.getTimeZone("UTC"));

            if (date != null)
                result = outputFormat.format(date);
        }

        return result;
    }

    /**
     * Returns the minutes between d and now. Gives 0 for null, "null", "---" or any parse error.
     */
    public static long minutesSince(String d) {

        long diffMinute = 0;

        if (d != null && !d.equals("null") && !d.equals("---")) {
            SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

            SimpleDateFormat outputFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            // Now is printed as UTC wall-clock text and then parsed back in the default zone, the
            // same zone used for d, so d is read as a UTC wall-clock time. With now at 14:30 UTC
            // and d at 14:00 on the same day, the result is 30.
            outputFormat.setTimeZone(TimeZone.getTimeZone("UTC"));

            String output = outputFormat.format(new Date());

            Date date = null;
            Date dateNow = null;

            try {
                dateNow = inputFormat.parse(output);
            } catch (ParseException e) {
                Log.d("DateConverter", Log.getStackTraceString(e));
            }

            try {
                date = inputFormat.parse(d);
            } catch (ParseException e) {
                Log.d("DateConverter", Log.getStackTraceString(e));
            }

            if (date != null && dateNow != null) {
                long diff = dateNow.getTime() - date.getTime();
                // toMinutes truncates toward zero, so 90 seconds gives 1, and a d in the future
                // gives a negative count.
                diffMinute = TimeUnit.MILLISECONDS.toMinutes(diff);
            }
        }

        return diffMinute;
    }

    /**
     * Unlike the other string methods, every failure here, including an unparseable string,
     * returns the noData resource text.
     */
    public static String formatTime(String d)
    {
        String result = "";

        if (d != null && !d.equals("null") && !d.equals(MyApplication.getInstance().getString(R.string.noData))) {
            SimpleDateFormat inputFormatted = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date date = null;

            try {
                date = inputFormatted.parse(d);
            } catch (ParseException e) {
                Log.d("DateConverter", Log.getStackTraceString(e));
            }

            SimpleDateFormat outputFormat = new SimpleDateFormat("HH:mm");

            if (date != null)
                result = outputFormat.format(date);
            else
                result = MyApplication.getInstance().getString(R.string.noData);
        }
        else {
            result = MyApplication.getInstance().getString(R.string.noData);
        }

        return result;
    }


    /**
     * Reads "MM/dd/yyyy HH:mm:ss" and keeps only "HH:mm" in the default zone; bad input gives
     * "---".
     */
    public static String formatTimeFromSlash(String d) {
        String result = "---";

        if (d != null && !d.equals("null") && !d.equals("---")) {
            SimpleDateFormat inputFormatted = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");

            Date date = null;

            try {
                date = inputFormatted.parse(d);
            } catch (ParseException e) {
                Log.d("DateConverter", Log.getStackTraceString(e));
            }

            SimpleDateFormat outputFormat = new SimpleDateFormat("HH:mm");

            if (date != null)
                result = outputFormat.format(date);
        }

        return result;
    }


}
