/*
 * GET request to the stats endpoint that turns its parameter map into a query string on the
 * endpoint URL.
 */
package com.honeywell.aero.godirectnetwork.api;

import com.honeywell.aero.godirectnetwork.api.core.Endpoint;
import com.honeywell.aero.godirectnetwork.api.core.HttpMethod;

import java.util.Map;

/**
 * Requests the stats with the given query parameters
 */
public class StatsRequest extends BaseRequest {

    private final Map<String, String> params;

    /**
     * Stats are requested from GDR_STATS_RRD
     */
    public StatsRequest(Map<String, String> params)
    {
        super(Endpoint.GDR_STATS_RRD, HttpMethod.GET);

        this.params = params;
    }

    @Override
    public String getUrl() {
        // The return value of this call is not used; the URL is rebuilt from the server URL and
        // the endpoint.
        super.getUrl();
        String url = super.getServerUrl().getFullUrl(getEndpoint());

        StringBuilder urlAppender = new StringBuilder();
        // With a null or empty map, the bare endpoint URL is returned with no question mark.
        if(this.params != null && !this.params.isEmpty())
        {
            urlAppender.append(url + "?");

            // Keys and values are appended as given, with no URL encoding, in the map's iteration
            // order; for {from=10} this gives "base?from=10&", and the trailing ampersand is then
            // removed.
            for(Map.Entry<String, String> set: params.entrySet()) {

                urlAppender.append(set.getKey());
                urlAppender.append("=");
                urlAppender.append(set.getValue());
                urlAppender.append("&");
            }

            url = urlAppender.toString();
        }

        //check if last character is "&", remove it

        if(url != null && url.length() > 0 && url.charAt(url.length()-1)=='&')
            url = url.substring(0, url.length()-1);

        return url;
    }
}
