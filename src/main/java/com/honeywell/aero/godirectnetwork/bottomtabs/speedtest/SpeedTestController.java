package com.honeywell.aero.godirectnetwork.bottomtabs.speedtest;

import com.honeywell.aero.godirectnetwork.bottomtabs.speedtest.setting.SpeedTestSettingsManager;

/**
 * Resets the speed test settings.
 */
public class SpeedTestController {
    public static void reset() {
        SpeedTestSettingsManager.INSTANCE.reset();
    }
}
