/*
 * Signals that a vendor lookup has finished, without a result, because vendor names are written
 * into the DeviceEntry objects themselves.
 */
package com.honeywell.aero.godirectnetwork.bottomtabs.vendordb;

public interface LookupCallback {
    void onComplete();
}
