package com.honeywell.aero.godirectnetwork.api.requests.ids;

import com.honeywell.aero.godirectnetwork.api.core.Endpoint;
import com.honeywell.aero.godirectnetwork.api.core.HttpMethod;
import com.honeywell.aero.godirectnetwork.api.BaseRequest;
import com.honeywell.aero.godirectnetwork.bottomtabs.config.ConnectionManager;

public class IdsUrlRequest extends BaseRequest {
    
    public IdsUrlRequest() {
        super(Endpoint.EMPTY, HttpMethod.GET);
    }

    /**
     * Override this to return full URL and ignore base host
     */
    @Override
    public String getUrl() {
        // The IDS address from the package list is read on each call, and port 9090 is reached
        // over plain HTTP.
        return "http://" + ConnectionManager.router.getLinkInfo().getAddress() + ":9090";
    }
}
