/*
 * One-method callback that receives true on success and false otherwise, as used by the reset
 * flows.
 */
package com.honeywell.aero.godirectnetwork.bottomtabs.config;

public interface ResultCallback {
    void onResult(boolean state);
}
