/*
 * Starts the crew's network status chain through NetworkStatusChecker, as the screens do, against
 * loopback aircraft devices. It checks the states the chain leaves in the static ConnectionManager
 * entries and in the app log. runChain waits until the six WorkManager steps tagged
 * tag_network_status have all finished. Tests first change the devices, stopping the SNMP agent or
 * setting the router's version, to steer which branch the chain takes.
 */
package com.honeywell.aero.godirectnetwork.bottomtabs.polling;

import static com.honeywell.aero.godirectnetwork.LoopbackAircraft.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.honeywell.aero.godirectnetwork.LoopbackAircraft;
import com.honeywell.aero.godirectnetwork.bottomtabs.config.ConnectionManager;
import com.honeywell.aero.godirectnetwork.bottomtabs.config.ConnectionState;
import com.honeywell.aero.godirectnetwork.bottomtabs.config.types.AircraftType;
import com.honeywell.aero.godirectnetwork.bottomtabs.config.types.IpMode;
import com.honeywell.aero.godirectnetwork.bottomtabs.more.moreActivites.statuslogs.d.AppLog;
import com.honeywell.aero.godirectnetwork.bottomtabs.more.moreActivites.statuslogs.d.AppLogRepository;
import com.honeywell.aero.godirectnetwork.bottomtabs.networkstatus.connectionworkers.SatcomWorker;
import com.honeywell.aero.godirectnetwork.bottomtabs.workscheduler.NetworkStatusViewModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.Executors;

import aircraft.AircraftDevices;

/** The crew's network status chain, started as the app starts it, against the aircraft's devices. */
@RunWith(RobolectricTestRunner.class)
public class NetworkStatusChainTest {

    /**
     * Tail used both to board and to look up the app log rows.
     */
    private static final String TAIL = "N123GD";

    private AircraftDevices aircraft;

    /** On the aircraft's Wi-Fi, with the router as DHCP gateway, signed in as crew of a registered aircraft. */
    @Before
    public void boardAircraft() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        aircraft = LoopbackAircraft.start();

        LoopbackAircraft.boardAsCrew(TAIL);
    }

    @After
    public void leaveAircraft() {
        NetworkStatusChecker.getInstance().stop();
        LoopbackAircraft.stop();
    }

    @Test
    public void chainEndsWithTheStatesTheDevicesHold() throws Exception {
        runChain();

        // The router is read both through the static field and through getRouter(), and both must
        // show connected.
        assertEquals(ConnectionState.connected, ConnectionManager.router.getStatus());
        assertEquals(IpMode.AVIOIP, ConnectionManager.router.getVoipMode());
        assertEquals(Boolean.TRUE, ConnectionManager.router.getFlag());
        assertEquals(ConnectionState.connected, ConnectionManager.getSatcom().getStatus());
        assertEquals(ConnectionState.connected, ConnectionManager.getRouter().getStatus());
        assertEquals(ConnectionState.connected, ConnectionManager.getModem().getStatus());
        // The repository is queried on a single-thread executor, off the test thread, and get()
        // waits for the list.
        List<AppLog> logs = Executors.newSingleThreadExecutor().submit(() -> AppLogRepository.getInstance().getLogsForTail(TAIL)).get();
        assertNotNull(logs);
        // The last list entry is taken as the newest, and its rad field must carry the connected
        // state's tag.
        assertEquals(ConnectionState.connected.getTag(), logs.get(logs.size() - 1).getRad());
    }

    @Test
    public void snmpAgentStoppedShowsTheSatcomFailureWithoutHanging() throws Exception {
        // With the agent stopped before the chain starts, every SNMP query goes unanswered;
        // runChain's bounded wait is what shows the chain does not hang.
        aircraft.stopSatcom();

        runChain();

        // The router and the ground network still answer; the satcom unit is not taken as up.
        assertEquals(ConnectionState.connected, ConnectionManager.router.getStatus());
        assertNotEquals(ConnectionState.connected, ConnectionManager.getSatcom().getStatus());
        assertFalse(ConnectionManager.getSatcom().isEnabled());
    }

    /** A version 9 router (R3): the satcom step reads the LRUs and links from its configure pages. */
    @Test
    public void r3RouterChainFindsTheSatcomThroughTheConfigurePages() throws Exception {
        // The version is set before the chain starts, so the first router probe already sees it.
        aircraft.router().setVersion("AF 1600", "9.1.0");

        runChain();

        assertEquals(AircraftType.R3, ConnectionManager.router.getAircraftType());
        for (WorkInfo step : WorkManager.getInstance().getWorkInfosByTag(SatcomWorker.class.getName()).get()) {
            assertEquals(WorkInfo.State.SUCCEEDED, step.getState());
        }
        assertEquals(ConnectionState.connected, ConnectionManager.getSatcom().getStatus());
        // The satcom address found through the configure pages is expected to be the loopback
        // address.
        assertEquals("127.0.0.1", ConnectionManager.getSatcom().getIpAddress());
    }

    /** Starts the status check as the screens do and waits, bounded, until every step has finished. */
    private static void runChain() throws Exception {
        NetworkStatusChecker.getInstance().start(new NetworkStatusViewModel());
        // Earlier step ids are not excluded here, since each test starts the chain once; the wait
        // ends when exactly six steps are listed and all have finished.
        assertTrue("the network status chain did not finish", waitFor(() -> {
            List<WorkInfo> steps = WorkManager.getInstance().getWorkInfosByTag("tag_network_status").get();
            for (WorkInfo step : steps) {
                if (!step.getState().isFinished()) {
                    return false;
                }
            }
            return steps.size() == 6;
        }, 90));
    }
}
