/*
 * Drives BottomTabActivity end to end against a loopback aircraft that is started before each test
 * and stopped after it. Each test starts NetworkStatusChecker, whose chain of six WorkManager
 * steps is tagged tag_network_status, builds the activity, and waits for the chain to finish
 * before reading views. To see the effect of a refresh, a test first records the ids of the
 * finished run with runIds, then waits for a run whose ids are all new. The checker is a shared
 * instance, so teardown stops it before the next test starts its own.
 */
package com.honeywell.aero.godirectnetwork.bottomtabs;

import static com.honeywell.aero.godirectnetwork.LoopbackAircraft.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.honeywell.aero.godirectnetwork.LoopbackAircraft;
import com.honeywell.aero.godirectnetwork.R;
import com.honeywell.aero.godirectnetwork.bottomtabs.config.ConnectionManager;
import com.honeywell.aero.godirectnetwork.bottomtabs.config.ConnectionState;
import com.honeywell.aero.godirectnetwork.bottomtabs.devices.DeviceFragment;
import com.honeywell.aero.godirectnetwork.bottomtabs.more.MoreFragment;
import com.honeywell.aero.godirectnetwork.bottomtabs.networkstatus.connectiondetails.ConnectionDetailsActivity;
import com.honeywell.aero.godirectnetwork.bottomtabs.networkstatus.connectiondetails.TroubleshootConnectionActivity;
import com.honeywell.aero.godirectnetwork.bottomtabs.performance.PerformanceFragment;
import com.honeywell.aero.godirectnetwork.bottomtabs.polling.NetworkStatusChecker;
import com.honeywell.aero.godirectnetwork.bottomtabs.polling.NetworkStatusFragment;
import com.honeywell.aero.godirectnetwork.bottomtabs.workscheduler.NetworkStatusViewModel;
import com.honeywell.aero.godirectnetwork.fleetscreen.FleetMapView;
import com.honeywell.aero.godirectnetwork.settings.contactinfo.ContactInformationActivity;
import com.honeywell.aero.godirectnetwork.util.TextFormatter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import aircraft.AircraftDevices;

/** The crew's bottom tabs, opened as the aircraft registry opens them, against the aircraft's devices. */
@RunWith(RobolectricTestRunner.class)
public class BottomTabActivityTest {

    /**
     * The tail the crew boards as; the toolbar's tail button must show exactly this text.
     */
    private static final String TAIL = "N123GD";

    /**
     * The aircraft's devices, used to stop and start the router or IDS and to change the router
     * password between chain runs.
     */
    private AircraftDevices aircraft;

    @Before
    public void boardAircraft() throws Exception {
        // The aircraft is started and the crew boarded before any test builds the activity or
        // starts the checker.
        aircraft = LoopbackAircraft.start();
        LoopbackAircraft.boardAsCrew(TAIL);
    }

    @After
    public void leaveAircraft() {
        // Teardown reverses setup: the checker each test starts is stopped first, then the
        // aircraft.
        NetworkStatusChecker.getInstance().stop();
        LoopbackAircraft.stop();
    }

    /**
     * The crew's five pages; the status tab shows the chain's router failure with its row, which
     * opens the router's troubleshoot screen, and the aircraft opens connection details; with the router back, pull to refresh reruns the chain
     * and the tab shows the ground network reached; the tail button stops the pages and leaves.
     */
    @Test
    public void statusTabShowsTheChainAndRefreshRerunsIt() throws Exception {
        // The router is down before the first run, so the chain's router step is expected to fail.
        // ConnectionManager.reset clears statuses left by an earlier test, so the failure read
        // below comes from this run.
        aircraft.stopRouter();
        ConnectionManager.reset();
        NetworkStatusChecker.getInstance().start(new NetworkStatusViewModel());
        BottomTabActivity tabs = Robolectric.buildActivity(BottomTabActivity.class).setup().get();

        // The pager must hold these five fragments in this order. The bottom navigation selects
        // pages by index, so navigation_device must land on page 1.
        Class<?>[] expected = {NetworkStatusFragment.class, DeviceFragment.class, PerformanceFragment.class,
                FleetMapView.class, MoreFragment.class};
        ViewPager pager = tabs.findViewById(R.id.container);
        FragmentPagerAdapter pages = (FragmentPagerAdapter) pager.getAdapter();
        assertEquals(5, pages.getCount());
        for (int i = 0; i < expected.length; i++) {
            assertEquals(expected[i], pages.getItem(i).getClass());
        }
        assertEquals(tabs.getString(R.string.bottom_network), text(tabs, R.id.toolbar_title));
        assertEquals(TAIL, ((Button) tabs.findViewById(R.id.toolbar_tail_name)).getText().toString());
        BottomNavigationView navigation = tabs.findViewById(R.id.navigation);
        // Switching to the device tab moves the pager to page 1 and retitles the toolbar.
        // Switching back returns to the network tab before the chain's results are read.
        navigation.setSelectedItemId(R.id.navigation_device);
        assertEquals(1, pager.getCurrentItem());
        assertEquals(tabs.getString(R.string.bottom_device), text(tabs, R.id.toolbar_title));
        navigation.setSelectedItemId(R.id.navigation_network);

        // An empty set accepts the first complete run, whatever its ids.
        waitForRun(new HashSet<>());
        View error = tabs.findViewById(R.id.layout_error);
        assertEquals(ConnectionState.failure, ConnectionManager.router.getStatus());
        assertEquals(View.VISIBLE, error.getVisibility());
        // The error row starts the troubleshoot screen with the router's type id as the TYPE
        // extra; -1 is only the default used when the extra is absent.
        error.performClick();
        Intent troubleshoot = shadowOf(tabs).getNextStartedActivity();
        assertEquals(TroubleshootConnectionActivity.class.getName(), troubleshoot.getComponent().getClassName());
        assertEquals(ConnectionManager.router.getType().getID(), troubleshoot.getIntExtra("TYPE", -1));

        // The aircraft image button starts the connection details screen.
        tabs.findViewById(R.id.imageButton_aircraft).performClick();
        assertEquals(ConnectionDetailsActivity.class.getName(),
                shadowOf(tabs).getNextStartedActivity().getComponent().getClassName());

        aircraft.startRouter();
        // Ids are taken after the router restarts and before the refresh, so waitForRun skips the
        // failed run and waits only for the rerun.
        Set<String> before = runIds();
        NetworkStatusFragment status = (NetworkStatusFragment) pages.getItem(0);
        // onRefresh is the status page's pull-to-refresh callback; calling it directly reruns the
        // chain.
        status.onRefresh();
        waitForRun(before);
        // With the router back, the modem reaches connected, the error row is hidden, and the top
        // line shows the modem's connection label as TextFormatter highlights it.
        assertEquals(ConnectionState.connected, ConnectionManager.getModem().getStatus());
        assertEquals(View.GONE, error.getVisibility());
        assertEquals(TextFormatter.formatHighlighted(ConnectionManager.getModem().getConnectionLabel()).toString(),
                text(tabs, R.id.text_network_top));

        // The tail button stops every page and leaves.
        tabs.findViewById(R.id.toolbar_tail_name).performClick();
        // isFinishing confirms that the tail button made the activity finish.
        assertTrue(tabs.isFinishing());
    }

    /**
     * The IDS line: an IDS that does not answer offers Contact Support, which opens the contact
     * screen; a router that refuses the app's password turns it into Authentication Required,
     * whose Learn More opens the password screen for its result.
     */
    @Test
    public void idsAndAuthenticationLinesOpenTheirScreens() throws Exception {
        // Only the IDS is stopped, so the IDS line is the one expected to report a problem.
        aircraft.stopIds();
        NetworkStatusChecker.getInstance().start(new NetworkStatusViewModel());
        BottomTabActivity tabs = Robolectric.buildActivity(BottomTabActivity.class).setup().get();
        waitForRun(new HashSet<>());
        Button action = tabs.findViewById(R.id.btnIDSCU);
        assertEquals(View.VISIBLE, tabs.findViewById(R.id.layout_ids).getVisibility());
        // The status text and the action button share one layout; the button's text tells which
        // screen a click opens.
        assertEquals("IDS Not Responding", text(tabs, R.id.txtStatus));
        assertEquals(tabs.getString(R.string.contact_support), action.getText().toString());
        action.performClick();
        assertEquals(ContactInformationActivity.class.getName(),
                shadowOf(tabs).getNextStartedActivity().getComponent().getClassName());

        // Changing the password on the aircraft side makes the app's stored password wrong. The
        // next run reports this as Authentication Required on the same line.
        aircraft.router().setPassword("another-password");
        Set<String> before = runIds();
        ((NetworkStatusFragment) ((FragmentPagerAdapter) ((ViewPager) tabs.findViewById(R.id.container)).getAdapter())
                .getItem(0)).onRefresh();
        waitForRun(before);
        assertEquals(tabs.getString(R.string.authentication_required), text(tabs, R.id.txtStatus));
        action.performClick();
        // The password screen is started for a result, so it appears in the for-result queue
        // rather than through getNextStartedActivity. Its fragment_string extra authError selects
        // the page.
        ShadowActivity.IntentForResult password = shadowOf(tabs).getNextStartedActivityForResult();
        assertEquals(FragmentLaunchActivity.class.getName(), password.intent.getComponent().getClassName());
        assertEquals("authError", password.intent.getStringExtra("fragment_string"));
    }

    private static String text(BottomTabActivity tabs, int id) {
        return ((TextView) tabs.findViewById(id)).getText().toString();
    }

    /** Waits, bounded, until a run of the chain other than those given has finished every step. */
    private static void waitForRun(Set<String> before) throws Exception {
        // Polls waitFor with a bound of 90. A run counts as done only when every tagged step has
        // finished, none has an id in before, and there are exactly six steps. An unfinished step
        // or an old id makes the poll try again.
        assertTrue("the chain did not finish", waitFor(() -> {
            List<WorkInfo> steps = WorkManager.getInstance().getWorkInfosByTag("tag_network_status").get();
            for (WorkInfo step : steps) {
                if (!step.getState().isFinished() || before.contains(step.getId().toString())) {
                    return false;
                }
            }
            return steps.size() == 6;
        }, 90));
        // The result is ignored; this gives waitFor one more pass after the chain is done, before
        // the caller reads views.
        waitFor(() -> true, 1);
    }

    /**
     * Collects the ids of every step now tagged tag_network_status, for waitForRun to treat as the
     * run to skip.
     */
    private static Set<String> runIds() throws Exception {
        Set<String> ids = new HashSet<>();
        for (WorkInfo step : WorkManager.getInstance().getWorkInfosByTag("tag_network_status").get()) {
            ids.add(step.getId().toString());
        }
        return ids;
    }
}
