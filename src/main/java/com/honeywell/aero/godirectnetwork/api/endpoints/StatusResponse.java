/*
 * Keeps the raw reply in data. The status field gives Succeed for "success" in any letter case,
 * Failure for any other word, and InvalidResponse when the text is not an object with a string
 * status.
 */
package com.honeywell.aero.godirectnetwork.api.endpoints;

import com.honeywell.aero.godirectnetwork.api.core.ApiResult;
import com.honeywell.aero.godirectnetwork.api.core.ResultStatus;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A cloud reply that only says whether the request was done: {"status": "success"} or another word.
 */
public class StatusResponse extends ApiResult {

    /**
     * Reads status as NetworkClient.send sets it, so this is false until the reply has been
     * processed.
     */
    public boolean isSuccess() {
        return status == ResultStatus.Succeed;
    }

    @Override
    public ResultStatus parse(String response) {
        data = response;
        try {
            return "success".equalsIgnoreCase(new JSONObject(response).getString("status"))
                    ? ResultStatus.Succeed : ResultStatus.Failure;
        } catch (JSONException | NullPointerException e) {
            return ResultStatus.InvalidResponse;
        }
    }
}
