/*
 * Runs the crew's path from the onboarding login options through the aircraft registry to the
 * tabs, with the aircraft devices up on loopback. Setup clears the session and every stored tail,
 * accepts the EULA and turns on GPS, so the only prompts left are analytics and location
 * permission. The first test adds a tail through the add screen and hands the result back to the
 * registry. It grants location, checks that the tabs start, polling is scheduled and the tail
 * becomes current, then checks that the current tail cannot be deleted and can be selected again.
 * The second test starts with analytics on and crew boarded.
 */
package com.honeywell.aero.godirectnetwork.addaircraft;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.daimajia.swipe.SwipeLayout;
import com.honeywell.aero.godirectnetwork.LoopbackAircraft;
import com.honeywell.aero.godirectnetwork.R;
import com.honeywell.aero.godirectnetwork.bottomtabs.BottomTabActivity;
import com.honeywell.aero.godirectnetwork.bottomtabs.polling.DeviceStatusPoller;
import com.honeywell.aero.godirectnetwork.database.NetworkAppDatabase;
import com.honeywell.aero.godirectnetwork.database.ServerInfoDao;
import com.honeywell.aero.godirectnetwork.onboarding.OnBoardingActivity;
import com.honeywell.aero.godirectnetwork.util.ConnectionStateStore;
import com.honeywell.aero.godirectnetwork.util.GoogleAnalyticsPrefs;
import com.honeywell.aero.godirectnetwork.util.UserSession;
import com.honeywell.aero.honeula.EulaPreferences;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Executors;

/** The crew's aircraft registry, reached from the login choice: add, select to the tabs, delete. */
@RunWith(RobolectricTestRunner.class)
public class FleetViewCrewTest {

    @Before
    public void startDevices() throws Exception {
        // The session and the database are statics that outlive a test's application; a new install has neither.
        UserSession.instance.clearUser();
        ServerInfoDao tails = NetworkAppDatabase.getInstance(RuntimeEnvironment.getApplication()).tailDao();
        Executors.newSingleThreadExecutor().submit(() -> tails.getAll().forEach(tails::delete)).get();
        // Devices start after the database is cleared and before any screen is built, so every
        // setting already names them when a screen reads it.
        LoopbackAircraft.start();
        // With the EULA accepted and GPS enabled up front, neither stops the flow.
        EulaPreferences.getInstance().setEulaAccepted(RuntimeEnvironment.getApplication(), true);
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(LocationManager.class))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    }

    @After
    public void stopDevices() {
        // Stops the devices and cancels all queued work, so nothing from this test runs on into
        // the next.
        LoopbackAircraft.stop();
    }

    @Test
    public void addedAircraftIsListedAndSelectedToTheTabs() throws Exception {
        OnBoardingActivity onboarding = Robolectric.buildActivity(OnBoardingActivity.class).setup().get();
        RecyclerView options = onboarding.findViewById(R.id.login_recycler_view);
        // Clicking the first login option starts the registry; start() builds it from the recorded
        // intent and fails if a different activity was started.
        options.findViewHolderForAdapterPosition(0).itemView.performClick();
        FleetViewCrewActivity registry = start(onboarding, FleetViewCrewActivity.class);
        // Analytics has not been set yet, so the registry first shows its prompt, and cancelling
        // that prompt declines analytics.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_Action_cancel).performClick();  // no analytics
        assertTrue(registry.findViewById(R.id.layout_no_aircraft).isShown());

        ((ViewGroup) registry.findViewById(R.id.layout_no_aircraft)).getChildAt(0).performClick();
        ShadowActivity.IntentForResult add = shadowOf(registry).getNextStartedActivityForResult();
        // The add screen is built from the exact intent the registry sent, so its result can be
        // delivered back to that same request below.
        AddNewAircraftActivity screen = Robolectric.buildActivity(AddNewAircraftActivity.class, add.intent).setup().get();
        ((TextView) screen.findViewById(R.id.editTailName)).setText("N123GD");
        ((TextView) screen.findViewById(R.id.editTailMake)).setText("Cessna");
        ((TextView) screen.findViewById(R.id.editTailModel)).setText("Citation X");
        screen.findViewById(R.id.btn_add_aircraft).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_Action_ok).performClick();
        assertTrue(LoopbackAircraft.waitFor(screen::isFinishing, 5));

        RecyclerView list = registry.findViewById(R.id.fleet_recyclerview);
        // The list fills from the database after a delay; once it holds one item it is measured
        // and laid out at 320x480, which creates the view holder at position 0.
        assertTrue(LoopbackAircraft.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1, 5));
        list.measure(0, 0);
        list.layout(0, 0, 320, 480);
        TextView tail = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.fleet_tailnumber);
        assertEquals("N123GD", tail.getText().toString());

        // The new aircraft goes on to the location step and, with the permission, to the crew's tabs.
        shadowOf(registry).receiveResult(add.intent, Activity.RESULT_OK, shadowOf(screen).getResultIntent());
        assertEquals(4, shadowOf(registry).getLastRequestedPermission().requestCode);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        registry.onRequestPermissionsResult(4, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                new int[]{PackageManager.PERMISSION_GRANTED});
        Intent tabs = shadowOf(registry).getNextStartedActivity();
        assertEquals(BottomTabActivity.class.getName(), tabs.getComponent().getClassName());
        // The poller having itself pending as a callback shows that polling has been scheduled.
        assertTrue(DeviceStatusPoller.getInstance().hasCallbacks(DeviceStatusPoller.getInstance()));
        assertTrue(LoopbackAircraft.waitFor(() -> "N123GD".equals(ConnectionStateStore.instance.getCurrentId()), 5));

        // The aircraft of the current network cannot be deleted.
        SwipeLayout row = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.swipe);
        // The row is swiped open before delete is pressed, as a user would do it.
        row.open();
        row.findViewById(R.id.delete_tail_button).performClick();
        assertEquals("Unable to Delete", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_title)).getText().toString());
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_Action_ok).performClick();
        // Dismissing the refusal closes the row, and the list still holds the one tail.
        assertFalse(row.isOpen());
        assertEquals(1, list.getAdapter().getItemCount());

        // Selecting it again, from the list, goes to its tabs once more.
        row.performClick();
        // Clicking the row asks for confirmation before the tail becomes the current aircraft, and
        // OK starts the tabs again.
        assertEquals("Use N123GD as your current aircraft?", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.textMsg)).getText().toString());
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_Action_ok).performClick();
        assertEquals(BottomTabActivity.class.getName(), shadowOf(registry).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void withAnalyticsAlreadyOnTheRegistryGoesOnWithoutThePrompt() throws Exception {
        // With analytics already on and the crew boarded with the tail stored, the registry opens
        // with the tail listed and shows no analytics prompt.
        GoogleAnalyticsPrefs.getInstance().setAnalyticsEnabled(RuntimeEnvironment.getApplication(), true);
        LoopbackAircraft.boardAsCrew("N123GD");
        FleetViewCrewActivity registry = Robolectric.buildActivity(FleetViewCrewActivity.class).setup().get();
        RecyclerView list = registry.findViewById(R.id.fleet_recyclerview);
        assertTrue(LoopbackAircraft.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1, 5));
        list.measure(0, 0);
        list.layout(0, 0, 320, 480);
        // Clicking the swipe view selects the row, and after confirmation the registry goes
        // straight to the location request, code 4.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.swipe).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_Action_ok).performClick();
        assertEquals(4, shadowOf(registry).getLastRequestedPermission().requestCode);
    }

    /**
     * Takes the next activity started from the given one, checks that it is of the expected class,
     * and builds and sets it up with that same intent; if nothing was started, the null intent
     * fails the call.
     */
    static <T extends Activity> T start(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }
}
