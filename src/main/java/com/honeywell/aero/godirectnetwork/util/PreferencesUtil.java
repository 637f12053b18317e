/*
 * Static helpers over SharedPreferences. Most read and write one private app-wide file reached
 * through MyApplication.getInstance(), so they need the application's onCreate to have run. The
 * rest take a file name and context from the caller. Writes use apply, which updates memory at
 * once and saves to disk in the background. Integer maps are stored as a JSON string and string
 * lists as a string set, and each put must be paired with a get on the same file and key.
 */
package com.honeywell.aero.godirectnetwork.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public class PreferencesUtil {

    public static String getUpdateInterval(String fetchTime) {
        // The argument is itself the key. With nothing stored, the interval reads as "5 Minutes".
        return PreferencesUtil.getAppString(fetchTime, "5 Minutes");
    }

    public static void setAppString(String key, String value) {
        SharedPreferences.Editor editor = MyApplication.getInstance().getSharedPreferences("com.honeywell.aero.godirectnetwork", 0).edit();
        editor.putString(key, value);
        editor.apply();
    }

    /**
     * Writes to the same app-wide file as setAppString, in one chained call.
     */
    public static void putAppString(String key, String value, Context context) {
        MyApplication.getInstance().getSharedPreferences("com.honeywell.aero.godirectnetwork", 0).edit().putString(key, value).apply();
    }

    public static void setAppBoolean(String key, boolean value) {
        SharedPreferences.Editor editor = MyApplication.getInstance().getSharedPreferences("com.honeywell.aero.godirectnetwork", 0).edit();
        editor.putBoolean(key, value);
        editor.apply();
    }

    /**
     * Returns true when the key was never written.
     */
    public static boolean getAppBooleanDefaultTrue(String key) {
        return MyApplication.getInstance().getSharedPreferences("com.honeywell.aero.godirectnetwork", 0).getBoolean(key, true);
    }

    public static boolean getAppBoolean(String key, boolean defaultValue) {
        return MyApplication.getInstance().getSharedPreferences("com.honeywell.aero.godirectnetwork", 0).getBoolean(key, defaultValue);
    }

    public static void removeAppPreference(String key) {
        MyApplication.getInstance().getSharedPreferences("com.honeywell.aero.godirectnetwork", 0).edit().remove(key).apply();
    }

    public static String getAppString(String key, String defaultValue) {
        return MyApplication.getInstance().getSharedPreferences("com.honeywell.aero.godirectnetwork", 0).getString(key, defaultValue);
    }

    /**
     * Missing keys read as an empty string, as they do in getString below.
     */
    public static String getAppStringDefaultEmpty(String key) {
        return MyApplication.getInstance().getSharedPreferences("com.honeywell.aero.godirectnetwork", 0).getString(key, "");
    }

    public static void setString(String prefsName, String key, Context context, String value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(prefsName, 0).edit();
        editor.putString(key, value);
        editor.apply();
    }

    public static String getString(String prefsName, String key, Context context) {
        return context.getSharedPreferences(prefsName, 0).getString(key, "");
    }

    public static void putIntMap(Map<String, Integer> networkMap, Context context, String prefsName, String key) {
        SharedPreferences settings = context.getSharedPreferences(prefsName,
                0);
        if (settings != null) {
            String jsonText = "";
            JSONObject jsonObject;
            // The map becomes JSON text, so {"wifi": 2} is stored as the string {"wifi":2}.
            jsonObject = new JSONObject(networkMap);
            jsonText = jsonObject.toString();
            SharedPreferences.Editor editor = settings.edit();
            // The old entry is removed and applied before the new value is put. The final apply
            // leaves the JSON text in place.
            editor.remove(key).apply();
            editor.putString(key, jsonText);
            editor.apply();
        }
    }

    public static void putStringSet(Context context, String prefsName, List<String> networkMap, String key) {
        SharedPreferences settings = context.getSharedPreferences(prefsName,
                0);
        SharedPreferences.Editor editor = settings.edit();
        // Converting to a set drops duplicates and order: ["a", "b", "a"] is stored as two
        // entries.
        editor.putStringSet(key, new HashSet<>(networkMap));
        editor.apply();
    }

    public static List<String> getStringSet(Context context, String prefsName, String key) {
        SharedPreferences settings = context.getSharedPreferences(prefsName,
                0);
        // A missing key yields the empty default, so an empty list comes back. The copy into a new
        // list means callers never hold the stored set itself.
        Set<String> stringSet = settings.getStringSet(key, new HashSet<>());
        List<String> array = new ArrayList<>();
        if (stringSet.size()>0) {
            array = new ArrayList<>(stringSet);
        }
        return array;
    }

    public static Map<String, Integer> getIntMap(Context context, String prefsName, String key) {
        Map<String, Integer> jsonPairs = new LinkedHashMap<>();
        SharedPreferences settings = context.getSharedPreferences(prefsName,
                0);
        if (settings != null) {
            try {
                // A missing key parses as "{}", which gives an empty map.
                String saved = settings.getString(key, new JSONObject()
                        .toString());
                JSONObject jsonObject = new JSONObject(saved);
                // The LinkedHashMap keeps the order in which JSONObject yields its keys.
                Iterator<String> keysItr = jsonObject.keys();
                while (keysItr.hasNext()) {
                    String _key = keysItr.next();
                    Integer _value = jsonObject.getInt(_key);
                    jsonPairs.put(_key, _value);
                }
            } catch (Exception e) {
                Log.d("PreferencesUtil", Log.getStackTraceString(e));
            }
        }
        return jsonPairs;
    }

    public static int getIntrusionWarningThreshold() {
        // Defaults to 3 when no threshold has been saved.
        return MyApplication.getInstance().getSharedPreferences("com.honeywell.aero.godirectnetwork", 0).getInt("intrusion_warning_threshold", 3);
    }

    public static void setIntrusionWarningThreshold(int threshold) {
        SharedPreferences.Editor editor = MyApplication.getInstance().getSharedPreferences("com.honeywell.aero.godirectnetwork", 0).edit();
        editor.putInt("intrusion_warning_threshold", threshold);
        editor.apply();
    }

}
