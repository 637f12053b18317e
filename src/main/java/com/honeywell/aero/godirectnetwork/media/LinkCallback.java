/*
 * Reports a start or stop request's result: an error message, or a refresh signal.
 */
package com.honeywell.aero.godirectnetwork.media;

interface LinkCallback {
    void onError(String message);
    void onRefresh(boolean succeeded);
}
