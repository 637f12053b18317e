/*
 * GET request to the LRU supervision endpoint. Its URL is the base URL with the caller's suffix
 * appended.
 */
package com.honeywell.aero.godirectnetwork.api;

import com.honeywell.aero.godirectnetwork.api.core.Endpoint;
import com.honeywell.aero.godirectnetwork.api.core.HttpMethod;

public class LruSupervisionRequest extends BaseRequest {

    private final String urlSuffix;

    public LruSupervisionRequest(String urlSuffix) {
        super(Endpoint.GDR_LRU_SUPERVISION, HttpMethod.GET);
        this.urlSuffix = urlSuffix;
    }

    @Override
    public String getUrl() {
        // No separator is inserted, so the suffix has to carry any slash or question mark it
        // needs.
        return super.getUrl() + urlSuffix;
    }
}
