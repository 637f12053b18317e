/*
 * Checks how AircraftType.fromVersion maps router version text to a release, and how
 * ConnectionManager's version checks follow the router's type and IP mode.
 */
package com.honeywell.aero.godirectnetwork.bottomtabs.config.types;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.honeywell.aero.godirectnetwork.bottomtabs.config.ConnectionManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AircraftTypeTest {

    @Test
    public void versionTextGivesTheReleaseThatGatesTheRouterFeatures() {
        // The leading major number decides the release: 9.1.0 gives R3, 10 gives R5, and v11.2
        // gives R6 despite its leading v. Empty, null, non-numeric text and 8.0 give NONE.
        assertEquals(AircraftType.R3, AircraftType.fromVersion("9.1.0"));
        assertEquals(AircraftType.R5, AircraftType.fromVersion("10"));
        assertEquals(AircraftType.R6, AircraftType.fromVersion("v11.2"));
        assertEquals(AircraftType.NONE, AircraftType.fromVersion(""));
        assertEquals(AircraftType.NONE, AircraftType.fromVersion(null));
        assertEquals(AircraftType.NONE, AircraftType.fromVersion("beta"));
        assertEquals(AircraftType.NONE, AircraftType.fromVersion("8.0"));

        // isVersion7 and isVersion9 hold here only in AVIOIP mode with the type taken from 9.
        // Switching to NONAVIOIP turns isVersion7 off while the type is unchanged.
        ConnectionManager.router.setStatus(IpMode.AVIOIP);
        ConnectionManager.router.setAircraftType(AircraftType.fromVersion("8.0"));
        assertFalse(ConnectionManager.isVersion7());
        ConnectionManager.router.setAircraftType(AircraftType.fromVersion("9"));
        assertTrue(ConnectionManager.isVersion7());
        assertTrue(ConnectionManager.isVersion9());
        ConnectionManager.router.setStatus(IpMode.NONAVIOIP);
        assertFalse(ConnectionManager.isVersion7());
    }
}
