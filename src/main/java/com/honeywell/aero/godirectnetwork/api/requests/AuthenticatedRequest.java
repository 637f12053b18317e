/*
 * Adds nothing to BaseRequest. Its requests carry the same cookie headers, default host and form
 * content type; it only gives such router requests their own type.
 */
package com.honeywell.aero.godirectnetwork.api.requests;

import com.honeywell.aero.godirectnetwork.api.BaseRequest;
import com.honeywell.aero.godirectnetwork.api.core.Endpoint;
import com.honeywell.aero.godirectnetwork.api.core.HttpMethod;

/**
 * A router request for a page behind the login; the session cookies go with it.
 */
public class AuthenticatedRequest extends BaseRequest {

    public AuthenticatedRequest(Endpoint endpoint, HttpMethod method) {
        super(endpoint, method);
    }
}
