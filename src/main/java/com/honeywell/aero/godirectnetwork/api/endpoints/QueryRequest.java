/*
 * Points the request at the currently active server, copies the caller's parameters in their order
 * and appends the token. getUrl is overridden, so for every method they travel in the query string
 * through buildQuery.
 */
package com.honeywell.aero.godirectnetwork.api.endpoints;

import com.honeywell.aero.godirectnetwork.api.core.ApiRequest;
import com.honeywell.aero.godirectnetwork.api.core.Endpoint;
import com.honeywell.aero.godirectnetwork.api.core.HttpMethod;
import com.honeywell.aero.godirectnetwork.api.core.ServerUrl;
import com.honeywell.aero.godirectnetwork.util.UserSession;

import java.util.LinkedHashMap;
import java.util.Map;

import oauth.api.AccessToken;

/**
 * A request to the cloud API. The parameters, followed by the signed-in user's access token,
 * go into the query string without URL encoding.
 */
public class QueryRequest extends ApiRequest {

    private final Map<String, String> params;

    public QueryRequest(Endpoint endpoint, HttpMethod method, Map<String, String> params) {
        super(endpoint, method);
        setServerUrl(ServerUrl.getActive());
        // A copy, so the caller's map is left as it was.
        this.params = new LinkedHashMap<>(params);
        // The token is read once, here. A later sign-in or refresh does not change a request
        // already built, and with no connection the token parameter is sent empty.
        AccessToken token = UserSession.instance.getConnection();
        // If the caller's map already has a token key, its value is replaced, but the key keeps
        // its original place in the order.
        this.params.put("token", token != null ? token.getAccessToken() : "");
    }

    /** A GET to the active server. */
    public QueryRequest(Endpoint endpoint, Map<String, String> params) {
        this(endpoint, HttpMethod.GET, params);
    }

    /** A GET to the given server. */
    public QueryRequest(ServerUrl serverUrl, Endpoint endpoint, Map<String, String> params) {
        this(endpoint, HttpMethod.GET, params);
        // Replaces the active server set by the delegated constructor.
        setServerUrl(serverUrl);
    }

    @Override
    public String getUrl() {
        // Example: params {tail=N1} with token abc give <server URL>?tail=N1&token=abc.
        return buildQuery(params);
    }
}
