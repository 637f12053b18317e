/*
 * Callback a background task invokes once its work has finished.
 */
package com.honeywell.aero.godirectnetwork.bottomtabs.speedtest.SpeedTestHistory;

public interface OnTaskCompleteListener {
    void onComplete();
}
