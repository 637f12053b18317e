/*
 * Labels the rows of the device more-info list; row order comes from the map the screen fills, not
 * from this declaration order.
 */
package com.honeywell.aero.godirectnetwork.bottomtabs.device.moreinfo;

public enum MoreInfoItem {
    DEVICE_STATUS,
    IP_ADDRESS,
    MAC_ADDRESS,
    DATA_RECEIVED,
    DATA_SENT;

    /**
     * Returns the row label, the constant name with a space for the underscore, so IP_ADDRESS
     * shows as "IP ADDRESS".
     */
    @Override
    public String toString() {
        switch (this) {
            case DEVICE_STATUS:
                return "DEVICE STATUS";
            case IP_ADDRESS:
                return "IP ADDRESS";
            case MAC_ADDRESS:
                return "MAC ADDRESS";
            case DATA_RECEIVED:
                return "DATA RECEIVED";
            case DATA_SENT:
                return "DATA SENT";

            default:
                return super.toString();
        }
    }

}
