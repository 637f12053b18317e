/*
 * Callback that receives one string result through handle.
 */
package com.honeywell.aero.godirectnetwork.util;

public interface StringCallback {
    void handle(String data);
}
