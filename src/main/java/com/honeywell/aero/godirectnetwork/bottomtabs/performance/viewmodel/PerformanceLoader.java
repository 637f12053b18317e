/*
 * Wraps two server requests for the performance screen and turns their raw ApiResult into callback
 * events. loadConnection refreshes connectivity and then picks one connection: an existing one
 * re-looked-up by id, the active connection, or the session's selected one. loadMoreInfo requests
 * device graph data for one link id and hands back the parsed chart or the result message.
 */
package com.honeywell.aero.godirectnetwork.bottomtabs.performance.viewmodel;

import com.honeywell.aero.godirectnetwork.api.ConnectionsParser;
import com.honeywell.aero.godirectnetwork.api.DeviceInfoRequest;
import com.honeywell.aero.godirectnetwork.api.GraphResponseParser;
import com.honeywell.aero.godirectnetwork.api.ServerRequests;
import com.honeywell.aero.godirectnetwork.api.core.ApiCallback;
import com.honeywell.aero.godirectnetwork.api.core.ApiResult;
import com.honeywell.aero.godirectnetwork.api.core.ResultStatus;
import com.honeywell.aero.godirectnetwork.bottomtabs.device.moreinfo.viewmodel.DeviceInfoCallback;
import com.honeywell.aero.godirectnetwork.bottomtabs.manageconnection.model.ConnectionManager;
import com.honeywell.aero.godirectnetwork.bottomtabs.manageconnection.model.ManagedConnection;
import com.honeywell.aero.godirectnetwork.util.SessionState;

import java.util.HashMap;
import java.util.Map;

class PerformanceLoader {

    /**
     * The server request runs first, and the connection is chosen only after it succeeds, so any
     * lookup runs against the refreshed connection list.
     */
    void loadConnection(ManagedConnection existingConnection, boolean forceToReload, LoadCallback callback){
        ServerRequests.getInstance().requestConnectivity(new ApiCallback() {
            @Override
            public void onResult(ApiResult result) {
                // Success here means any non-failure status from a ConnectionsParser; any other
                // result type counts as an error even if its status is not Failure.
                if (result != null && result instanceof ConnectionsParser && result.status != ResultStatus.Failure) {
                    ManagedConnection selectedConnection = existingConnection;
                    // Only a non-null existing connection with forceToReload set skips straight to
                    // the id lookup below. Example: existing connection with id 7 and
                    // forceToReload true looks up id 7; the same connection with forceToReload
                    // false uses the active or selected connection instead.
                    if (selectedConnection == null || !forceToReload) {
                        // The active connection is delivered as is, without a lookup by id
                        if (ConnectionManager.getActiveConnection() != null) {
                            callback.onConnectionLoaded(ConnectionManager.getActiveConnection());
                            return;
                        }
                        // Fallback when there is no active connection; if the session also has no
                        // selection, null is delivered as a valid "nothing loaded" result rather
                        // than as an error.
                        selectedConnection = SessionState.INSTANCE.selectedConnection;
                        if (selectedConnection == null) {
                            callback.onConnectionLoaded(null);
                            return;
                        }
                    }
                    // Re-resolves by id, so the caller receives whatever instance
                    // ConnectionManager holds now.
                    callback.onConnectionLoaded(ConnectionManager.findConnection(selectedConnection.getId()));
                } else {
                    // A null result produces no callback at all, so the caller sees neither
                    // success nor error.
                    if (callback != null && result != null) {
                        callback.onLoadError(result.message);
                    }
                }
            }
        });
    }

    /**
     * The request parameters ask for XML for the given link id.
     */
    public void loadMoreInfo(String id, DeviceInfoCallback callback){
        Map<String, String> map = new HashMap<>();
        map.put("format", "xml");
        map.put("linkid", id);
        DeviceInfoRequest request = new DeviceInfoRequest(map);
        ServerRequests.getInstance().requestTrimmedResponse(request, new ApiCallback() {
            @Override
            public void onResult(ApiResult result) {
                // Only a Succeed status from a GraphResponseParser counts as success; every other
                // outcome reports the result's message as a failure.
                if (result.status == ResultStatus.Succeed && result instanceof GraphResponseParser) {
                    GraphResponseParser parser = (GraphResponseParser)result;
                    callback.onDataLoaded(parser.getGraph());
                }
                else {
                    callback.onLoadFailed(result.message);
                }
            }
        });
    }
}
