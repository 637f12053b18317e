/*
 * Drives FleetViewModel.loadTailNumbers against LoopbackCloud and checks what lands in the
 * FleetStore singleton and in the model's rows and errorMessage live data. Each test starts the
 * cloud, signs in, empties the store and builds a fresh model, and the cloud is stopped
 * afterwards. One test reads three tails in different states. The other checks that a refused
 * token, and then a stopped cloud, each leave rows null and set errorMessage instead.
 */
package com.honeywell.aero.godirectnetwork.fleetscreen.data;

import static com.honeywell.aero.godirectnetwork.LoopbackAircraft.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.honeywell.aero.godirectnetwork.LoopbackCloud;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import oauth.api.AccessToken;
import com.honeywell.aero.godirectnetwork.util.UserSession;

/** The fleet's data as the fleet screen loads it, from the cloud API stand-in. */
@RunWith(RobolectricTestRunner.class)
public class FleetViewModelTest {

    private FleetViewModel model;

    @Before
    public void signIn() throws Exception {
        LoopbackCloud.start();
        LoopbackCloud.signInAsDom();
        // FleetStore.INSTANCE outlives each test, so it is emptied first; the failure test depends
        // on this when it expects getAircraft to stay null.
        FleetStore.INSTANCE.setAircraft(null);
        model = new FleetViewModel(RuntimeEnvironment.getApplication());
    }

    @After
    public void close() {
        LoopbackCloud.stop();
    }

    @Test
    public void tailsEnRouteAndOnGroundAreReadFromTheCloud() throws Exception {
        model.loadTailNumbers();
        // The load finishes off the calling thread, so the test polls for rows before it reads
        // anything from the store.
        assertTrue(waitFor(() -> model.rows.getValue() != null, 20));

        Aircraft enRoute = FleetStore.INSTANCE.findFirstByTailNumber("N101EX");
        assertEquals("Enroute", enRoute.getStatus());
        assertTrue(enRoute.getActive());
        assertTrue(enRoute.getInFlight());
        assertEquals("34.61", enRoute.getLatitude());
        assertEquals("KPHX", enRoute.getDepartureCode());
        assertTrue(enRoute.getEta().matches("\\d\\d:\\d\\d"));
        assertEquals("Connected", enRoute.getStatusInfo().getEntries().get(0).getConnectionLabel());
        assertNotNull(enRoute.getDisplayName());
        assertTrue(enRoute.isNearby());
        assertEquals("Jet ConneX", enRoute.getConnectionStatus());

        Aircraft onGround = FleetStore.INSTANCE.findFirstByTailNumber("N202EX");
        assertEquals("(On Ground)", onGround.getStatusLabel());
        assertNotNull(onGround.getLocation());
        assertEquals(-122.38, onGround.getLocation().longitude, 0.001);

        Aircraft parked = FleetStore.INSTANCE.findFirstByTailNumber("N303EX");
        assertFalse(parked.getActive());
        assertNull(parked.getStatusInfo());
        // a header row per group and a row per aircraft
        assertEquals(3, model.rows.getValue().stream().filter(row -> row.getRowType().equals("RowCell")).count());
    }

    @Test
    public void aTokenTheIdentityServiceDidNotIssueOrACloudThatIsDownGivesTheError() throws Exception {
        // Replacing the session's connection after sign-in makes the load go out with a token the
        // cloud did not issue.
        UserSession.instance.setConnection(new AccessToken("forged", "3600", "id", "rt", "openid", "Bearer"));
        model.loadTailNumbers();
        assertTrue(waitFor(() -> model.errorMessage.getValue() != null, 60));
        assertNull(model.rows.getValue());
        assertNull(FleetStore.INSTANCE.getAircraft());

        // Signing in again restores a valid token, so the second failure can only come from the
        // stopped cloud. errorMessage is cleared first so that the wait sees a new error and not
        // the old one.
        LoopbackCloud.signInAsDom();
        LoopbackCloud.stop();
        model.errorMessage.setValue(null);
        model.loadTailNumbers();
        assertTrue(waitFor(() -> model.errorMessage.getValue() != null, 60));
        assertNull(model.rows.getValue());
    }
}
