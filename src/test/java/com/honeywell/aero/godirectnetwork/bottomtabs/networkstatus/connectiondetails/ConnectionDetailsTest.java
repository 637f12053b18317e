package com.honeywell.aero.godirectnetwork.bottomtabs.networkstatus.connectiondetails;

import static com.honeywell.aero.godirectnetwork.LoopbackAircraft.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.honeywell.aero.godirectnetwork.LoopbackAircraft;
import com.honeywell.aero.godirectnetwork.R;
import com.honeywell.aero.godirectnetwork.bottomtabs.config.ActionType;
import com.honeywell.aero.godirectnetwork.bottomtabs.config.ConnectionManager;
import com.honeywell.aero.godirectnetwork.bottomtabs.config.ConnectionState;
import com.honeywell.aero.godirectnetwork.bottomtabs.config.ActionItem;
import com.honeywell.aero.godirectnetwork.bottomtabs.config.SatcomCommands;
import com.honeywell.aero.godirectnetwork.bottomtabs.config.types.OidProfile;
import com.honeywell.aero.godirectnetwork.bottomtabs.more.moreActivites.CoverageMap;
import com.honeywell.aero.godirectnetwork.bottomtabs.polling.NetworkStatusChecker;
import com.honeywell.aero.godirectnetwork.util.PreferencesUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import aircraft.AircraftDevices;
import aircraft.SnmpAgentStandIn;

/** Connection details and troubleshoot, opened as the app opens them, against the aircraft's devices. */
@RunWith(RobolectricTestRunner.class)
public class ConnectionDetailsTest {

    private AircraftDevices aircraft;

    @Before
    public void boardAircraft() throws Exception {
        aircraft = LoopbackAircraft.start();
        LoopbackAircraft.boardAsCrew("N123GD");
    }

    @After
    public void leaveAircraft() {
        NetworkStatusChecker.getInstance().stop();
        LoopbackAircraft.stop();
    }

    /**
     * Each Test reruns the chain and the satcom row follows it: without the agent's answer the
     * satcom is not taken as up (the ground still answers, so the chain leaves it inactive); with
     * the agent started again it is connected, showing its network.
     */
    @Test
    public void testFollowsTheSatcomFailureAndRecovery() throws Exception {
        aircraft.stopSatcom();
        ConnectionDetailsActivity details = Robolectric.buildActivity(ConnectionDetailsActivity.class).setup().get();
        View satcomRow = details.findViewById(R.id.layout_satcom);

        pressTest(details);
        assertNotEquals(ConnectionState.connected, ConnectionManager.getSatcom().getStatus());
        assertEquals(0xFF9E9E9E, iconColour(satcomRow));

        aircraft.startSatcom();
        pressTest(details);
        assertEquals(ConnectionState.connected, ConnectionManager.getSatcom().getStatus());
        assertEquals(0xFF2E7D32, iconColour(satcomRow));
        assertEquals(ConnectionManager.getSatcom().getNetworkText(), text(satcomRow, R.id.textViewDeviceName));
    }

    /** With the ground unreachable (its ping host too), the ground network's tips offer a router reset, which logs in and reboots. */
    @Test
    public void routerResetFromTheGroundNetworkTipsIsRecorded() throws Exception {
        aircraft.internetCheck().setGroundReachable(false);
        PreferencesUtil.setAppString("com.honeywell.aero.godirectnetwork.ping.host", "ground.invalid");
        ConnectionDetailsActivity details = Robolectric.buildActivity(ConnectionDetailsActivity.class).setup().get();
        pressTest(details);
        TroubleshootConnectionActivity troubleshoot = openTroubleshoot(details, details.findViewById(R.id.layout_gs_network));

        ListView list = troubleshoot.findViewById(R.id.ts_msgs_listview);
        List<ActionItem> tips = tips(troubleshoot);
        int reset = 0;
        while (tips.get(reset).getAction() != ActionType.resetRouter) {
            reset++;
        }
        list.getAdapter().getView(reset, null, list).findViewById(R.id.btnAction).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_Action_ok).performClick();

        assertTrue("no reboot recorded", waitFor(() -> aircraft.router().getRebootRequests() == 1, 20));
    }

    /**
     * A781: telnet keystrokes on the port its part number selects; with the telnet port closed the
     * reset answers that it failed, not never. A791: an SNMP SET of its reset
     * OID; the chain takes a terminal for an A791 by its 172.29.x address, so that profile is set here.
     */
    @Test
    public void satcomResetsAreRecordedByTheTerminals() throws Exception {
        ConnectionDetailsActivity details = Robolectric.buildActivity(ConnectionDetailsActivity.class).setup().get();
        pressTest(details);
        assertEquals(OidProfile.A781, ConnectionManager.getSatcom().getSatcomStatus());
        assertEquals("1252-A-3520-XX", ConnectionManager.getSatcom().getModel());
        resetSatcom();
        assertTrue("no telnet reset", waitFor(() -> aircraft.telnet().getKeystrokes(AircraftDevices.TELNET_PORT_A781).startsWith("ATZ"), 20));
        assertEquals("", aircraft.telnet().getKeystrokes(AircraftDevices.TELNET_PORT));
        assertTrue("the reset was not reported", waitFor(() -> "Satcom reset channel".equals(ShadowToast.getTextOfLatestToast()), 10));
        aircraft.telnet().stop();
        Boolean[] refused = new Boolean[1];
        SatcomCommands.perform(ConnectionManager.getSatcom(), success -> refused[0] = !success);
        assertTrue("a telnet error gave no answer", waitFor(() -> Boolean.TRUE.equals(refused[0]), 20));

        aircraft.satcom().setTerminal(SnmpAgentStandIn.Terminal.A791);
        ConnectionManager.getSatcom().setSatcomStatus(OidProfile.A791);
        resetSatcom();
        assertTrue("no SNMP reset", waitFor(() -> aircraft.satcom().getSetOids().contains(SnmpAgentStandIn.A791_RESET), 20));
    }

    /** A tip's coverage map action opens the coverage map screen. */
    @Test
    public void coverageMapOpensFromTheTips() {
        TroubleshootConnectionActivity troubleshoot = Robolectric.buildActivity(TroubleshootConnectionActivity.class,
                new Intent().putExtra("TYPE", 4)).setup().get();
        troubleshoot.handleMessageAction(ActionType.coverageMap);
        Intent next = shadowOf(troubleshoot).getNextStartedActivity();
        assertEquals(CoverageMap.class.getName(), next.getComponent().getClassName());
        Robolectric.buildActivity(CoverageMap.class, next).setup();
    }

    /**
     * Back from the router password screen to a troubleshoot screen made again meanwhile (a rotation there), which
     * gets the answer before it resumes: the status check starts again and the screen closes.
     */
    @Test
    public void aRemadeTroubleshootScreenTakesThePasswordScreensAnswer() {
        TroubleshootConnectionActivity troubleshoot = Robolectric.buildActivity(TroubleshootConnectionActivity.class,
                new Intent().putExtra("TYPE", 4)).create().start().get();
        troubleshoot.onActivityResult(1200, Activity.RESULT_OK, null);
        assertTrue(troubleshoot.isFinishing());
    }

    /** The ground network's troubleshoot screen, where the satcom reset is offered, resets the satcom. */
    private static void resetSatcom() {
        TroubleshootConnectionActivity troubleshoot = Robolectric.buildActivity(TroubleshootConnectionActivity.class,
                new Intent().putExtra("TYPE", 6)).setup().get();
        troubleshoot.handleMessageAction(ActionType.resetSatcom);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_Action_ok).performClick();
    }

    /** A state with no tips (a satcom check that timed out) shows an empty status, not a crash. */
    @Test
    public void stepWithoutTipsOpensItsTroubleshootScreen() {
        ConnectionManager.getSatcom().setStatus(ConnectionState.timeout);
        TroubleshootConnectionActivity troubleshoot = Robolectric.buildActivity(TroubleshootConnectionActivity.class,
                new Intent().putExtra("TYPE", 3)).setup().get();
        assertEquals("", ((TextView) troubleshoot.findViewById(R.id.ts_textview_device_status)).getText().toString());
    }

    private static TroubleshootConnectionActivity openTroubleshoot(ConnectionDetailsActivity details, View row) {
        row.findViewById(R.id.btnTroubleshooting).performClick();
        Intent next = shadowOf(details).getNextStartedActivity();
        return Robolectric.buildActivity(TroubleshootConnectionActivity.class, next).setup().get();
    }

    private static List<ActionItem> tips(TroubleshootConnectionActivity troubleshoot) {
        ListAdapter adapter = ((ListView) troubleshoot.findViewById(R.id.ts_msgs_listview)).getAdapter();
        List<ActionItem> tips = new java.util.ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            tips.add((ActionItem) adapter.getItem(i));
        }
        return tips;
    }

    /** The colour of the row's placeholder icon, which tells the states apart. */
    private static int iconColour(View row) {
        return ((GradientDrawable) ((ImageView) row.findViewById(R.id.imageViewDevice)).getDrawable()).getColor().getDefaultColor();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Presses Test and waits, bounded, until a new run of the chain has finished every step. */
    private static void pressTest(ConnectionDetailsActivity details) throws Exception {
        Set<String> before = runIds();
        details.findViewById(R.id.btnTest).performClick();
        assertTrue("the chain did not finish", waitFor(() -> {
            List<WorkInfo> steps = WorkManager.getInstance().getWorkInfosByTag("tag_network_status").get();
            for (WorkInfo step : steps) {
                if (!step.getState().isFinished() || before.contains(step.getId().toString())) {
                    return false;
                }
            }
            return steps.size() == 6;
        }, 90));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Set<String> runIds() throws Exception {
        Set<String> ids = new HashSet<>();
        for (WorkInfo step : WorkManager.getInstance().getWorkInfosByTag("tag_network_status").get()) {
            ids.add(step.getId().toString());
        }
        return ids;
    }
}
