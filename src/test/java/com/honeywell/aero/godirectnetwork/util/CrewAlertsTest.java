/*
 * Runs the crew's periodic WorkManager jobs against the loopback aircraft and checks the
 * notifications and dialogs they raise. It covers the high-cost link alert under its switch, a
 * single alert when connected devices pass the limit, the coverage alert on leaving the zones, and
 * the change-of-service dialog on the crew screen. Setup boards the crew, creates the notification
 * channel and registers the launcher. enterCrewScreen builds the registry, waits for its network
 * status work, then builds the tabs from the intent the registry started. runCrewTimers starts the
 * timers again and waits for a fresh run of the work under one tag.
 */
package com.honeywell.aero.godirectnetwork.util;

import static com.honeywell.aero.godirectnetwork.LoopbackAircraft.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.TextView;

import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.honeywell.aero.godirectnetwork.LoopbackAircraft;
import com.honeywell.aero.godirectnetwork.R;
import com.honeywell.aero.godirectnetwork.addaircraft.FleetViewCrewActivity;
import com.honeywell.aero.godirectnetwork.bottomtabs.BottomTabActivity;
import com.honeywell.aero.godirectnetwork.bottomtabs.config.types.AircraftType;
import com.honeywell.aero.godirectnetwork.bottomtabs.polling.NetworkStatusChecker;
import com.honeywell.aero.godirectnetwork.bottomtabs.usermanager.DeviceListStore;
import com.honeywell.aero.godirectnetwork.settings.mainsettings.SettingsItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;
import java.util.List;

import aircraft.AircraftDevices;
import aircraft.RouterUsers;

/**
 * The crew's timers and their alerts, started as the crew's aircraft registry starts them with
 * the crew's tabs, against the aircraft's devices: with the app in the background, and the change
 * of service, which the crew's tabs show.
 */
@RunWith(RobolectricTestRunner.class)
public class CrewAlertsTest {

    private static final String TAIL = "N123GD";
    /**
     * The id of the channel that every crew alert must be posted on; setup creates a channel under
     * this id.
     */
    private static final String CHANNEL = "com.honeywell.aero.godirectnetwork";

    private Context context;
    private AircraftDevices aircraft;
    private FleetViewCrewActivity registry;
    private NotificationManager notifications;

    @Before
    public void boardAircraft() throws Exception {
        context = RuntimeEnvironment.getApplication();
        aircraft = LoopbackAircraft.start();

        LoopbackAircraft.boardAsCrew(TAIL);

        // the splash screen's channel, and the launcher the notifications open
        notifications = context.getSystemService(NotificationManager.class);
        // The test creates this channel itself because no splash screen runs here, and the channel
        // checks below compare against its id.
        notifications.createNotificationChannel(new NotificationChannel(CHANNEL, "General", NotificationManager.IMPORTANCE_HIGH));
        AlertNotifierTest.registerLauncher(context);
    }

    @After
    public void leaveAircraft() {
        // The bootstrap instance and the status checker are singletons that outlive a test, so
        // they are stopped before the aircraft or their work would carry into the next test.
        CrewAppBootstrap.instance.stopCrewTimers();
        NetworkStatusChecker.getInstance().stop();
        LoopbackAircraft.stop();
    }

    @Test
    public void highCostLinkNotifiesOnlyWhileItsSwitchIsOn() throws Exception {
        // the router release whose high-cost sessions the switch is for
        aircraft.router().setVersion("AF 1600", AircraftType.R3.version + ".0");
        // The alert interval is set to one minute before the crew screen starts its timers.
        PreferencesUtil.setAppString(SettingsItem.ALERT_EVERY.toString(), "1 Minutes");
        enterCrewScreenThenBackground();

        PreferencesUtil.setAppBoolean(SettingsItem.HIGH_COST_CONNECTION_ALERT.getKey(), true);
        runCrewTimers("tag_highcostlink_status");
        // Notifications are looked up by the service type's code, which is used as the
        // notification id.
        Notification alert = shadowOf(notifications).getNotification(ServiceType.HIGH_COST_LINK.code);
        assertNotNull("no high-cost notification while the switch is on", alert);
        assertEquals(CHANNEL, alert.getChannelId());

        // Clearing first means that a null below comes from the switch being off and not from the
        // earlier notification.
        notifications.cancelAll();
        PreferencesUtil.setAppBoolean(SettingsItem.HIGH_COST_CONNECTION_ALERT.getKey(), false);
        runCrewTimers("tag_highcostlink_status");
        assertNull(shadowOf(notifications).getNotification(ServiceType.HIGH_COST_LINK.code));
    }

    @Test
    public void connectedDevicesPastTheLimitGiveOneAlert() throws Exception {
        enterCrewScreenThenBackground();
        // getServiceIndex gives the device limit, and the loop adds limit + 1 users, one past it;
        // for a limit of 10, i runs from 0 to 10. Each user gets its own MAC, with the last byte
        // in hex, and the address 10.10.1.(10 + i).
        int limit = DeviceListStore.getServiceIndex(context);
        for (int i = 0; i <= limit; i++) {
            aircraft.router().users().put(new RouterUsers.User(String.format("aa:bb:cc:00:01:%02x", i),
                    "Passenger " + i, "10.10.1." + (10 + i), "Phone", "Accepted", true));
        }

        runCrewTimers("tag_connecteddevice_status");

        Notification alert = shadowOf(notifications).getNotification(ServiceType.MAX_CONNECTED_DEVICES.code);
        assertNotNull("no alert for the devices past the limit", alert);
        assertEquals(CHANNEL, alert.getChannelId());
        // Counting by channel and title catches a second notification for the same event, even one
        // posted under another id.
        assertEquals(1, shadowOf(notifications).getAllNotifications().stream()
                .filter(n -> n.getChannelId().equals(CHANNEL) && n.extras.getCharSequence(Notification.EXTRA_TITLE)
                        .toString().equals(context.getString(com.honeywell.aero.godirectnetwork.R.string.max_devices_notification_title)))
                .count());
        // the coverage loader's progress dialog may show once the navigation work has run
        assertFalse("the crew screen alerted again", ShadowDialog.getLatestDialog() instanceof MessageDialog);
    }

    @Test
    public void leavingTheCoverageZonesGivesTheCoverageAlert() throws Exception {
        enterCrewScreenThenBackground();
        // the stand-in's default position (47.45 N, 122.31 W) lies inside the I3 coverage zones
        runCrewTimers("tag_navigation_status");
        // Inside the zones the navigation run must leave no coverage notification, so the one
        // looked for below can only come from the move.
        assertNull("a coverage alert inside the zones", shadowOf(notifications).getNotification(ServiceType.COVERAGE.code));

        // The router's position moves outside the zones and the navigation work runs again, so
        // that its next reading sees the move.
        aircraft.router().setPosition(80.0, 10.0, 35000, 450, 90);
        runCrewTimers("tag_navigation_status");
        Notification alert = shadowOf(notifications).getNotification(ServiceType.COVERAGE.code);
        assertNotNull("no alert on leaving the coverage zones", alert);
        assertEquals(CHANNEL, alert.getChannelId());
        assertEquals(context.getString(com.honeywell.aero.godirectnetwork.R.string.coverage_exit_notification_title),
                alert.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
    }

    @Test
    public void serviceChangeOnTheRouterShowsItsAlertOnTheCrewScreen() throws Exception {
        enterCrewScreen();

        // This test never puts the app in the background, so the change of service is expected as
        // a dialog on the crew screen rather than as a notification.
        aircraft.router().connect("2", 0);
        runCrewTimers("tag_highcostlink_status");
        // the work's status reaches the crew screen's observer through the main looper
        assertTrue("no alert for the change of service", waitFor(CrewAlertsTest::serviceChangeAlertShown, 5));
    }

    /** The coverage loader's progress dialog may show after the alert. */
    private static boolean serviceChangeAlertShown() {
        // The dialog is found by its title among all shown dialogs, not as the latest one, because
        // another dialog may have shown after it.
        return ShadowDialog.getShownDialogs().stream().anyMatch(dialog -> dialog instanceof MessageDialog && dialog.isShowing()
                && "Change of Service".equals(((TextView) dialog.findViewById(R.id.dialog_title)).getText().toString()));
    }

    /**
     * As the app does for the crew on its current aircraft: the registry starts the status check
     * and the crew timers, then opens the crew's tabs.
     */
    private void enterCrewScreen() throws Exception {
        // The analytics prompt is marked as shown, and GPS is enabled with fine location granted,
        // before the registry is built.
        GoogleAnalyticsPrefs.getInstance().setAnalyticsPopupShown(context, true);
        shadowOf(context.getSystemService(LocationManager.class)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        registry = Robolectric.buildActivity(FleetViewCrewActivity.class).setup().get();
        // The registry starts the tabs itself; its intent is built into the tabs only after the
        // network status work has finished.
        Intent tabs = shadowOf(registry).getNextStartedActivity();
        assertEquals(BottomTabActivity.class.getName(), tabs.getComponent().getClassName());
        // An empty list of earlier work means that any work under the tag counts as new.
        assertTrue("the network status check did not finish", waitForWork("tag_network_status", Collections.emptyList()));
        Robolectric.buildActivity(BottomTabActivity.class, tabs).setup();
    }

    /** The crew screen, then the app goes to the background. */
    private void enterCrewScreenThenBackground() throws Exception {
        enterCrewScreen();
        AlertNotifierTest.putInBackground(context);
    }

    /** Starts the crew timers again as the registry does and waits, bounded, for a new run of the work to finish. */
    private void runCrewTimers(String tag) throws Exception {
        // The ids of earlier runs are taken before the restart, so that waitForWork can tell a
        // fresh run from the ones left by earlier calls.
        List<WorkInfo> before = WorkManager.getInstance().getWorkInfosByTag(tag).get();
        CrewAppBootstrap.instance.startCrewTimers(registry);
        assertTrue("the crew timers' work did not finish", waitForWork(tag, before));
        // Runs whatever the finished work posted to the main looper before the caller checks
        // notifications or dialogs.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Until work under the tag that is not among the given has run and all of it has finished. */
    private static boolean waitForWork(String tag, List<WorkInfo> before) throws Exception {
        return waitFor(() -> {
            List<WorkInfo> infos = WorkManager.getInstance().getWorkInfosByTag(tag).get();
            // Both conditions are needed: all finished alone would hold for old runs only, and a
            // new id alone could still be running. The wait is bounded by 90.
            return infos.stream().anyMatch(info -> before.stream().noneMatch(old -> old.getId().equals(info.getId())))
                    && infos.stream().allMatch(info -> info.getState().isFinished());
        }, 90);
    }
}
