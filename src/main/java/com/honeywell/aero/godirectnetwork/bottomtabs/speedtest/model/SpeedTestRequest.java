/*
 * Carries the inputs of one speed test run: the setting option, the plan, the test type and a JSON
 * array of raw results. It is a plain mutable holder in which every field starts null until its
 * setter is called, and getters return the stored references as they are.
 */
package com.honeywell.aero.godirectnetwork.bottomtabs.speedtest.model;

import com.honeywell.aero.godirectnetwork.bottomtabs.speedtest.TestType;
import com.honeywell.aero.godirectnetwork.bottomtabs.speedtest.setting.SpeedPlan;
import com.honeywell.aero.godirectnetwork.bottomtabs.speedtest.setting.SpeedTestSettingType;

import org.json.JSONArray;

public class SpeedTestRequest {

    private SpeedTestSettingType option;
    private SpeedPlan plan;
    private TestType server;
    /**
     * Set directly from the caller's array, so later changes to that array show here.
     */
    private JSONArray rawResults;

    public JSONArray getRawResults() {
        return rawResults;
    }

    public void setServer(TestType server) {
        this.server = server;
    }

    public void setOption(SpeedTestSettingType option) {
        this.option = option;
    }

    public void setPlan(SpeedPlan plan) {
        this.plan = plan;
    }

    public void setRawResults(JSONArray rawResults) {
        this.rawResults = rawResults;
    }

    public SpeedTestSettingType getOption() {
        return option;
    }

    public SpeedPlan getPlan() {
        return plan;
    }

    public TestType getServer() {
        return server;
    }
}
