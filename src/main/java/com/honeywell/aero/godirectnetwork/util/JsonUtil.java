/*
 * Small helpers for reading JSON values and normalising strings for display.
 */
package com.honeywell.aero.godirectnetwork.util;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtil {

    public static Double getDoubleOrNull(String property, JSONObject jsonObject) {
        try {
            // getDouble throws JSONException when the key is absent or the value cannot be read as
            // a number; both cases return null.
            return jsonObject.getDouble(property);
        } catch (JSONException je) {
            return null;
        }
    }

    public static String orDefaultDash(String s) {
        // null, the empty string and the text "null" all show as "--".
        return (s == null || s.equals("null") || s.isEmpty()) ? "--" : s;
    }

    public static Boolean parseYes(String s) {
        return !TextUtils.isEmpty(s) && (s.toLowerCase().equals("yes"));
    }

    public static String orEmpty(String s) {
        return (s == null || s.equals("null") || s.isEmpty()) ? "" : s;
    }

    public static int identity(int i) {
        return i;
    }
}
