package com.honeywell.aero.godirectnetwork.api;

import com.honeywell.aero.godirectnetwork.api.core.Endpoint;
import com.honeywell.aero.godirectnetwork.api.core.HttpMethod;
import com.honeywell.aero.godirectnetwork.api.core.Protocol;

/**
 * The Class GdrVersionRequest.
 */
public class GdrVersionRequest extends BaseRequest {

    Protocol server;
    String path;

    /**
     * Instantiates a new gdr version request.
     *
     * @param server the server
     * @param path   the path
     */
    public GdrVersionRequest(Protocol server, String path) {
        // Always GDR_VERSION over GET; only the server and the path prefix vary between instances.
        super(Endpoint.GDR_VERSION, HttpMethod.GET);
        this.server = server;
        this.path = path;
    }

    /**
     * Builds the url.
     *
     * @return the string
     */
    @Override
    public String buildUrl() {
        // Plain concatenation adds no separators, so any slash between prefix, path and endpoint
        // path must already be in those strings.
        return getUrlPrefix() + getEndpoint().getPath();
    }

    /**
     * Gets the url prefix.
     *
     * @return the url prefix
     */
    public String getUrlPrefix() {
        return server.getPrefix() + path;
    }

}
