/*
 * Sends connection requests through the ServerRequests singleton and reports each outcome to a
 * ConnectionCallback. fetchConnectedStatus requests connectivity and, on a ConnectionsParser
 * result, passes on the model ConnectionManager's shared list. The connect, port-connect and
 * disconnect calls each build an XML body with RequestFactory and post it through
 * requestAuthorization. The mode in that body is "RouterControl" or "AvioIP", chosen by the config
 * package's ConnectionManager.isVersion7. A Succeed status maps to onResult(true), and anything
 * else to onError.
 */
package com.honeywell.aero.godirectnetwork.bottomtabs.manageconnection.model;

import com.honeywell.aero.godirectnetwork.api.ConnectionsParser;
import com.honeywell.aero.godirectnetwork.api.RequestFactory;
import com.honeywell.aero.godirectnetwork.api.ServerRequests;
import com.honeywell.aero.godirectnetwork.api.XmlPostRequest;
import com.honeywell.aero.godirectnetwork.api.core.ApiCallback;
import com.honeywell.aero.godirectnetwork.api.core.ApiResult;
import com.honeywell.aero.godirectnetwork.api.core.ResultStatus;

class ConnectionRepository {

    /**
     * A null result ends the call with no callback at all. A Failure result, or any result that is
     * not a ConnectionsParser, goes to onError.
     */
    public void fetchConnectedStatus(ConnectionCallback callback) {
        ServerRequests.getInstance().requestConnectivity(new ApiCallback() {
            @Override
            public void onResult(ApiResult result) {
                if (result == null || result.status == ResultStatus.Failure) {
                    if (callback != null && result != null) callback.onError(result.message);
                    return;
                }
                if (result instanceof ConnectionsParser) {
                    // What is handed over is the shared store's list, not data taken from the
                    // result object.
                    if (com.honeywell.aero.godirectnetwork.bottomtabs.manageconnection.model.ConnectionManager.getConnections() != null && callback != null) {
                        callback.onConnections(ConnectionManager.getConnections());
                    }
                } else {
                    if (callback != null) callback.onError(result.message);
                }
            }
        });
    }

    /**
     * callback may be null, as ConnectionViewModel passes for its extra pending links, and the
     * outcome is then dropped.
     */
    public void connectWithPort(String id, int port, final ConnectionCallback callback) {
        // This is the config package's ConnectionManager, a different class from the model one
        // with the same name.
        boolean isVersion7 = com.honeywell.aero.godirectnetwork.bottomtabs.config.ConnectionManager.isVersion7();
        String mode = isVersion7?"RouterControl":"AvioIP";
        String content = RequestFactory.buildConnectWithPortRequest(id, port,mode);
        ServerRequests.getInstance().requestAuthorization(new XmlPostRequest(content), new ApiCallback() {
            @Override
            public void onResult(ApiResult result) {
                if (result.status == ResultStatus.Succeed) {
                    if (callback != null) callback.onResult(true);
                } else {
                    if (callback != null) callback.onError(result.message);
                }
            }
        });
    }

    /**
     * Unlike connectWithPort, both the callback and the delivered result must be non-null here.
     */
    public void connect(String id, final ConnectionCallback callback) {
        boolean isVersion7 = com.honeywell.aero.godirectnetwork.bottomtabs.config.ConnectionManager.isVersion7();
        String mode = isVersion7?"RouterControl":"AvioIP";
        String reqContent = RequestFactory.buildConnectRequest(id,mode);
        ServerRequests.getInstance().requestAuthorization(new XmlPostRequest(reqContent), new ApiCallback() {
            @Override
            public void onResult(ApiResult result) {
                if (result.status == ResultStatus.Succeed) {
                    callback.onResult(true);
                } else {
                    callback.onError(result.message);
                }
            }
        });
    }

    /**
     * Carries no link id: the request is built from the mode alone.
     */
    public void disconnect(final ConnectionCallback callback) {
        boolean isVersion7 = com.honeywell.aero.godirectnetwork.bottomtabs.config.ConnectionManager.isVersion7();
        String mode = isVersion7?"RouterControl":"AvioIP";
        String reqContent = RequestFactory.buildDisconnectRequest(mode);
        ServerRequests.getInstance().requestAuthorization(new XmlPostRequest(reqContent), new ApiCallback() {
            @Override
            public void onResult(ApiResult result) {
                if (result.status == ResultStatus.Succeed) {
                    callback.onResult(true);
                } else {
                    callback.onError(result.message);
                }
            }
        });
    }
}
