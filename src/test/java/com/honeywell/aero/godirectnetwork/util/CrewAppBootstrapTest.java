/*
 * Turns the high-cost alert off, restores the defaults with true, then reads the alert back under
 * the same SettingsItem key with false as the fallback, so the check passes only if the defaults
 * wrote true under that exact key.
 */
package com.honeywell.aero.godirectnetwork.util;

import static org.junit.Assert.assertTrue;

import com.honeywell.aero.godirectnetwork.settings.mainsettings.SettingsItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CrewAppBootstrapTest {

    /** Restoring the defaults turns the high-cost alert back on under the key its readers use. */
    @Test
    public void defaultsTurnHighCostAlertBackOnUnderItsReadKey() {
        PreferencesUtil.setAppBoolean(SettingsItem.HIGH_COST_CONNECTION_ALERT.getKey(), false);

        CrewAppBootstrap.initDefaultSettings(true);

        assertTrue(PreferencesUtil.getAppBoolean(SettingsItem.HIGH_COST_CONNECTION_ALERT.getKey(), false));
    }
}
