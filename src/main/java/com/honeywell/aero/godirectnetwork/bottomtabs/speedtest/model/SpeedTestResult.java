/*
 * Reads one speed test result from a JSON object, keeping its status and the test duration taken
 * from the nested options object.
 */
package com.honeywell.aero.godirectnetwork.bottomtabs.speedtest.model;

import org.json.JSONException;
import org.json.JSONObject;

public class SpeedTestResult {
    private Status status;
    private double duration;

    public double getDuration() {
        return this.duration;
    }

    public Status getStatus() {
        return this.status;
    }

    /**
     * A missing or mistyped key throws JSONException, which is printed and swallowed; fields read
     * before the failure keep their values and the rest stay null or 0.0. The location and rtt
     * reads store nothing but still end parsing if those keys are absent.
     */
    public SpeedTestResult(JSONObject jSONObject) {
        try {
            this.status = Status.fromLabel(jSONObject.getString("status"));
            JSONObject jSONObject2 = jSONObject.getJSONObject("options");
            if (jSONObject2 != null) {
                this.duration = jSONObject2.getDouble("duration");
                jSONObject2.getString("location");
            }
            jSONObject.getDouble("rtt");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public enum Status {
        ok("ok"),
        timeout("timeout"),
        unknown("unknown");
        
        private final String label;

        private Status(String str) {
            this.label = str;
        }

        /**
         * Labels match case-insensitively, so "OK" gives ok; an unknown or null label returns
         * null.
         */
        public static Status fromLabel(String str) {
            for (Status status : values()) {
                if (status.label.equalsIgnoreCase(str)) {
                    return status;
                }
            }
            return null;
        }
    }
}
