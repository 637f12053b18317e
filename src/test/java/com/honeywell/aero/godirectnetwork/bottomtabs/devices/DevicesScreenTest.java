/*
 * Drives the devices screen, opened through FragmentLaunchActivity with the devices fragment
 * string, and the more-info screen opened from a device row. Both run against a loopback aircraft
 * whose router keeps users, policies and traffic. Setup starts the aircraft, boards a tail and
 * waits for the whole network status chain to finish. Tests act on the UI, then poll both the
 * router's user records and the on-screen list, since changes reach each of them asynchronously.
 * Dialogs are found through ShadowDialog, and each OK press idles the main looper so the next
 * dialog or request runs.
 */
package com.honeywell.aero.godirectnetwork.bottomtabs.devices;

import static com.honeywell.aero.godirectnetwork.LoopbackAircraft.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.work.WorkManager;

import com.daimajia.swipe.SwipeLayout;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.LineDataSet;
import com.honeywell.aero.godirectnetwork.LoopbackAircraft;
import com.honeywell.aero.godirectnetwork.R;
import com.honeywell.aero.godirectnetwork.bottomtabs.FragmentLaunchActivity;
import com.honeywell.aero.godirectnetwork.bottomtabs.device.moreinfo.DeviceMoreInfoActivity;
import com.honeywell.aero.godirectnetwork.bottomtabs.polling.NetworkStatusChecker;
import com.honeywell.aero.godirectnetwork.bottomtabs.workscheduler.NetworkStatusViewModel;
import com.honeywell.aero.godirectnetwork.util.MessageDialog;
import com.honeywell.aero.godirectnetwork.util.PasswordDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import aircraft.AircraftDevices;
import aircraft.RouterUsers;

/**
 * The devices screen as the troubleshoot screen opens it, and a device's more-info screen as its
 * row opens it, against the router stand-in's user manager and stats.
 */
@RunWith(RobolectricTestRunner.class)
public class DevicesScreenTest {

    private AircraftDevices aircraft;
    /**
     * Set by openDevices; the helpers that read it need that call first.
     */
    private FragmentLaunchActivity screen;

    @Before
    public void boardAircraft() throws Exception {
        aircraft = LoopbackAircraft.start();
        LoopbackAircraft.boardAsCrew("N123GD");
        NetworkStatusChecker.getInstance().start(new NetworkStatusViewModel());
        // Polls with a bound of 90 until every step tagged tag_network_status has finished, so no
        // step is still running when a test opens a screen.
        assertTrue("the network status check did not finish", waitFor(() ->
                WorkManager.getInstance().getWorkInfosByTag("tag_network_status").get().stream()
                        .allMatch(info -> info.getState().isFinished()), 90));
    }

    private void openDevices() {
        // Built the way the troubleshoot screen opens the devices screen, through the
        // fragment_string extra; setup drives the activity through to resumed.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FragmentLaunchActivity.class);
        intent.putExtra("fragment_string", "devices");
        screen = Robolectric.buildActivity(FragmentLaunchActivity.class, intent).setup().get();
    }

    @After
    public void close() {
        NetworkStatusChecker.getInstance().stop();
        LoopbackAircraft.stop();
    }

    @Test
    public void blockAsksForTheRouterPasswordUntilItIsRight() throws Exception {
        RecyclerView list = connectedList();
        // The one connected row shows the crew tablet's name and its vendor.
        assertEquals("Crew tablet", ((TextView) list.getChildAt(0).findViewById(R.id.deviceName_dom_cell)).getText().toString());
        assertEquals("Example Devices Inc.", ((TextView) list.getChildAt(0).findViewById(R.id.deviceVendor_dom_cell)).getText().toString());

        SwipeLayout row = list.getChildAt(0).findViewById(R.id.swipe_device);
        row.open();
        row.findViewById(R.id.block_unblock_button).performClick();
        // Blocking asks for confirmation first, then for the router password.
        clickOk(showing(MessageDialog.class));   // "Block device from using the Internet?"

        // The router password is set so that the first attempt is refused and the second accepted.
        // The refusal shows a MessageDialog, and its OK leads back to the password dialog.
        aircraft.router().setPassword("right");
        enterPassword("wrong");
        assertTrue("a wrong password was not refused", waitFor(() -> showing(MessageDialog.class) != null, 10));
        clickOk(showing(MessageDialog.class));   // "Try Again"
        enterPassword("right");

        // Blocking sets the router's policy for the tablet to Refused. The connected list then
        // empties and the blocked count goes from 2 to 3.
        assertTrue("the router did not block the device", waitFor(() ->
                aircraft.router().users().get("aa:bb:cc:00:00:01").policy.equals("Refused"), 10));
        assertTrue("the list did not follow", waitFor(() -> list.getChildCount() == 0 && blockedLabel().equals("Blocked (3)"), 10));
    }

    @Test
    public void allowRegistersAnUnregisteredDeviceOnceThePasswordIsGiven() throws Exception {
        // An unregistered Pending device joins the pending and refused devices, making three
        // blocked rows.
        aircraft.router().users().put(new RouterUsers.User("aa:bb:cc:00:00:04", "Guest laptop", "10.10.0.24", "Laptop", "Pending", false));
        openDevices();
        RecyclerView list = screen.findViewById(R.id.device_dom_recyclerview);
        assertTrue("the blocked list did not load", waitFor(() -> list.getChildCount() == 3, 10));
        View guest = null;
        // Finds the row by name, so the test does not depend on the list order.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (((TextView) list.getChildAt(i).findViewById(R.id.deviceName_dom_cell)).getText().toString().equals("Guest laptop")) {
                guest = list.getChildAt(i);
            }
        }
        ((SwipeLayout) guest.findViewById(R.id.swipe_device)).open();
        // Unlike blocking, allowing goes straight to the password dialog with no confirmation
        // step.
        guest.findViewById(R.id.block_unblock_button).performClick();

        enterPassword(aircraft.router().getPassword());
        // Allowing both registers the device and sets its policy to Accepted. The blocked list
        // then drops from three rows to two.
        assertTrue("the router did not register the device", waitFor(() ->
                aircraft.router().users().get("aa:bb:cc:00:00:04").registered, 10));
        assertEquals("Accepted", aircraft.router().users().get("aa:bb:cc:00:00:04").policy);
        // registered through add.php, which registers every device as a phone (update.php keeps its type)
        assertEquals("Phone", aircraft.router().users().get("aa:bb:cc:00:00:04").type);
        assertTrue("the list did not follow", waitFor(() -> list.getChildCount() == 2, 10));
    }

    @Test
    public void moreInfoChartsTheDeviceStatsAndFollowsThemOnItsTimer() throws Exception {
        // Clicking the row's swipe layout starts DeviceMoreInfoActivity. The started intent is
        // used to build it, so the extras the row passes reach the screen.
        connectedList().getChildAt(0).findViewById(R.id.swipe_device).performClick();
        Intent opened = shadowOf(screen).getNextStartedActivity();
        DeviceMoreInfoActivity moreInfo = Robolectric.buildActivity(DeviceMoreInfoActivity.class, opened).setup().get();
        LineChart chart = moreInfo.findViewById(R.id.crew_more_info_linechart);
        // the stand-in's one sample of the crew tablet, 1536000 bytes received and 204800 sent, in kilobits
        assertTrue("the chart did not fill", waitFor(() -> chartValues(chart, 0).equals(Arrays.asList(12288f, 0f)), 10));
        // The sent series: 204800 × 8 / 1000 = 1638.4 reaches the chart as 1638. The received
        // value is 1536000 × 8 / 1000 = 12288, and each series ends in a 0 point.
        assertEquals(Arrays.asList(1638f, 0f), chartValues(chart, 1));

        // Adds 768000 bytes received and 102400 sent. On the screen's own timer a new point
        // appears before the 0: 768000 × 8 / 1000 = 6144, and 102400 × 8 / 1000 = 819.2, shown as
        // 819. The wait is longer because the chart only updates on that timer.
        aircraft.router().users().get("aa:bb:cc:00:00:01").traffic.add(768000, 102400);
        assertTrue("the chart did not follow on its timer", waitFor(() -> chartValues(chart, 0).equals(Arrays.asList(12288f, 6144f, 0f)), 20));
        assertEquals(Arrays.asList(1638f, 819f, 0f), chartValues(chart, 1));
    }

    @Test
    public void userManagerOffShowsItsNoticeUntilItIsOnAgain() throws Exception {
        // With the user manager off, the screen shows the disabled notice instead of the list, and
        // the blocked count is 0.
        aircraft.router().users().setEnabled(false);
        openDevices();
        TextView notice = screen.findViewById(R.id.lblText_device_dom_cell);
        RecyclerView list = screen.findViewById(R.id.device_dom_recyclerview);
        assertTrue("no notice of the user manager off", waitFor(() -> notice.getVisibility() == View.VISIBLE
                && notice.getText().toString().equals(screen.getString(R.string.str_usermanager_disabled)), 10));
        assertEquals(View.GONE, list.getVisibility());
        assertEquals("Blocked (0)", blockedLabel());

        aircraft.router().users().setEnabled(true);
        // Tapping the Connected segment reloads, so the one row returns and the notice hides.
        screen.findViewById(R.id.segmentConnectedBtn).performClick();
        assertTrue("the list did not come back", waitFor(() -> list.getChildCount() == 1, 10));
        assertEquals(View.GONE, notice.getVisibility());
    }

    /** Opens the screen as the troubleshoot screen does; the Connected tab, once it lists the crew tablet. */
    private RecyclerView connectedList() throws Exception {
        openDevices();
        // the pending and the refused device
        assertTrue("the blocked list did not load", waitFor(() -> blockedLabel().equals("Blocked (2)"), 10));
        // The Connected segment is selected only after the blocked count has loaded.
        screen.findViewById(R.id.segmentConnectedBtn).performClick();
        RecyclerView list = screen.findViewById(R.id.device_dom_recyclerview);
        assertTrue("the connected list did not load", waitFor(() -> list.getChildCount() == 1, 10));
        return list;
    }

    /**
     * Returns the y values of the chosen data set in entry order, or an empty list while the chart
     * has no data, so waitFor can poll it before the first load.
     */
    private static List<Float> chartValues(LineChart chart, int set) {
        List<Float> values = new ArrayList<>();
        if (chart.getData() != null) {
            LineDataSet dataSet = (LineDataSet) chart.getData().getDataSetByIndex(set);
            for (int i = 0; i < dataSet.getEntryCount(); i++) {
                values.add(dataSet.getEntryForIndex(i).getY());
            }
        }
        return values;
    }

    /**
     * The blocked segment's label carries the blocked count in parentheses, as in Blocked (2).
     */
    private String blockedLabel() {
        return ((TextView) screen.findViewById(R.id.segmentBlockedBtn)).getText().toString();
    }

    /** Waits for the password dialog, types the password and presses Enter. */
    private void enterPassword(String password) throws Exception {
        assertTrue("no password dialog", waitFor(() -> showing(PasswordDialog.class) != null, 10));
        Dialog dialog = showing(PasswordDialog.class);
        ((EditText) dialog.findViewById(R.id.authPassword)).setText(password);
        clickOk(dialog);
    }

    /** The dialog of this kind that shows, or null; a progress dialog may show above it. */
    private static Dialog showing(Class<? extends Dialog> kind) {
        // Filters by type and by isShowing, because getShownDialogs also returns dialogs that have
        // since been dismissed.
        return ShadowDialog.getShownDialogs().stream().filter(dialog -> kind.isInstance(dialog) && dialog.isShowing())
                .findFirst().orElse(null);
    }

    private static void clickOk(Dialog dialog) {
        dialog.findViewById(R.id.dialog_Action_ok).performClick();
        // Idling the main looper runs the work the click posted, such as the next dialog or the
        // request it starts, before the test goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
