package com.honeywell.aero.godirectnetwork.bottomtabs.manageconnection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.http.SslCertificate;
import android.net.http.SslError;
import android.os.Looper;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.LineDataSet;
import com.honeywell.aero.godirectnetwork.LoopbackAircraft;
import com.honeywell.aero.godirectnetwork.R;
import com.honeywell.aero.godirectnetwork.bottomtabs.manageconnection.model.PerformanceDetials;
import com.honeywell.aero.godirectnetwork.bottomtabs.polling.NetworkStatusChecker;
import com.honeywell.aero.godirectnetwork.bottomtabs.wificonfig.WifiConfigWebView;
import com.honeywell.aero.godirectnetwork.settings.routerpassword.RouterPasswordActivity;
import com.honeywell.aero.godirectnetwork.util.MessageDialog;
import com.honeywell.aero.godirectnetwork.bottomtabs.workscheduler.NetworkStatusViewModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;

import aircraft.AircraftDevices;
import aircraft.RouterStandIn;

/**
 * Manage connections against the router's links, and the screens its rows open: performance
 * (link data and the chart from stats.php) and the Wi-Fi configuration page.
 */
@RunWith(RobolectricTestRunner.class)
public class ManageConnectionActivityTest {

    /**
     * Application context, used to read the status strings the list shows so that comparisons
     * follow the app's resources.
     */
    private Context context;
    private AircraftDevices aircraft;

    @Before
    public void boardAircraft() throws Exception {
        context = RuntimeEnvironment.getApplication();
        aircraft = LoopbackAircraft.start();
        LoopbackAircraft.boardAsCrew("N123GD");
    }

    @After
    public void leaveAircraft() {
        // Stops the polling that runStatusCheck started before the loopback devices it talks to
        // are shut down.
        NetworkStatusChecker.getInstance().stop();
        LoopbackAircraft.stop();
    }

    @Test
    public void addTimeConnectAndDisconnectChangeTheRouterAndTheListFollows() throws Exception {
        // The check runs before the activity is built, so the screen opens with the router already
        // found.
        runStatusCheck();
        RecyclerView list = Robolectric.buildActivity(ManageConnectionActivity.class).setup().get()
                .findViewById(R.id.manage_connection_recyclerview);
        String notConnected = context.getString(R.string.not_connected);
        // Ka 1 reading not_connected shows the rows are bound; 10 seconds of clock is 40 rounds of
        // waitUntil.
        assertTrue("no links listed", waitUntil(10, () -> notConnected.equals(status(list, "Ka 1"))));

        // the high-cost link is connected: add the first time limit offered (10 minutes)
        click(list, "SBB 1", R.id.add_more_time_highcost);
        // The dialog opened by the add-time button; its add action sends the first limit offered.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_Action_addtime).performClick();
        // The router side is checked first with a short wait; the list gets 30 seconds, since it
        // follows the router rather than the tap.
        assertTrue("no time added on the router", waitUntil(10, () -> aircraft.router().getLink("1").getTimeLimitMinutes() == 10));
        String timed = context.getString(R.string.connected_time_remaining);
        assertTrue("the list did not follow the time added", waitUntil(30, () -> status(list, "SBB 1").startsWith(timed)));
        // more time adds to the minutes the router reports left ("10 min " or "11 min ")
        click(list, "SBB 1", R.id.add_more_time_highcost);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_Action_addtime).performClick();
        assertTrue("no more time added on the router", waitUntil(10, () -> aircraft.router().getLink("1").getTimeLimitMinutes() >= 20));
        // The router reports 10 or 11 minutes left, plus 10 more, so the limit lands between 20
        // and 21.
        assertTrue(aircraft.router().getLink("1").getTimeLimitMinutes() <= 21);

        click(list, "Ka 1", R.id.connect_moredetails);
        // Ka 1 is link "2" on the router, and SBB 1 is link "1".
        assertTrue("not connected on the router", waitUntil(10, () -> aircraft.router().getLink("2").isConnected()));
        // Both rows must change: SBB 1 goes back to not_connected while Ka 1 moves away from it.
        assertTrue("the list did not follow the connect", waitUntil(30,
                () -> notConnected.equals(status(list, "SBB 1")) && !notConnected.equals(status(list, "Ka 1"))));
        // A connection just made shows a session time of "0 min ", the same format the performance
        // screen's session row matches.
        assertEquals("0 min ", ((TextView) row(list, "Ka 1").findViewById(R.id.session_time).findViewById(R.id.connection_value)).getText().toString());

        click(list, "Ka 1", R.id.dis_connect);
        // getConnectedLink() returning null means no link on the router is connected.
        assertTrue("not disconnected on the router", waitUntil(10, () -> aircraft.router().getConnectedLink() == null));
        assertTrue("the list did not follow the disconnect", waitUntil(30, () -> notConnected.equals(status(list, "Ka 1"))));
    }

    @Test
    public void rowsOpenThePerformanceChartFromStatsAndTheWifiPageOfTheRouter() throws Exception {
        // Gives link "1" a further traffic sample; its 90000 matches the upload asserted below,
        // 90000 × 8 / 1000 = 720 kbit.
        aircraft.router().getLink("1").traffic.add(360000, 90000);
        // A third link with id "3", listed as Cabin Wi-Fi; that id comes back as link=3 in the
        // Wi-Fi page URL below.
        aircraft.router().addLink(new RouterStandIn.Link("3", "Cabin Wi-Fi", "wlan", "WLAN", "1", false));
        runStatusCheck();
        ManageConnectionActivity screen = Robolectric.buildActivity(ManageConnectionActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.manage_connection_recyclerview);
        // The wait is for the new row itself, since Cabin Wi-Fi is listed only once the check has
        // read the added link.
        assertTrue("no links listed", waitUntil(10, () -> row(list, "Cabin Wi-Fi") != null));

        click(list, "SBB 1", R.id.connect_moredetails_highcost);
        // The intent the button started is taken from the screen's shadow and used to build
        // PerformanceDetials.
        Intent details = shadowOf(screen).getNextStartedActivity();
        assertEquals(PerformanceDetials.class.getName(), details.getComponent().getClassName());
        PerformanceDetials performance = Robolectric.buildActivity(PerformanceDetials.class, details).setup().get();
        View rows = performance.findViewById(R.id.performance_scrollview);
        // stats.php gives 120000, 240000 and 360000 bytes received a minute: 960, 1920 and 2880 kbit
        assertTrue("no chart data", waitUntil(20, () -> "2880.0 kbps".equals(value(rows, R.id.performance_current_download_row))));
        // The average is (960 + 1920 + 2880) / 3 = 1920.
        assertEquals("1920.0 kbps", value(rows, R.id.performance_avarage_download_row));
        assertEquals("720.0 kbps", value(rows, R.id.performance_current_upload_row));
        assertEquals("SBB 1", ((TextView) rows.findViewById(R.id.connected_link_label)).getText().toString());
        // Any whole number of minutes followed by " min " passes.
        assertTrue(value(rows, R.id.performance_session_row).matches("\\d+ min "));
        // Data set 0 is the download series, with one entry per stats.php sample; the third entry
        // is the 2880 kbit minute.
        LineDataSet download = (LineDataSet) ((LineChart) rows.findViewById(R.id.crew_more_info_linechart)).getData().getDataSetByIndex(0);
        assertEquals(3, download.getEntryCount());
        assertEquals(2880f, download.getEntryForIndex(2).getY(), 0f);

        click(list, "Cabin Wi-Fi", R.id.btn_mc_edit);
        Intent wifi = shadowOf(screen).getNextStartedActivity();
        // Robolectric's WebView shadow records the URL it is given instead of fetching it.
        WebView page = Robolectric.buildActivity(WifiConfigWebView.class, wifi).setup().get().findViewById(R.id.wv_wifi_config);
        assertEquals("http://" + LoopbackAircraft.ADDRESS + "/configure/avioip-profiles/edit_wifi.cgi?profile=1&link=3",
                shadowOf(page).getLastLoadedUrl());

        // a certificate error on the router's page is told, and its OK does not open the page
        boolean[] proceeded = {false};
        // Only proceed() is overridden; it flags a call, which the page's client must not make
        // after OK.
        SslErrorHandler handler = new SslErrorHandler() {
            @Override
            public void proceed() {
                proceeded[0] = true;
            }
        };
        // Calls the client the page installed directly, with an untrusted-certificate error and no
        // certificate for the router's https address.
        shadowOf(page).getWebViewClient().onReceivedSslError(page, handler,
                new SslError(SslError.SSL_UNTRUSTED, (SslCertificate) null, "https://" + LoopbackAircraft.ADDRESS + "/"));
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs whatever the OK click posted to the main looper before checking that proceed() was
        // not called.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse("the page was opened", proceeded[0]);
    }

    @Test
    public void aConnectTheRouterRefusesAsksToUpdateTheRouterPassword() throws Exception {
        // the status check signs in to the router with the password the app holds
        aircraft.router().setPassword("changed on the router");
        // Even with the password changed, the links still appear, as the wait below shows.
        runStatusCheck();
        ManageConnectionActivity screen = Robolectric.buildActivity(ManageConnectionActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.manage_connection_recyclerview);
        assertTrue("no links listed", waitUntil(10, () -> row(list, "Ka 1") != null));

        click(list, "Ka 1", R.id.connect_moredetails);
        // Waits for a showing MessageDialog, because getLatestDialog alone may return a dialog
        // already dismissed.
        assertTrue("no password dialog", waitUntil(10, () -> ShadowDialog.getLatestDialog() instanceof MessageDialog
                && ShadowDialog.getLatestDialog().isShowing()));
        // The refused connect leaves link "1" connected, so Ka 1 did not take over.
        assertTrue(aircraft.router().getLink("1").isConnected());
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_Action_ok).performClick();
        Intent update = shadowOf(screen).getNextStartedActivity();
        assertEquals(RouterPasswordActivity.class.getName(), update.getComponent().getClassName());
        // The default is false, so the assertion also fails when the extra is absent.
        assertTrue(update.getBooleanExtra("com.honeywell.aero.godirectnetwork.password_from_ns", false));
    }

    /** As the app does before its tabs: the network status check finds the router. */
    private static void runStatusCheck() throws Exception {
        // Waits up to 90 seconds of clock for exactly six work items tagged tag_network_status,
        // all finished; fewer items, or any still running, keeps it waiting.
        NetworkStatusChecker.getInstance().start(new NetworkStatusViewModel());
        assertTrue("the network status check did not finish", waitUntil(90, () -> {
            List<WorkInfo> steps = WorkManager.getInstance().getWorkInfosByTag("tag_network_status").get();
            return steps.size() == 6 && steps.stream().allMatch(step -> step.getState().isFinished());
        }));
    }

    private static View row(RecyclerView list, String name) {
        // Measuring and laying out at 1080 × 4000 makes the RecyclerView bind its rows; only bound
        // children are searched, and null comes back when no row carries the name.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (name.equals(((TextView) row.findViewById(R.id.manage_connection_name)).getText().toString())) {
                return row;
            }
        }
        return null;
    }

    private static String status(RecyclerView list, String name) {
        View row = row(list, name);
        // Null when no row has the name, so a caller comparing with notConnected.equals gets false
        // rather than an exception.
        return row == null ? null : ((TextView) row.findViewById(R.id.manage_connection_status)).getText().toString();
    }

    /** Opens the row, as a tap does, then taps the button in it. */
    private static void click(RecyclerView list, String name, int button) {
        View row = row(list, name);
        // A button that is gone, or that sits in a collapsed row, is not shown; tapping the row
        // expands it.
        if (row.findViewById(button).getVisibility() != View.VISIBLE || !row.findViewById(button).isShown()) {
            row.performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // The row is looked up again because, after the layout, the name may be bound to a
            // different child view.
            row = row(list, name);
        }
        row.findViewById(button).performClick();
        // Idles so the button's handlers run before the caller checks the router.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String value(View rows, int row) {
        // Each performance row holds its figure in performance_row_session_value.
        return ((TextView) rows.findViewById(row).findViewById(R.id.performance_row_session_value)).getText().toString();
    }

    /** Lets the main looper and the clock run, in steps of 250 ms, for at most the given seconds of the clock. */
    private static boolean waitUntil(int seconds, Callable<Boolean> done) throws Exception {
        // Runs seconds × 4 rounds of 250 ms of looper clock, so 10 gives 40 rounds. The 100 ms
        // real sleep gives background threads time with the devices between rounds; false on
        // timeout, which callers assert.
        for (int i = 0; i < seconds * 4; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            if (done.call()) {
                return true;
            }
            Thread.sleep(100);
        }
        return false;
    }
}
