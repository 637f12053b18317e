package com.honeywell.aero.godirectnetwork.bottomtabs.history;

import static com.honeywell.aero.godirectnetwork.LoopbackAircraft.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.honeywell.aero.godirectnetwork.LoopbackCloud;
import com.honeywell.aero.godirectnetwork.fleetscreen.data.FleetStore;
import com.honeywell.aero.godirectnetwork.bottomtabs.networkdetails.DetailRow;
import com.honeywell.aero.godirectnetwork.fleetscreen.data.FleetViewModel;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** A tail's connection history, as its details tab loads it from the cloud. */
@RunWith(RobolectricTestRunner.class)
public class ConnectionHistoryViewModelTest {

    @After
    public void close() {
        LoopbackCloud.stop();
    }

    @Test
    public void theHistoryOfTheSelectedTailIsRead() throws Exception {
        LoopbackCloud.start();
        LoopbackCloud.signInAsDom();
        FleetViewModel fleet = new FleetViewModel(RuntimeEnvironment.getApplication());
        fleet.loadTailNumbers();
        // The fleet rows must arrive before the lookup by tail number below; a false result fails
        // the test here.
        assertTrue(waitFor(() -> fleet.rows.getValue() != null, 20));
        // as the fleet list's View Details selects it
        FleetStore.INSTANCE.setSelectedAircraft(FleetStore.INSTANCE.findFirstByTailNumber("N101EX"));

        ConnectionHistoryViewModel history = new ConnectionHistoryViewModel(RuntimeEnvironment.getApplication());
        history.loadHistory();
        assertTrue(waitFor(() -> history.rows.getValue() != null, 20));
        List<DetailRow> rows = history.rows.getValue();
        // the newest entry is a few minutes old: the last connection, then the two entries
        assertEquals("Last Connection", rows.get(0).getTitle());
        assertEquals("Connected", rows.get(0).getDetails().getConnectionLabel());
        // Only the rows of kind "RowCell" are the history entries; exactly two must be among them.
        assertEquals(2, rows.stream().filter(row -> row.getKind().equals("RowCell")).count());
    }
}
