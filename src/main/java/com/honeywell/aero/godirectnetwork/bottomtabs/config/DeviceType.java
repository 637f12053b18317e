/*
 * Names the seven kinds of node in the link chain, each with a display caption and a numeric id.
 * fromId and getID convert between the ids 0 to 6 and the constants, in declaration order.
 */
package com.honeywell.aero.godirectnetwork.bottomtabs.config;

public enum DeviceType {
    device("DEVICE"),
    wap("WIRELESS ACCESS POINT"),
    router("ROUTER"),
    satcom("SATCOM"),
    satellite("SATELLITE"),
    groundstation("GROUND STATION"),
    groundnetwork("GROUND NETWORK");

    DeviceType(String s) {
    }

    /**
     * Captions come from this switch in mixed case. The constructor's upper-case argument is not
     * stored.
     */
    @Override
    public String toString() {
        switch (this) {
            case device:
                return "Device";
            case wap:
                return "Wireless Access Point";
            case router:
                return "Router";
            case satcom:
                return "Satcom";
            case satellite:
                return "Satellite";
            case groundstation:
                return "Ground Station";
            case groundnetwork:
                return "Ground Network";
        }
        return "";
    }

    /**
     * An id outside 0 to 6, such as -1 or 7, matches no case and yields device. From the result
     * alone, an unknown id cannot be told apart from 0.
     */
    public static DeviceType fromId(int id) {
        DeviceType result = DeviceType.device;
        switch (id) {
            case 0:
                result = DeviceType.device;
                break;
            case 1:
                result = DeviceType.wap;
                break;
            case 2:
                result = DeviceType.router;
                break;
            case 3:
                result = DeviceType.satcom;
                break;
            case 4:
                result = DeviceType.satellite;
                break;
            case 5:
                result = DeviceType.groundstation;
                break;
            case 6:
                result = DeviceType.groundnetwork;
                break;
        }

        return result;
    }

    /**
     * Inverse of fromId for every constant: fromId(x.getID()) == x, so satcom gives 3 and 3 gives
     * satcom. When a constant is added, both switches must be extended together.
     */
    public int getID() {
        switch (this) {
            case device:
                return 0;
            case wap:
                return 1;
            case router:
                return 2;
            case satcom:
                return 3;
            case satellite:
                return 4;
            case groundstation:
                return 5;
            case groundnetwork:
                return 6;
        }

        // Reached only by a constant missing from the switch, which then shares id 0 with device.
        return 0;
    }
}
