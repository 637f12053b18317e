/*
 * Stores a non-empty reply as the value; both branches report Succeed, and an empty reply keeps
 * the previous value (null if none) and sets the message "Refresh".
 */
package com.honeywell.aero.godirectnetwork.api;

import com.honeywell.aero.godirectnetwork.api.core.ApiResult;
import com.honeywell.aero.godirectnetwork.api.core.ResultStatus;

/**
 * Request that has a simple string value
 */
public class StringValueRequest extends ApiResult {


    private String value;

    public ResultStatus parse(String value) {
        status = ResultStatus.Failure;
        if (!value.isEmpty()) {
            this.value = value;
            status = ResultStatus.Succeed;
        } else  {
            status = ResultStatus.Succeed;
            message = "Refresh";
        }
        return status;
    }

    public String getValue() {
        return value;
    }
}
