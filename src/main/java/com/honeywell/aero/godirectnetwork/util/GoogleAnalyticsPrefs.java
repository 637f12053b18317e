/*
 * Stores two on/off settings in the default SharedPreferences behind one shared instance: whether
 * analytics is enabled and whether the analytics popup has been shown. Both read as false until
 * written.
 */
package com.honeywell.aero.godirectnetwork.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class GoogleAnalyticsPrefs {

    private static final GoogleAnalyticsPrefs INSTANCE = new GoogleAnalyticsPrefs();

    public static GoogleAnalyticsPrefs getInstance() {
        return INSTANCE;
    }

    private GoogleAnalyticsPrefs() {
    }


    public Boolean isAnalyticsEnabled(Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        return preferences.getBoolean("com.honeywell.aero.godirectnetwork.google.analytics", false);
    }

    public void setAnalyticsEnabled(Context context, Boolean value) {
        // MyApplication is updated before the preference is written; value must not be null, since
        // putBoolean unboxes it.
        MyApplication.getInstance().setAnalyticsEnabled(value);

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);

        final SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("com.honeywell.aero.godirectnetwork.google.analytics", value);
        // commit() writes synchronously on the calling thread and returns whether the write
        // succeeded; that result is not checked here.
        editor.commit();
    }

    public Boolean isAnalyticsPopupShown(Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        return preferences.getBoolean("isGoogleAnalyticsPopupAppeared", false);
    }

    public void setAnalyticsPopupShown(Context context, Boolean value) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        final SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("isGoogleAnalyticsPopupAppeared", value);
        editor.commit();
    }
}
