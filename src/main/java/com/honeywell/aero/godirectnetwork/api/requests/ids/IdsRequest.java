/*
 * Plain request that hands the given endpoint and HTTP method to BaseRequest and adds nothing
 * else.
 */
package com.honeywell.aero.godirectnetwork.api.requests.ids;

import com.honeywell.aero.godirectnetwork.api.core.Endpoint;
import com.honeywell.aero.godirectnetwork.api.core.HttpMethod;
import com.honeywell.aero.godirectnetwork.api.BaseRequest;

public class IdsRequest extends BaseRequest {

    public IdsRequest(Endpoint endpoint, HttpMethod method) {
        super(endpoint, method);
    }

}
