package com.honeywell.aero.godirectnetwork.api;

import com.honeywell.aero.godirectnetwork.api.core.Endpoint;
import com.honeywell.aero.godirectnetwork.api.core.HttpMethod;

/**
 * The Class MediaLinksRequest.
 */
public class MediaLinksRequest extends BaseRequest {

    /**
     * Instantiates a new media links request.
     */
    public MediaLinksRequest() {
        // Always GDR_MEDIALINKS over GET.
        super(Endpoint.GDR_MEDIALINKS, HttpMethod.GET);
    }

    /**
     * Builds the url.
     *
     * @return the string
     */
    @Override
    public String buildUrl() {
        // Delegates unchanged to the base URL building.
        return super.buildUrl();
    }
}
