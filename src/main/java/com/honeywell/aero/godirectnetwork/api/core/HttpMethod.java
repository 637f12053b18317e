/*
 * Pairs GET and POST with Volley's Request.Method codes, which ApiRequest.getMethod passes on to
 * the request layer.
 */
package com.honeywell.aero.godirectnetwork.api.core;

import com.android.volley.Request;

/**
 * The HTTP methods the app's requests use, each with the method code Volley expects.
 */
public enum HttpMethod {
    GET(Request.Method.GET),
    POST(Request.Method.POST);

    private final int value;

    HttpMethod(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
