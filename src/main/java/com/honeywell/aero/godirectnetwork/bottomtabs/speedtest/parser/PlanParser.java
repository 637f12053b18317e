/*
 * Turns a JSON array of plan objects into SpeedPlan instances, reading a name and the four cir and
 * mir strings from each element in array order.
 */
package com.honeywell.aero.godirectnetwork.bottomtabs.speedtest.parser;

import android.util.Log;

import com.honeywell.aero.godirectnetwork.bottomtabs.speedtest.setting.SpeedPlan;
import com.honeywell.aero.godirectnetwork.util.JsonUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PlanParser {

    public static List<SpeedPlan> parsePlans(JSONArray json) {

        List<SpeedPlan> plans = new ArrayList<>();

        // A null array yields an empty list rather than null.
        if (json != null) {
            try {
                // Parsing stops at the first bad element: the exception is logged and the plans
                // built so far are returned, so an error in the third of five items gives a
                // two-item list.
                for (int i = 0; i < json.length(); i++) {

                    JSONObject jsonObject = json.getJSONObject(i);

                    // getString throws JSONException for a missing key before orEmpty is reached,
                    // so if any of the five keys is absent the loop ends.
                    String name = JsonUtil.orEmpty(jsonObject.getString("name"));
                    String cirDown = JsonUtil.orEmpty(jsonObject.getString("cir_down"));
                    String mirDown = JsonUtil.orEmpty(jsonObject.getString("mir_down"));
                    String cirUp = JsonUtil.orEmpty(jsonObject.getString("cir_up"));
                    String mirUp = JsonUtil.orEmpty(jsonObject.getString("mir_up"));

                    SpeedPlan plan = new SpeedPlan(name,
                            cirDown,
                            mirDown,
                            cirUp,
                            mirUp);
                    plans.add(plan);
                }
            } catch (JSONException e) {
                Log.d("JXPlanResponseParser", Log.getStackTraceString(e));
            } catch (Exception e) {
                Log.d("JXPlanResponseParser", Log.getStackTraceString(e));
            }
        }

        return plans;
    }
}
