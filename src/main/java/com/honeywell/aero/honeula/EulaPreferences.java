package com.honeywell.aero.honeula;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Single process-wide holder for the EULA acceptance flag in the default shared preferences.
 */
public class EulaPreferences {

    private static final String KEY_EULA_ACCEPTED = "isEulaAccepted";

    private static final EulaPreferences INSTANCE = new EulaPreferences();

    private EulaPreferences() {
        // singleton, use getInstance()
    }

    public static EulaPreferences getInstance() {
        return INSTANCE;
    }


    public Boolean isEulaAccepted(Context ctx) {
        // using SharedPreferences (from Preferences API) as an app state/data container
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ctx);
        // Returns false when the flag was never stored.
        return prefs.getBoolean(KEY_EULA_ACCEPTED, false);
    }

    /**
     * isAccepted is unboxed, so it must not be null.
     */
    public void setEulaAccepted(Context ctx, Boolean isAccepted) {
        // using SharedPreferences (from Preferences API) as an app state/data container
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ctx);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(KEY_EULA_ACCEPTED, isAccepted);
        // commit writes synchronously, so the flag is on disk before finish runs. Its result is
        // ignored.
        editor.commit();
    }
}
