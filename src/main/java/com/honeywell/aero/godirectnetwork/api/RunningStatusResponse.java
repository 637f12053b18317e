/*
 * Reads the mode and running fields of a JSON object and records whether the service is running.
 */
package com.honeywell.aero.godirectnetwork.api;

import org.json.JSONObject;

import com.honeywell.aero.godirectnetwork.api.core.ApiResult;
import com.honeywell.aero.godirectnetwork.api.core.ResultStatus;

public class RunningStatusResponse extends ApiResult {

    private boolean running;

    public boolean isRunning() {
        return this.running;
    }

    public ResultStatus parse(String s) {

        try {
            String mode;
            Boolean isRunning;
            JSONObject jsonObject = new JSONObject(s);

            mode = jsonObject.getString("mode");
            isRunning = jsonObject.getBoolean("running");

            // mode "auto" with running true gives true. mode "disabled" with running true, or any
            // mode with running false, gives false.
            this.running = !mode.equals("disabled") && isRunning;
            status = ResultStatus.Succeed;
        }
        catch (Exception e) {
            // Bad JSON or a missing key leaves running at its previous value.
            status = ResultStatus.InvalidResponse;
        }
        return status;
    }
}
