/*
 * Builds the list of speed test setting choices from a JSON array, each choice having a display
 * name and a value.
 */
package com.honeywell.aero.godirectnetwork.bottomtabs.speedtest.parser;

import android.util.Log;

import com.honeywell.aero.godirectnetwork.bottomtabs.speedtest.setting.SpeedTestSettingType;
import com.honeywell.aero.godirectnetwork.util.JsonUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SpeedTestOptionParser {

    public static List<SpeedTestSettingType> parseOptions(JSONArray json) {
        List<SpeedTestSettingType> options = new ArrayList<>();

        // A null array gives an empty list that does not include the Automatic entry.
        if (json != null) {
            try {
                // Added before the loop, so for a non-null array this entry leads the list; an
                // array of two options gives three entries.
                options.add(new SpeedTestSettingType("Automatic", "auto"));

                // A missing name or value key throws and ends the loop; the entries added before
                // it are kept and returned.
                for (int i = 0; i < json.length(); i++) {
                    JSONObject jsonObject = json.getJSONObject(i);
                    String name = JsonUtil.orEmpty(jsonObject.getString("name"));
                    String testRadioButtonValue = JsonUtil.orEmpty(jsonObject.getString("value"));
                    SpeedTestSettingType optionHolder = new SpeedTestSettingType(name, testRadioButtonValue);

                    options.add(optionHolder);
                }
            } catch (JSONException e) {
                Log.d("JXLocationResponseParser", Log.getStackTraceString(e));
            } catch (Exception e) {
                Log.d("JXLocationResponseParser", Log.getStackTraceString(e));
            }
        }

        return options;
    }

}
