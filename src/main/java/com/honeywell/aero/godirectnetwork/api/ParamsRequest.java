package com.honeywell.aero.godirectnetwork.api;

import java.util.Map;

import com.honeywell.aero.godirectnetwork.api.core.Endpoint;
import com.honeywell.aero.godirectnetwork.api.core.HttpMethod;

/**
 * The Class ParamsRequest.
 */
public class ParamsRequest extends BaseRequest {

    /** The params. */
    private final Map<String, String> params;

    /**
     * Instantiates a new params request.
     *
     * @param endpoint the endpoint
     * @param params   the params
     */
    public ParamsRequest(final Endpoint endpoint, final Map<String, String> params) {
        super(endpoint, HttpMethod.GET);
        // The map is kept by reference, so later changes to the caller's map appear in the built
        // URL.
        this.params = params;
    }

    /**
     * Builds the url.
     *
     * @return the string
     */
    @Override
    public String buildUrl() {
        // The URL comes entirely from buildQuery over the stored parameters.
        return buildQuery(this.params);
    }
}
