/*
 * GET request to the profiles endpoint, where the URL is the endpoint URL with the profile id
 * appended directly; no separator is inserted, so the base URL must already end with one.
 */
package com.honeywell.aero.godirectnetwork.api;

import com.honeywell.aero.godirectnetwork.api.core.Endpoint;
import com.honeywell.aero.godirectnetwork.api.core.HttpMethod;

/**
 * Handles Profiles Request
 */

public class ProfilesRequest  extends BaseRequest {

    private final String profileId;

    public ProfilesRequest(String profileId)
    {
        super(Endpoint.GDR_PROFILES, HttpMethod.GET);

        this.profileId = profileId;
    }

    @Override
    public String getUrl() {
        return super.getUrl() + profileId;
    }
}
