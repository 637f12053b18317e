/*
 * Router requests extend this class to take the method, URL and defaults of the core ApiRequest,
 * and to send the application's cookies as headers.
 */
package com.honeywell.aero.godirectnetwork.api;

import com.honeywell.aero.godirectnetwork.api.core.ApiRequest;
import com.honeywell.aero.godirectnetwork.api.core.Endpoint;
import com.honeywell.aero.godirectnetwork.api.core.HttpMethod;
import com.honeywell.aero.godirectnetwork.util.MyApplication;

import java.util.HashMap;
import java.util.Map;

/**
 * A request to the router. Its headers carry the session cookies the router handed out at login.
 */
public class BaseRequest extends ApiRequest {

    public BaseRequest(Endpoint endpoint, HttpMethod method) {
        super(endpoint, method);
    }

    /**
     * A new mutable map on each call, so subclasses can add their own headers.
     */
    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> headers = new HashMap<>();
        // The cookies are read from the application instance each time headers are requested and
        // are never stored on the request.
        MyApplication.getInstance().addCookies(headers);
        return headers;
    }
}
