/*
 * Callback contract that hands a finished ApiResult to its caller.
 */
package com.honeywell.aero.godirectnetwork.api.core;

public interface ApiCallback {
    void onResult(ApiResult result);
}
