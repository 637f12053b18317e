package com.honeywell.aero.godirectnetwork.api;

import java.nio.charset.StandardCharsets;
import java.util.Map;

import com.honeywell.aero.godirectnetwork.api.core.Endpoint;
import com.honeywell.aero.godirectnetwork.api.core.HttpMethod;

/**
 * The Class XmlPostRequest.
 */
public class XmlPostRequest extends BaseRequest {

    /** The body. */
    private final String body;

    /**
     * Instantiates a new xml post request.
     *
     * @param body the body
     */
    public XmlPostRequest(final String body) {
        // Always posts to ROUTER_CONTROL; only the body differs between instances.
        super(Endpoint.ROUTER_CONTROL, HttpMethod.POST);
        this.body = body;
    }

    /**
     * Gets the body.
     *
     * @return the body
     */
    @Override
    public String getBody() {
        return this.body;
    }

    /**
     * Gets the headers.
     *
     * @return the headers
     */
    @Override
    public Map<String, String> getHeaders() {
        // The base headers are kept and extended rather than replaced.
        final Map<String, String> headers = super.getHeaders();
        // Map.put replaces any Content-Type the base request already set.
        headers.put("Content-Type", "text/xml; charset=utf-8");
        headers.put("Content-Length", "" + this.body.getBytes(StandardCharsets.UTF_8).length);
        return headers;
    }
}
