/*
 * Receives either a reply body with null message and type, or an error reason, message and type.
 */
package com.honeywell.aero.godirectnetwork.api.core;

public interface ResponseCallback {
    void onComplete(String result, String message, ErrorType errorType);
}
