/*
 * Requests chart data for one device IP through the shared ServerRequests instance and turns the
 * result into a DeviceInfoCallback call.
 */
package com.honeywell.aero.godirectnetwork.bottomtabs.device.moreinfo.viewmodel;

import com.honeywell.aero.godirectnetwork.api.core.ApiCallback;
import com.honeywell.aero.godirectnetwork.api.core.ApiResult;
import com.honeywell.aero.godirectnetwork.api.core.ResultStatus;
import com.honeywell.aero.godirectnetwork.api.DeviceInfoRequest;
import com.honeywell.aero.godirectnetwork.api.GraphResponseParser;
import com.honeywell.aero.godirectnetwork.api.ServerRequests;

import java.util.HashMap;
import java.util.Map;

class DeviceInfoFetcher {

    public void fetchInfo(String ip, final DeviceInfoCallback callback) {
        Map<String, String> params = new HashMap<>();

        // Query parameters ask for an XML response for the given address.
        params.put("format", "xml");
        params.put("ip", ip);
        ServerRequests.getInstance().requestTrimmedResponse(new DeviceInfoRequest(params), new ApiCallback() {
            @Override
            public void onResult(ApiResult result) {
                // Data is delivered only when the request succeeded and the result is a graph
                // parser; any other result, including a successful one of another type, is
                // reported as a failure carrying the result's message.
                if (result.status == ResultStatus.Succeed && result instanceof GraphResponseParser) {
                    GraphResponseParser graphResponseParser = (GraphResponseParser) result;
                    callback.onDataLoaded(graphResponseParser.getGraph());
                }
                else {
                    callback.onLoadFailed(result.message);
                }
            }
        });
    }
}
