/*
 * Adds nothing to StatsRequest; it only gives device and link stats requests their own type.
 */
package com.honeywell.aero.godirectnetwork.api;

import java.util.Map;

/**
 * The stats of one device or link: a StatsRequest with the caller's query parameters.
 */
public class DeviceInfoRequest extends StatsRequest {

    public DeviceInfoRequest(Map<String, String> params) {
        super(params);
    }
}
