/*
 * Builds a POST to the supervision endpoint with an XML body that names a service. The service
 * name is chosen from the connection version. Its headers set an XML content type and the body
 * length, then merge in the base headers.
 */
package com.honeywell.aero.godirectnetwork.api;

import java.util.HashMap;
import java.util.Map;

import com.honeywell.aero.godirectnetwork.api.core.Endpoint;
import com.honeywell.aero.godirectnetwork.api.core.HttpMethod;
import com.honeywell.aero.godirectnetwork.bottomtabs.config.ConnectionManager;

public class DefaultSupervisionRequest extends BaseRequest {

    /**
     * The version check runs once, when the object is built, so a later version change does not
     * alter an existing request.
     */
    private final String serviceName = ConnectionManager.isVersion7() ? "SatcomSupervision" : "AvioIP";

    public DefaultSupervisionRequest() {
        super(Endpoint.GDR_SUPERVISION, HttpMethod.POST);
    }

    @Override
    public String getBody() {
        return RequestFactory.buildSupervisionBody(serviceName);
    }

    @Override
    public Map<String, String> getHeaders() {

        Map headers = new HashMap();
        headers.put("Content-Type", "text/xml; charset=utf-8");
        // Measures the body by building it again from the same service name, which keeps this
        // value in step with getBody.
        headers.put("Content-Length", "" + RequestFactory.buildSupervisionBody(serviceName).length());
        // Added last, so any base-class header with the same key replaces the two set above.
        headers.putAll(super.getHeaders());
        return headers;
    }
}
