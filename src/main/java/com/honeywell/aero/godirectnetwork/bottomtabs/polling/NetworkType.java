/*
 * Lists the kinds of network element, each with a fixed numeric id.
 */
package com.honeywell.aero.godirectnetwork.bottomtabs.polling;

public enum NetworkType {

    device,wap,router,satcom,groundnetwork;

    // Numeric id of each network element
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
            case groundnetwork:
                return 4;
            default:
                return 0;
        }
    }
}
