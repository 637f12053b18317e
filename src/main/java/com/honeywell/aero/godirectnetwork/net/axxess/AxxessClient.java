/*
 * Wraps RequestManager's no-retry send so that each request ends in one ApiResult. request passes
 * the request through, and the response callback turns the raw response, message and error type
 * into a Succeed or Failure result for the caller. A single eagerly built instance is shared and
 * holds no state between calls.
 */
package com.honeywell.aero.godirectnetwork.net.axxess;

import android.text.TextUtils;

import com.honeywell.aero.godirectnetwork.api.core.ApiCallback;
import com.honeywell.aero.godirectnetwork.api.core.ApiResult;
import com.honeywell.aero.godirectnetwork.api.core.ErrorType;
import com.honeywell.aero.godirectnetwork.api.core.RequestManager;
import com.honeywell.aero.godirectnetwork.api.core.ResponseCallback;
import com.honeywell.aero.godirectnetwork.api.core.ResultStatus;

/**
 * Shared single instance that sends requests to the Axxess unit.
 */
public class AxxessClient {
    /**
     * Created when the class loads, so getInstance needs no locking.
     */
    private static final AxxessClient instance = new AxxessClient();

    private AxxessClient() {
    }

    public static AxxessClient getInstance() {
        return instance;
    }

    /**
     * Sent without retry. A non-empty body is Succeed and kept in data; an error or an empty body
     * is Failure with the message.
     */
    public void request(AxxessRequest request, final ApiCallback callback) {
        RequestManager.getInstance().requestWithoutRetry(request, new ResponseCallback() {
            @Override
            public void onComplete(String response, String message, ErrorType errorType) {
                // With a null callback the response is dropped.
                if (callback != null) {
                    ApiResult result = new ApiResult() {
                    };
                    // An error type decides the result even when a body came back, and data then
                    // stays unset.
                    if (errorType != null || TextUtils.isEmpty(response)) {
                        result.status = ResultStatus.Failure;
                        result.message = message;
                    } else {
                        result.data = response;
                        result.status = ResultStatus.Succeed;
                    }
                    callback.onResult(result);
                }
            }
        });
    }
}
