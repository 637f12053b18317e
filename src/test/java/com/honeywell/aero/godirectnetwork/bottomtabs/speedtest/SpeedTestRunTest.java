package com.honeywell.aero.godirectnetwork.bottomtabs.speedtest;

import static com.honeywell.aero.godirectnetwork.LoopbackAircraft.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.LineDataSet;
import com.honeywell.aero.godirectnetwork.LoopbackAircraft;
import com.honeywell.aero.godirectnetwork.R;
import com.honeywell.aero.godirectnetwork.bottomtabs.more.moreActivites.SpeedTestActivity;
import com.honeywell.aero.godirectnetwork.bottomtabs.speedtest.SpeedTestHistory.SpeedTestHistoryActivity;
import com.honeywell.aero.godirectnetwork.bottomtabs.speedtest.SpeedTestHistory.SpeedTestResultsActivity;
import com.honeywell.aero.godirectnetwork.bottomtabs.speedtest.SpeedTestHistory.SpeedTestResultsViewActivity;
import com.honeywell.aero.godirectnetwork.bottomtabs.speedtest.setting.SpeedTestManager;
import com.honeywell.aero.godirectnetwork.bottomtabs.speedtest.setting.SpeedTestSettingActivity;
import com.honeywell.aero.godirectnetwork.database.DiskIoExecutor;
import com.honeywell.aero.godirectnetwork.database.JXSpeedTest;
import com.honeywell.aero.godirectnetwork.database.NetworkAppDatabase;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import aircraft.AircraftDevices;

import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * A quick test from the speed test screen, measured against iperf3 and the speed-test service's
 * stand-in on this machine: saved for the aircraft, shown in history, its results and charts, and uploaded;
 * then a full test at the location chosen in the settings, shown on the screen and e-mailed from it;
 * and a ping test from the screen, which ends on a ping, saved as the others are.
 */
@RunWith(RobolectricTestRunner.class)
public class SpeedTestRunTest {

    private static final String TAIL = "N123GD";

    private final Context context = RuntimeEnvironment.getApplication();
    private final NetworkAppDatabase database = NetworkAppDatabase.getInstance(context);
    private AircraftDevices aircraft;

    /** On board as crew, with the engine reset and no run saved yet. */
    @Before
    public void board() throws Exception {
        aircraft = LoopbackAircraft.start();
        LoopbackAircraft.boardAsCrew(TAIL);
        SpeedTestManager.INSTANCE.reset();
        Executors.newSingleThreadExecutor().submit(() -> database.speedTestDao().insertAll(database.speedTestDao().getAll())).get();
    }

    @After
    public void close() throws Exception {
        // A run's result upload (an AsyncTask) ends before the service stops, so it holds up no later task.
        CountDownLatch idle = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(idle::countDown);
        idle.await(30, TimeUnit.SECONDS);
        LoopbackAircraft.stop();
    }

    @Test
    public void quickTestIsMeasuredSavedShownAndUploaded() throws Exception {

        SpeedTestActivity screen = Robolectric.buildActivity(SpeedTestActivity.class,
                new Intent(context, SpeedTestActivity.class)).setup().get();
        View quick = screen.findViewById(R.id.btn_quick_test);
        assertTrue("the service's configuration did not arrive", waitFor(() -> quick.getVisibility() == View.VISIBLE && quick.isEnabled(), 20));
        quick.performClick();
        assertTrue("no run saved", waitFor(() -> savedRuns() == 1, 90));

        JXSpeedTest run = lastRun();
        assertEquals(TAIL, run.getTailNumber());
        assertEquals(TestType.QuickTest.toString(), run.getType());
        assertTrue("ping " + run.getPing(), run.getPing() > 0);
        assertTrue("download " + run.getDownloadSpeed(), run.getDownloadSpeed() > 0);
        assertTrue("upload " + run.getUploadSpeed(), run.getUploadSpeed() > 0);
        assertTrue("no upload", waitFor(() -> aircraft.speedTestService().getResults().size() == 1, 20));
        JSONObject uploaded = new JSONObject(aircraft.speedTestService().getResults().get(0));
        assertTrue(uploaded.getDouble("down_speed") > 0 && uploaded.getDouble("up_speed") > 0);
        // The mean of the intervals is saved in bits per second; the automatic choice takes the server of the lowest mean ping.
        assertEquals(1, run.getDownloadSpeed() / 1e6 / uploaded.getDouble("down_speed"), 0.5);
        String nearest = uploaded.getDouble("rtt_nyc") <= Math.min(uploaded.getDouble("rtt_ams"), uploaded.getDouble("rtt_syd")) ? "nyc"
                : uploaded.getDouble("rtt_ams") <= uploaded.getDouble("rtt_syd") ? "ams" : "syd";
        assertTrue(uploaded.getString("location"), uploaded.getString("location").startsWith("iperf1-" + nearest + "1."));

        SpeedTestHistoryActivity history = Robolectric.buildActivity(SpeedTestHistoryActivity.class,
                new Intent(context, SpeedTestHistoryActivity.class)).setup().get();
        ExpandableListView list = history.findViewById(R.id.speed_test_listView);
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        assertTrue("history not shown", waitFor(() -> adapter.getGroupCount() > 0, 10));
        View row = adapter.getChildView(0, 0, true, null, list);
        assertEquals("1 tests performed", ((TextView) row.findViewById(R.id.speed_tests_number)).getText().toString());

        // The day's results, then the run's own results with its charts.
        list.expandGroup(0);
        list.performItemClick(row, 1, 0);
        Intent results = shadowOf(history).getNextStartedActivity();
        SpeedTestResultsActivity day = Robolectric.buildActivity(SpeedTestResultsActivity.class, results).setup().get();
        day.findViewById(R.id.view_full_results_button).performClick();
        SpeedTestResultsViewActivity view = Robolectric.buildActivity(SpeedTestResultsViewActivity.class,
                shadowOf(day).getNextStartedActivity()).setup().get();
        TextView title = view.findViewById(R.id.test_type_title);
        assertEquals("DOWNLOAD", title.getText().toString());
        LineChart chart = view.findViewById(R.id.crew_more_info_linechart);
        assertTrue(chart.getData().getDataSetByIndex(0) instanceof LineDataSet
                && ((LineDataSet) chart.getData().getDataSetByIndex(0)).getEntryCount() > 0);

        // The settings' location pins the next run to its server; a full test adds the CIR qualities of its UDP items.
        screen.findViewById(R.id.speedtest_settings_icon).performClick();
        SpeedTestSettingActivity settings = openedSettings(screen);
        View amsterdam = ((RecyclerView) settings.findViewById(R.id.recyclerView_about)).getLayoutManager().findViewByPosition(5);
        assertEquals("Amsterdam", ((TextView) amsterdam.findViewById(R.id.textView52)).getText().toString());
        amsterdam.performClick();
        View full = screen.findViewById(R.id.btn_full_test);
        assertTrue("full test not offered", waitFor(full::isShown, 10));
        full.performClick();
        assertTrue("no full run saved", waitFor(() -> savedRuns() == 2, 90));
        run = lastRun();
        assertEquals(TestType.FullTest.toString(), run.getType());
        assertTrue("CIR " + run.getCirDownloadQuality() + "/" + run.getCirUploadQuality(),
                run.getCirDownloadQuality() > 0 && run.getCirUploadQuality() > 0 && run.getDownloadSpeed() > 0);
        assertTrue("no full upload", waitFor(() -> aircraft.speedTestService().getResults().size() == 2, 20));
        uploaded = new JSONObject(aircraft.speedTestService().getResults().get(1));
        assertEquals("AMS", uploaded.getString("location_short"));
        assertEquals(100 - uploaded.getDouble("down_loss"), run.getCirDownloadQuality(), 5);
        assertEquals(100 - uploaded.getDouble("up_loss"), run.getCirUploadQuality(), 5);

        // The screen shows the run's results and its e-mail button sends them.
        View email = screen.findViewById(R.id.speedtest_email);
        assertTrue("no e-mail offered", waitFor(email::isShown, 10));
        String shown = "";
        RecyclerView rows = screen.findViewById(R.id.speedtest_param_recyclear_view);
        for (int i = 0; i < rows.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder item = rows.getAdapter().createViewHolder(rows, i);
            rows.getAdapter().bindViewHolder(item, i);
            shown += ((TextView) item.itemView.findViewById(R.id.speed_test_param_value)).getText() + ";";
        }
        assertTrue(shown, shown.matches("\\d+ ms;\\d+\\.\\d\\d Mbps;\\d+\\.\\d\\d Mbps;\\d+ %;\\d+ %;"));
        email.performClick();
        assertTrue("no e-mail", waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null, 10));
        Intent mail = shadowOf(screen).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("Test Type: Full test\nPing Result: "));
    }

    /**
     * A ping test from the screen's Ping button, offered only before the service's configuration has come: here after the
     * engine's timeout of a configuration request left unanswered. The run takes the plans of an earlier load and waits
     * behind that request (one serial queue of tasks); it runs once the request has failed.
     */
    @Test
    public void pingTestAfterAConfigTimeoutIsSaved() throws Exception {
        View quick = Robolectric.buildActivity(SpeedTestActivity.class, new Intent(context, SpeedTestActivity.class)).setup().get()
                .findViewById(R.id.btn_quick_test);
        assertTrue("the service's configuration did not arrive", waitFor(() -> quick.isShown() && quick.isEnabled(), 20));

        CountDownLatch release = new CountDownLatch(1);
        aircraft.speedTestService().holdConfig(release);
        SpeedTestActivity screen = Robolectric.buildActivity(SpeedTestActivity.class,
                new Intent(context, SpeedTestActivity.class)).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        String shown = ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.textMsg)).getText().toString();
        View ping = screen.findViewById(R.id.btn_ping_test);
        boolean offered = ping.isShown() && ping.isEnabled();
        ping.performClick();
        aircraft.speedTestService().setUp(false);
        release.countDown();
        assertEquals("Timed out waiting for loadConfig response.", shown);
        assertTrue("no Ping button", offered);
        assertTrue("no run saved", waitFor(() -> savedRuns() == 1, 30));
        JXSpeedTest run = lastRun();
        assertEquals(TestType.PingTest.toString(), run.getType());
        assertTrue("ping " + run.getPing(), run.getPing() > 0);
    }

    /** A quick test whose configuration request gets no answer ends on the configuration's timeout. */
    @Test
    public void aQuickTestWithoutItsConfigurationTimesOut() throws Exception {
        View quick = Robolectric.buildActivity(SpeedTestActivity.class, new Intent(context, SpeedTestActivity.class)).setup().get()
                .findViewById(R.id.btn_quick_test);
        assertTrue("the service's configuration did not arrive", waitFor(() -> quick.isShown() && quick.isEnabled(), 20));
        CountDownLatch release = new CountDownLatch(1);
        aircraft.speedTestService().holdConfig(release);
        quick.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        String shown = ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.textMsg)).getText().toString();
        release.countDown();
        assertEquals("Timed out waiting for loadConfig response.", shown);
    }

    /**
     * A custom test of the settings' download CIR and download items from the screen. Each item lasts 5 minutes at least (the
     * settings' floor), too long to wait out here: its intervals reach the screen while it runs, long before
     * the watchdogs (50 and 60 seconds) that ended it when only the whole item's result came; then it is stopped.
     */
    @Test
    public void customTestShowsItsIntervalsWhileItRuns() throws Exception {
        ActivityController<SpeedTestActivity> controller = Robolectric.buildActivity(SpeedTestActivity.class,
                new Intent(context, SpeedTestActivity.class)).setup();
        SpeedTestActivity screen = controller.get();
        View quick = screen.findViewById(R.id.btn_quick_test);
        assertTrue("the service's configuration did not arrive", waitFor(() -> quick.isShown() && quick.isEnabled(), 20));
        screen.findViewById(R.id.speedtest_settings_icon).performClick();
        controller.pause();
        SpeedTestSettingActivity settings = openedSettings(screen);
        RecyclerView list = settings.findViewById(R.id.recyclerView_about);
        list.getLayoutManager().findViewByPosition(1).performClick(); // the first plan, whose rates cap the items
        shadowOf(Looper.getMainLooper()).idle();
        ((CheckBox) list.findViewById(R.id.downlink_cir).findViewById(R.id.cbDownLinkCir)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) list.findViewById(R.id.downlink_cir).findViewById(R.id.editText)).setText("1");
        ((CheckBox) list.findViewById(R.id.downlink_mir).findViewById(R.id.cbDownLinkCir)).performClick(); // no bandwidth field
        shadowOf(Looper.getMainLooper()).idle();
        settings.finish();
        // Back on the screen, the device's connectivity broadcast (sticky) refreshes its buttons.
        context.sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        controller.resume();
        View custom = screen.findViewById(R.id.btn_custom_test);
        assertTrue("custom test not offered", waitFor(() -> custom.isShown() && custom.isEnabled(), 10));
        custom.performClick();

        TextView message = screen.findViewById(R.id.message_speedtest);
        assertTrue("no interval shown: " + message.getText(), waitFor(() -> message.getText().toString()
                .startsWith(ProgressState.TestDownloadCir.toString()), 30));
        screen.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_Action_cancel).performClick();
        assertTrue("still running", waitFor(SpeedTestRunTest::noRunLeft, 10));
    }

    /**
     * The screen recreated, as on a rotation, while a quick test runs: it takes the run's results again and still hands
     * the Wi-Fi's state to its test part, which shows Wi-Fi gone.
     */
    @Test
    public void aScreenRecreatedDuringATestShowsTheWifiGone() throws Exception {
        ActivityController<SpeedTestActivity> controller = Robolectric.buildActivity(SpeedTestActivity.class,
                new Intent(context, SpeedTestActivity.class)).setup();
        View quick = controller.get().findViewById(R.id.btn_quick_test);
        assertTrue("the service's configuration did not arrive", waitFor(() -> quick.isShown() && quick.isEnabled(), 20));
        quick.performClick();
        TextView message = controller.get().findViewById(R.id.message_speedtest);
        assertTrue("no download stage: " + message.getText(), waitFor(() -> message.getText().toString()
                .startsWith(ProgressState.TestDownloadSpeed.toString()), 30));

        TextView status = controller.recreate().get().findViewById(R.id.circle_progress_status);
        context.getSystemService(WifiManager.class).setWifiEnabled(false);
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        String wifiGone = SpeedTestState.FinishWithError.getStatusText().toString();
        assertTrue(status.getText().toString(), waitFor(() -> wifiGone.equals(status.getText().toString()), 5));
        assertTrue("still running", waitFor(SpeedTestRunTest::noRunLeft, 60));
    }

    /** No thread is inside a run of the speed-test engine. */
    private static boolean noRunLeft() {
        return Thread.getAllStackTraces().values().stream().noneMatch(stack ->
                java.util.Arrays.stream(stack).anyMatch(frame -> frame.getClassName().endsWith("RunnableSpeedTest")));
    }

    /** The settings screen the speed-test screen started, once it has loaded its saved choices. */
    private static SpeedTestSettingActivity openedSettings(SpeedTestActivity screen) throws Exception {
        SpeedTestSettingActivity settings = Robolectric.buildActivity(SpeedTestSettingActivity.class,
                shadowOf(screen).getNextStartedActivity()).setup().get();
        CountDownLatch loaded = new CountDownLatch(1);
        DiskIoExecutor.getInstance().getExecutor().execute(loaded::countDown);
        loaded.await(10, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
        return settings;
    }

    private int savedRuns() throws Exception {
        return Executors.newSingleThreadExecutor().submit(() -> database.speedTestDao().getAll().size()).get();
    }

    private JXSpeedTest lastRun() throws Exception {
        return Executors.newSingleThreadExecutor().submit(() -> database.speedTestDao().getSpeedTest()).get();
    }
}
