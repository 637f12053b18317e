package com.honeywell.aero.godirectnetwork.api.endpoints;

import com.honeywell.aero.godirectnetwork.api.core.ApiCallback;
import com.honeywell.aero.godirectnetwork.api.core.ErrorType;
import com.honeywell.aero.godirectnetwork.api.core.RequestManager;
import com.honeywell.aero.godirectnetwork.api.core.ResponseCallback;
import com.honeywell.aero.godirectnetwork.api.core.ResultStatus;

/**
 * Sends cloud API requests through RequestManager and turns each reply into the endpoint's
 * response class for the caller's ApiCallback.
 */
public class NetworkClient {

    private static final NetworkClient instance = new NetworkClient();

    private NetworkClient() {
    }

    public static NetworkClient getInstance() {
        return instance;
    }

    /**
     * The connected devices of an aircraft. Any error gives Failure with the message; otherwise
     * GetDeviceQosResponse decides the status from the body.
     */
    public void fetchCachedDocuments(QueryRequest request, final ApiCallback callback) {
        RequestManager.getInstance().request(request, new ResponseCallback() {
            @Override
            public void onComplete(String response, String message, ErrorType errorType) {
                if (callback != null) {
                    GetDeviceQosResponse result = new GetDeviceQosResponse();
                    if (errorType != null) {
                        result.status = ResultStatus.Failure;
                        result.message = message;
                    } else {
                        result.status = result.parse(response);
                    }
                    callback.onResult(result);
                }
            }
        });
    }
}
