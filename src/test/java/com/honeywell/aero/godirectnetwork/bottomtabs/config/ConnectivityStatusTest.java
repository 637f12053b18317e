/*
 * Checks the advice lists that SATCOM status entries build. For config, the first action depends
 * on whether the entry is enabled. For the modem, it depends on the router's IP mode and on the
 * SATCOM link states held in settings. Each test starts from a reset ConnectionManager and an
 * empty device list, so earlier tests leave no state behind.
 */
package com.honeywell.aero.godirectnetwork.bottomtabs.config;

import static org.junit.Assert.assertEquals;

import com.honeywell.aero.godirectnetwork.bottomtabs.config.types.ConnectionType;
import com.honeywell.aero.godirectnetwork.bottomtabs.config.types.IpMode;
import com.honeywell.aero.godirectnetwork.bottomtabs.usermanager.DeviceListStore;
import com.honeywell.aero.godirectnetwork.util.MyApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(application = MyApplication.class)
public class ConnectivityStatusTest {

    /**
     * The current SATCOM status; each test changes its config, modem and settings entries in
     * place.
     */
    private SatcomStatus satcom;

    @Before
    public void setUp() {
        ConnectionManager.reset();
        DeviceListStore.setDevices(new ArrayList<>());
        // Read after reset, so the test works on the fresh status rather than one from an earlier
        // test.
        satcom = ConnectionManager.getCurrent();
    }

    @Test
    public void satcomFailureAdviceDependsOnWhetherTheTerminalAnswers() {
        satcom.config.setStatus(ConnectionState.failure);

        // An enabled config gives the wait advice. A disabled one gives the power-on advice, with
        // the IP settings action third in the list.
        satcom.config.setEnabled(true);
        List<ActionItem> answering = satcom.config.buildActions(satcom);
        assertEquals("Wait a few minutes for SATCOM system to recover", answering.get(0).getLabel());

        satcom.config.setEnabled(false);
        List<ActionItem> silent = satcom.config.buildActions(satcom);
        assertEquals("Check that SATCOM system is powered on", silent.get(0).getLabel());
        assertEquals(ActionType.openSatcomIPSettings, silent.get(2).getAction());
    }

    @Test
    public void groundNetworkFailureOnAvioIpAdvisesByTheSatcomLinks() {
        // In AVIOIP mode the modem's failure advice follows the link states and enabled flag of
        // settings; with no links it points to managing connections.
        ConnectionManager.router.setStatus(IpMode.AVIOIP);
        satcom.modem.setStatus(ConnectionState.failure);
        satcom.modem.setConnectionType(ConnectionType.BGAN);

        List<ActionItem> noLinks = satcom.modem.buildActions(satcom);
        assertEquals("No active connection", noLinks.get(0).getLabel());
        assertEquals(ActionType.manageConnections, noLinks.get(0).getAction());

        // One link, id 1, reported as Connected. With settings enabled the first advice is to wait
        // for the service; with settings disabled the second advice is to check again.
        Map<String, String> links = new HashMap<>();
        links.put("1", "Connected");
        satcom.settings.setValues(links);
        satcom.settings.setEnabled(true);
        List<ActionItem> linkUp = satcom.modem.buildActions(satcom);
        assertEquals("Wait a few minutes for SwiftBroadband service to connect", linkUp.get(0).getLabel());

        satcom.settings.setEnabled(false);
        List<ActionItem> linkDown = satcom.modem.buildActions(satcom);
        assertEquals("Perform Internet Status check again", linkDown.get(1).getLabel());
    }
}
