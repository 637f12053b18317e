/*
 * Parses the flight totals into two public fields. It returns Succeed, or Failure with the
 * exception message when the text is not such an object.
 */
package com.honeywell.aero.godirectnetwork.api.endpoints;

import com.honeywell.aero.godirectnetwork.api.core.ApiResult;
import com.honeywell.aero.godirectnetwork.api.core.ResultStatus;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The data used during a flight: {"totalMb": .., "totalKb": ..}.
 */
public class AnalyticsResponse extends ApiResult {
    public double totalMb;
    public double totalKb;

    @Override
    public ResultStatus parse(String response) {
        try {
            JSONObject json = new JSONObject(response);
            // Both keys are required. If totalKb is missing, totalMb has already been overwritten
            // while totalKb keeps its previous value, and the result is Failure.
            totalMb = json.getDouble("totalMb");
            totalKb = json.getDouble("totalKb");
            return ResultStatus.Succeed;
        } catch (JSONException | NullPointerException e) {
            message = e.getMessage();
            return ResultStatus.Failure;
        }
    }
}
