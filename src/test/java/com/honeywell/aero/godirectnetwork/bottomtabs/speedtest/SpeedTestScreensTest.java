/*
 * Robolectric tests drive the speed-test screens end to end: the main screen when the service does
 * not answer, the settings' custom bandwidth cap and the about screen, history's share and delete,
 * and settings for an unknown tail. board() runs before each test, boarding the loopback aircraft
 * as crew for TAIL and resetting the SpeedTestManager singleton. Screens are built with
 * Robolectric.buildActivity(...).setup(), asynchronous results are polled with waitFor and its
 * boolean is asserted, and dialogs are read through ShadowDialog. Database work runs on separate
 * executor threads and is awaited with get() before a screen reads it.
 */
package com.honeywell.aero.godirectnetwork.bottomtabs.speedtest;

import static com.honeywell.aero.godirectnetwork.LoopbackAircraft.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.honeywell.aero.godirectnetwork.LoopbackAircraft;
import com.honeywell.aero.godirectnetwork.R;
import com.honeywell.aero.godirectnetwork.bottomtabs.more.moreActivites.SpeedTestActivity;
import com.honeywell.aero.godirectnetwork.bottomtabs.speedtest.SpeedTestHistory.SpeedTestHistoryActivity;
import com.honeywell.aero.godirectnetwork.bottomtabs.speedtest.model.SpeedTestHistory;
import com.honeywell.aero.godirectnetwork.bottomtabs.speedtest.setting.SpeedPlan;
import com.honeywell.aero.godirectnetwork.bottomtabs.speedtest.setting.SpeedTestAboutActivity;
import com.honeywell.aero.godirectnetwork.bottomtabs.speedtest.setting.SpeedTestManager;
import com.honeywell.aero.godirectnetwork.bottomtabs.speedtest.setting.SpeedTestRegistry;
import com.honeywell.aero.godirectnetwork.bottomtabs.speedtest.setting.SpeedTestSettingActivity;
import com.honeywell.aero.godirectnetwork.bottomtabs.speedtest.setting.SpeedTestSettingType;
import com.honeywell.aero.godirectnetwork.database.DiskIoExecutor;
import com.honeywell.aero.godirectnetwork.database.JXSpeedTest;
import com.honeywell.aero.godirectnetwork.database.NetworkAppDatabase;
import com.honeywell.aero.godirectnetwork.util.ConnectionStateStore;
import com.honeywell.aero.godirectnetwork.util.MessageDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;
import java.util.Date;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;

/**
 * The speed test's screens as the More tab and the speed test screen open them: the screen with the
 * speed-test service down, the custom test's bandwidth check in the settings and the about screen, and history's e-mail
 * and delete.
 */
@RunWith(RobolectricTestRunner.class)
public class SpeedTestScreensTest {

    /**
     * Tail number every test boards as and the history run is stored under; the last test sets the
     * current aircraft back to it.
     */
    private static final String TAIL = "N123GD";
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Resetting the static INSTANCE keeps a server or custom items chosen by one test from
     * carrying into the next.
     */
    @Before
    public void board() throws Exception {
        LoopbackAircraft.boardAsCrew(TAIL);
        SpeedTestManager.INSTANCE.reset();
    }

    /**
     * Building the screen starts a test at setup. The poll waits for three things at once: a
     * MessageDialog is the latest dialog, it is showing, and the status text equals
     * FinishWithNonJX's text. Requiring all three avoids passing on an earlier dialog or an
     * intermediate status.
     */
    @Test
    public void speedTestServiceDownShowsItsError() throws Exception {
        // Nothing answers on api.example:443 (build/hosts maps it to this machine).
        SpeedTestActivity screen = Robolectric.buildActivity(SpeedTestActivity.class,
                new Intent(context, SpeedTestActivity.class)).setup().get();
        // The lambda reads status.getText() on every poll, so it sees the text as it changes, not
        // as it was at lookup.
        TextView status = screen.findViewById(R.id.circle_progress_status);
        assertTrue("no error shown", waitFor(() -> ShadowDialog.getLatestDialog() instanceof MessageDialog
                && ShadowDialog.getLatestDialog().isShowing()
                && SpeedTestState.FinishWithNonJX.getStatusText().toString().equals(status.getText().toString()), 20));
        // Once the failure is shown, the dialog must carry the NonJXError text and the full-test
        // button must stay disabled.
        TextView message = ShadowDialog.getLatestDialog().findViewById(R.id.textMsg);
        assertEquals(ErrorMessage.NonJXError.toString(), message.getText().toString());
        assertFalse(screen.findViewById(R.id.btn_full_test).isEnabled());
    }

    /**
     * The about row expects "JX Pro 2.0 Mbps" for this plan, and the downlink bandwidth is held at
     * "2.0", so the cap shown and the cap enforced agree.
     */
    @Test
    public void customTestBandwidthAboveThePlanIsRefused() throws Exception {
        SpeedPlan plan = new SpeedPlan("JX Pro", "2000000", "8000000", "500000", "2000000");
        // Servers, subscription plans and the chosen server are set before the screen is built, so
        // they are in place when setup binds the list.
        SpeedTestRegistry.setServers(Collections.singletonList(plan));
        SpeedTestRegistry.setSubscriptionPlans(Collections.singletonList(new SpeedTestSettingType("Automatic", "auto")));
        SpeedTestManager.INSTANCE.setServer(plan);
        SpeedTestSettingActivity screen = Robolectric.buildActivity(SpeedTestSettingActivity.class,
                new Intent(context, SpeedTestSettingActivity.class)).setup().get();
        RecyclerView list = screen.findViewById(R.id.recyclerView_about);
        View custom = list.findViewById(R.id.downlink_cir);
        ((CheckBox) custom.findViewById(R.id.cbDownLinkCir)).performClick();
        // Idling runs the click's follow-up work; the row is then fetched again because the list
        // may have rebound it, which would leave the old reference stale.
        shadowOf(Looper.getMainLooper()).idle();
        custom = list.findViewById(R.id.downlink_cir);
        EditText bandwidth = custom.findViewById(R.id.editText);
        // "50" is above the plan's cap, so the first item's bandwidth stays "2.0" rather than
        // taking the typed value.
        bandwidth.setText("50");
        assertEquals("2.0", SpeedTestManager.INSTANCE.getItems().get(0).getBandwidth());
        // "1.5" is within the cap and is kept as typed; buildJsonArray then sends it as a number,
        // compared within 0.001.
        bandwidth.setText("1.5");
        assertEquals("1.5", SpeedTestManager.INSTANCE.getItems().get(0).getBandwidth());
        assertEquals(1.5, SpeedTestManager.INSTANCE.buildJsonArray().getJSONObject(0).getDouble("bandwidth"), 0.001);

        // The about screen, from the settings' info icon, lists the plan with its rates.
        screen.findViewById(R.id.speedtest_info).performClick();
        // The info click only records the intent, so the about screen is built from that intent
        // here.
        SpeedTestAboutActivity about = Robolectric.buildActivity(SpeedTestAboutActivity.class,
                shadowOf(screen).getNextStartedActivity()).setup().get();
        // The plan's row sits at position 1; its name and rate are in two TextViews, joined with a
        // space for one comparison.
        View row = ((RecyclerView) about.findViewById(R.id.recyclerView_about)).getLayoutManager().findViewByPosition(1);
        assertEquals("JX Pro 2.0 Mbps", ((TextView) row.findViewById(R.id.textView52)).getText() + " "
                + ((TextView) row.findViewById(R.id.textView55)).getText());
    }

    /**
     * Stores one quick-test run for TAIL, waits for history to show it, selects it, shares it by
     * e-mail, deletes it, then checks both the list and the database are empty.
     */
    @Test
    public void historyDeletesTheSelectedRuns() throws Exception {
        NetworkAppDatabase database = NetworkAppDatabase.getInstance(context);
        JXSpeedTest run = new JXSpeedTest();
        run.setTailNumber(TAIL);
        run.setType(TestType.QuickTest.toString());
        run.setDate(new Date());
        run.setSpeedTestDetails(new SpeedTestHistory());
        Executors.newSingleThreadExecutor().submit(() -> database.speedTestDao().insertAll(database.speedTestDao().getAll())).get();
        // get() blocks until the insert finishes, so the row exists before the screen loads.
        Executors.newSingleThreadExecutor().submit(() -> database.speedTestDao().insert(run)).get();

        SpeedTestHistoryActivity screen = Robolectric.buildActivity(SpeedTestHistoryActivity.class,
                new Intent(context, SpeedTestHistoryActivity.class)).setup().get();
        ExpandableListView list = screen.findViewById(R.id.speed_test_listView);
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        // History loads asynchronously, so the group count is polled rather than read once.
        assertTrue("history not shown", waitFor(() -> adapter.getGroupCount() > 0, 10));
        // getChildView with a null convertView builds a fresh row, which is why it is called again
        // after each change instead of reusing row.
        View row = adapter.getChildView(0, 0, true, null, list);
        // With exactly one stored run, the count line reads "1 tests performed".
        assertEquals("1 tests performed", ((TextView) row.findViewById(R.id.speed_tests_number)).getText().toString());

        // Selection mode is turned on first, and the checkbox is clicked on a row rebuilt
        // afterwards so that it reflects that mode.
        screen.findViewById(R.id.btnSelect_status_logs).performClick();
        row = adapter.getChildView(0, 0, true, null, list);
        ((CheckBox) row.findViewById(R.id.checkBox)).performClick();
        screen.findViewById(R.id.imageShare).performClick();
        // The started intent wraps the send intent in EXTRA_INTENT, so the mail is unpacked from
        // it.
        assertTrue("no e-mail", waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null, 10));
        Intent mail = shadowOf(screen).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("Speed Test Results", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("Tail Number: " + TAIL + "\nDate: "));
        screen.findViewById(R.id.imageDelete).performClick();
        // Delete asks for confirmation; pressing OK on the latest dialog carries it out.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_Action_ok).performClick();
        assertTrue("run not deleted", waitFor(() -> adapter.getChildView(0, 0, true, null, list)
                .findViewById(R.id.no_records).getVisibility() == View.VISIBLE, 10));
        // The database count proves the row itself was removed, not just hidden; with nothing
        // left, share and delete are disabled.
        assertEquals(0, (int) Executors.newSingleThreadExecutor().submit(() -> database.speedTestDao().getAll().size()).get());
        assertFalse(screen.findViewById(R.id.imageShare).isEnabled());
        assertFalse(screen.findViewById(R.id.imageDelete).isEnabled());
    }

    /**
     * N999ZZ has no stored record, yet back must still close the settings screen.
     */
    @Test
    public void settingsOfATailWithoutARecordCloseOnBack() throws Exception {
        ConnectionStateStore.instance.setCurrentId("N999ZZ");
        SpeedTestSettingActivity screen = Robolectric.buildActivity(SpeedTestSettingActivity.class,
                new Intent(context, SpeedTestSettingActivity.class)).setup().get();
        // The latch task is queued on the disk executor after setup, so awaiting it holds back the
        // back press until this task has run.
        CountDownLatch looked = new CountDownLatch(1);
        DiskIoExecutor.getInstance().getExecutor().execute(looked::countDown);
        looked.await();
        screen.onBackPressed();
        assertTrue(screen.isFinishing());
        ConnectionStateStore.instance.setCurrentId(TAIL);   // the current aircraft is a static that outlives the test
    }
}
