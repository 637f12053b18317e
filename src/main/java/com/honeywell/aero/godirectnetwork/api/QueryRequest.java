/*
 * GET request that sends no headers. Its URL is the endpoint's full URL plus a key=value query
 * string. The constructor adds a token from DeviceListStore into the caller's own map, so that map
 * has to be mutable and is changed for the caller too.
 */
package com.honeywell.aero.godirectnetwork.api;

import java.util.HashMap;
import java.util.Map;

import com.honeywell.aero.godirectnetwork.api.core.Endpoint;
import com.honeywell.aero.godirectnetwork.api.core.HttpMethod;
import com.honeywell.aero.godirectnetwork.bottomtabs.usermanager.DeviceListStore;

public class QueryRequest extends BaseRequest {

    private final Map<String, String> params;

    public QueryRequest(Endpoint endpoint, Map<String, String> parameters) {
        super(endpoint, HttpMethod.GET);
        // Replaces any token the caller put in. A null map throws here, before getUrl could check
        // it.
        parameters.put("token", DeviceListStore.getStatusText());
        this.params = parameters;
    }

    @Override
    public String getUrl() {
        super.getUrl();
        StringBuilder retval = new StringBuilder(super.getUrlBuilder().getFullUrl(getEndpoint()));

        if (this.params != null && this.params.isEmpty() == false) {

            // Keys and values are added without URL encoding, in the map's iteration order. {a=1,
            // token=x} gives "?a=1&token=x&" before the trailing ampersand is dropped.
            retval.append("?");

            for (Map.Entry<String, String> p : this.params.entrySet()) {
                retval.append(p.getKey());
                retval.append("=");
                retval.append(p.getValue());
                retval.append("&");
            }
        }

        //remove trailing ampersand
        if (retval.length() > 0 && retval.charAt(retval.length()-1) == '&') {
            retval.replace(retval.length()-1, retval.length(), "");
        }

        return retval.toString();
    }

    @Override
    public Map<String, String> getHeaders() {
        // An empty map here means none of the base-class headers are sent with this request.
        return new HashMap<>();
    }
}
