/*
 * Six service kinds, each tied to a fixed integer held in the public code field.
 */
package com.honeywell.aero.godirectnetwork.util;

public enum ServiceType {
    SATCOM_TEMPERATURE(123),
    MAX_CONNECTED_DEVICES(223),
    HIGH_COST_LINK(323),
    COUNTRY(423),
    SERVICE_CHANGE(523),
    COVERAGE(623);

    public final int code;

    ServiceType(int code) {
        this.code = code;
    }
}
