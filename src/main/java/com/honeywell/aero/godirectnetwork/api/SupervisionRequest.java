/*
 * POST request to the supervision endpoint whose body comes from RequestFactory.buildServiceBody,
 * built for one service name. That name is chosen when the request is created, by whether
 * ConnectionManager reports version 7.
 */
package com.honeywell.aero.godirectnetwork.api;

import com.honeywell.aero.godirectnetwork.api.core.Endpoint;
import com.honeywell.aero.godirectnetwork.api.core.HttpMethod;
import com.honeywell.aero.godirectnetwork.bottomtabs.config.ConnectionManager;

import java.util.Map;

/**
 * Sends the supervision request for the service
 */
public class SupervisionRequest extends BaseRequest {

    /**
     * Set once for each instance when it is created, so a later version change affects only
     * requests built after it.
     */
    private final String serviceName = ConnectionManager.isVersion7() ? "SatcomSupervision" : "AvioIP";

    public SupervisionRequest() {
        super(Endpoint.GDR_SUPERVISION, HttpMethod.POST);
    }

    @Override
    public String getBody() {
        return RequestFactory.buildServiceBody(serviceName);
    }

    @Override
    public Map<String, String> getHeaders() {
        return super.getHeaders();
    }

}
