/*
 * Gives a static reset entry point that forwards to the reset method of the imported setting
 * SpeedTestManager's INSTANCE.
 */
package com.honeywell.aero.godirectnetwork.bottomtabs.speedtest;

import com.honeywell.aero.godirectnetwork.bottomtabs.speedtest.setting.SpeedTestManager;

/**
 * Resets the speed test settings.
 */
public class SpeedTestController {
    public static void reset() {
        SpeedTestManager.INSTANCE.reset();
    }
}
