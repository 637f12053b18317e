/*
 * Sorts a temperature reading into three labelled states. fromReading parses the text as a whole
 * integer and applies fixed bounds.
 */
package com.honeywell.aero.godirectnetwork.bottomtabs.config.types;

import android.util.Log;

public enum TemperatureState {
    NORMAL("Normal"),
    OVERHEAT("Overheat"),
    UNKNOWN("Unknown");

    /**
     * Display text of each state.
     */
    public final String label;

    TemperatureState(String label) {
        this.label = label;
    }

    /**
     * NORMAL covers -19 to 60 and OVERHEAT covers anything above 60. Null or non-integer text
     * becomes -100, so it returns UNKNOWN, as does -20 or below.
     */
    public static TemperatureState fromReading(String temperature)
    {
        int temp;
        try
        {
            // Any parse failure, including "25.5" or " 25" with a space, is logged and mapped to
            // -100.
            temp = Integer.parseInt(temperature);
        } catch (Exception e){
            Log.e("ViasatKuTemperature", "not int");
            temp = -100;
        }

        if(temp > -20 && temp <= 60)
            return NORMAL;

        if(temp > 60)
            return OVERHEAT; //Hot

        return UNKNOWN; //UNKNOWN
    }
}
