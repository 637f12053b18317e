/*
 * Callback that hands one speed-test result to whoever shares it.
 */
package com.honeywell.aero.godirectnetwork.bottomtabs.speedtest.SpeedTestHistory;

import com.honeywell.aero.godirectnetwork.database.JXSpeedTest;

interface ShareListener {
    void onShare(JXSpeedTest result);
}
