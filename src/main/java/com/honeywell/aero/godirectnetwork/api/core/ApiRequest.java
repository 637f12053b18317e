/*
 * Keeps the endpoint and method fixed at construction and a mutable host from which every URL is
 * built. getHost, getServerUrl and getUrlBuilder all read the same field, and setHost and
 * setServerUrl both write it. Subclasses override getUrl, getBody, getHeaders or getParams.
 * buildQuery lets them put parameters into the URL itself instead of the body.
 */
package com.honeywell.aero.godirectnetwork.api.core;

import java.util.Map;

/**
 * What RequestManager needs to send one request: the method, the URL built from the server and
 * the endpoint, and the body, headers and form parameters. Requests go to the router unless
 * another server is set.
 */
public abstract class ApiRequest {

    private final Endpoint endpoint;
    private final HttpMethod method;
    /**
     * Protected, so subclasses may also assign it directly. Changing it after construction changes
     * every URL built later, including those from buildQuery.
     */
    protected ServerUrl host = ServerUrl.GDR_HTTP;

    public ApiRequest(Endpoint endpoint, HttpMethod method) {
        this.endpoint = endpoint;
        this.method = method;
    }

    /**
     * The Volley method code.
     */
    public int getMethod() {
        return method.getValue();
    }

    public Endpoint getEndpoint() {
        return endpoint;
    }

    public ServerUrl getHost() {
        return host;
    }

    public void setHost(ServerUrl host) {
        this.host = host;
    }

    public ServerUrl getServerUrl() {
        return host;
    }

    public void setServerUrl(ServerUrl serverUrl) {
        this.host = serverUrl;
    }

    public ServerUrl getUrlBuilder() {
        return host;
    }

    public String buildUrl() {
        return host.getFullUrl(endpoint);
    }

    public String getUrl() {
        return buildUrl();
    }

    /**
     * The server's URL for the endpoint with the parameters as query string, added as given,
     * without URL encoding, in the map's iteration order.
     */
    public String buildQuery(Map<String, String> params) {
        StringBuilder url = new StringBuilder(host.getFullUrl(endpoint));
        // A null or empty map gives the bare URL with no '?'.
        if (params != null && !params.isEmpty()) {
            url.append("?");
            for (Map.Entry<String, String> param : params.entrySet()) {
                url.append(param.getKey()).append("=").append(param.getValue()).append("&");
            }
            // Every pair is followed by '&', and this cuts the last one. Example: {a=1, b=2} gives
            // <url>?a=1&b=2.
            url.setLength(url.length() - 1);
        }
        return url.toString();
    }

    /**
     * Null sends the form parameters, if any, as the body.
     */
    public String getBody() {
        return null;
    }

    public String getBodyContentType() {
        return "application/x-www-form-urlencoded; charset=UTF-8";
    }

    public Map<String, String> getHeaders() {
        return null;
    }

    public Map<String, String> getParams() {
        return null;
    }
}
