/*
 * POST request to the shut-down endpoint that keeps the base URL and sends one parameter.
 */
package com.honeywell.aero.godirectnetwork.api;

import java.util.HashMap;
import java.util.Map;

import com.honeywell.aero.godirectnetwork.api.core.Endpoint;
import com.honeywell.aero.godirectnetwork.api.core.HttpMethod;

public class ShutDownRequest extends BaseRequest {
    public ShutDownRequest() {
        super(Endpoint.GDR_SHUT_DOWN, HttpMethod.POST);
    }

    @Override
    public String getUrl() {
        return super.getUrl();
    }

    @Override
    public Map<String, String> getParams() {

        Map<String, String> parameters = new HashMap();
        // A new map on every call holds a single parameter whose name and value are both "Reboot".
        parameters.put("Reboot", "Reboot");

        return parameters;
    }
}
