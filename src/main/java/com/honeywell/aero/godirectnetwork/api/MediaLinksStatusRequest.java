/*
 * Builds a GET request for the media-links status endpoint, whose URL is the host's full URL for
 * that endpoint followed by an optional query string made from the supplied parameter map.
 */
package com.honeywell.aero.godirectnetwork.api;

import com.honeywell.aero.godirectnetwork.api.core.Endpoint;
import com.honeywell.aero.godirectnetwork.api.core.HttpMethod;
import com.honeywell.aero.godirectnetwork.api.core.ServerUrl;

import java.util.Map;

public class MediaLinksStatusRequest extends BaseRequest {

    private final Map<String, String> params;

    public MediaLinksStatusRequest(ServerUrl host, Map<String, String> params) {
        super(Endpoint.GDR_MEDIALINKS_STATUS, HttpMethod.GET);
        this.params = params;
        // The host must be set before getUrl runs, because getUrl dereferences getHost().
        setHost(host);
    }

    @Override
    public void setHost(ServerUrl host) {
        this.host = host;
    }

    @Override
    public String getUrl() {
        StringBuilder stringBuilder = new StringBuilder(getHost().getFullUrl(getEndpoint()));
        if (params != null && !params.isEmpty()) {
            // Pairs follow the map's iteration order and are appended as given, so a map holding
            // a=1 then b=2 yields ?a=1&b=2& before the trim below.
            stringBuilder.append("?");
            for (Map.Entry<String, String> stringStringEntry : params.entrySet()) {
                stringBuilder.append(stringStringEntry.getKey());
                stringBuilder.append("=");
                stringBuilder.append(stringStringEntry.getValue());
                stringBuilder.append("&");
            }
        }
        // Only the one trailing separator is removed; with a null or empty map nothing was
        // appended and the base URL comes back unchanged.
        if (stringBuilder.length() > 0 && stringBuilder.charAt(stringBuilder.length() - 1) == '&') {
            stringBuilder.replace(stringBuilder.length() - 1, stringBuilder.length(), "");
        }
        return stringBuilder.toString();
    }


}
