package com.honeywell.aero.godirectnetwork.api;

import com.honeywell.aero.godirectnetwork.api.core.ApiResult;
import com.honeywell.aero.godirectnetwork.api.core.ResultStatus;

/**
 * The Class SuccessResponseParser.
 */
public class SuccessResponseParser extends ApiResult {

    /**
     * Parses the success.
     *
     * @param json the json
     * @return the result status
     */
    public ResultStatus parse(final String json) {
        // The json is never read, so this always reports Succeed.
        try {

            status = ResultStatus.Succeed;
        } catch (final Exception e) {
            status = ResultStatus.InvalidResponse;
        }
        return status;
    }
}
