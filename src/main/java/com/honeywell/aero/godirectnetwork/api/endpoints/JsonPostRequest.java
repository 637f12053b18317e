/*
 * Starts from an empty parameter map, so the URL's query holds only the token that QueryRequest
 * adds. The JSON text is sent as the POST body with a JSON content type.
 */
package com.honeywell.aero.godirectnetwork.api.endpoints;

import com.honeywell.aero.godirectnetwork.api.core.Endpoint;
import com.honeywell.aero.godirectnetwork.api.core.HttpMethod;

import java.util.Collections;

/**
 * A cloud API POST whose body is the given JSON; the signed-in user's token goes in the query.
 */
public class JsonPostRequest extends QueryRequest {

    private final String json;

    public JsonPostRequest(Endpoint endpoint, String json) {
        super(endpoint, HttpMethod.POST, Collections.emptyMap());
        this.json = json;
    }

    @Override
    public String getBody() {
        return json;
    }

    @Override
    public String getBodyContentType() {
        return "application/json; charset=utf-8";
    }
}
