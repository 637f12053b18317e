/*
 * Passes only a host and a path to GdrHttpRequest and adds no behaviour of its own.
 */
package com.honeywell.aero.godirectnetwork.net.axxess;

import com.honeywell.aero.godirectnetwork.api.connection.GdrHttpRequest;

/**
 * Plain HTTP GET of a path on the Axxess unit, addressed by its host.
 */
public class AxxessRequest extends GdrHttpRequest {

    public AxxessRequest(String host, String path) {
        super(host, path);
    }
}
