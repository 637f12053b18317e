package com.honeywell.aero.godirectnetwork.fleetscreen;

import static com.honeywell.aero.godirectnetwork.LoopbackAircraft.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.honeywell.aero.godirectnetwork.LoopbackCloud;
import com.honeywell.aero.godirectnetwork.R;
import com.honeywell.aero.godirectnetwork.bottomtabs.BottomTabActivity;
import com.honeywell.aero.godirectnetwork.bottomtabs.devices.DeviceFragment;
import com.honeywell.aero.godirectnetwork.bottomtabs.history.ConnectionHistoryViewModel;
import com.honeywell.aero.godirectnetwork.bottomtabs.networkdetails.NetworkDetailsFragment;
import com.honeywell.aero.godirectnetwork.bottomtabs.performance.DomPerformanceFragment;
import com.honeywell.aero.godirectnetwork.bottomtabs.support.SupportFragment;
import com.honeywell.aero.godirectnetwork.fleetscreen.data.Aircraft;
import com.honeywell.aero.godirectnetwork.fleetscreen.data.FleetStore;
import com.honeywell.aero.godirectnetwork.fleetscreen.data.FleetViewModel;
import com.honeywell.aero.godirectnetwork.util.GoogleAnalyticsPrefs;
import com.honeywell.aero.godirectnetwork.util.UserSession;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import java.util.ArrayList;
import java.util.List;

import oauth.api.AccessToken;

/** The maintenance manager's fleet, opened as the sign-in opens it, from the cloud API stand-in. */
@RunWith(RobolectricTestRunner.class)
public class FleetViewActivityTest {

    /**
     * The cloud is started before the sign-in, which needs it. FleetStore keeps its aircraft and
     * selection across tests, so both are cleared before any screen is built. The analytics prompt
     * flag is set to shown.
     */
    @Before
    public void signIn() throws Exception {
        LoopbackCloud.start();
        LoopbackCloud.signInAsDom();
        FleetStore.INSTANCE.setAircraft(null);
        FleetStore.INSTANCE.setSelectedAircraft(null);
        GoogleAnalyticsPrefs.getInstance().setAnalyticsPopupShown(RuntimeEnvironment.getApplication(), true);
    }

    @After
    public void close() {
        LoopbackCloud.stop();
    }

    @Test
    public void aRecreatedFleetScreenOpensItsRestoredMap() throws Exception {
        ActivityController<FleetViewActivity> controller = Robolectric.buildActivity(FleetViewActivity.class).setup();
        RecyclerView list = controller.get().findViewById(R.id.fleet_list_view_fragment);
        // The rows must have loaded before the recreate, so the restored screen starts from a
        // filled fleet rather than an empty one.
        assertTrue("no fleet", waitFor(() -> list.getAdapter().getItemCount() > 0, 30));
        FleetViewActivity fleet = controller.recreate().get();
        RecyclerView restored = fleet.findViewById(R.id.fleet_list_view_fragment);
        assertTrue("no fleet", waitFor(() -> restored.getAdapter().getItemCount() > 0, 30));
        fleet.findViewById(R.id.toolbarMapBtn).performClick();
        // Page 1 of the fleet pager is the map page that the toolbar's map button selects.
        assertEquals(1, ((ViewPager) fleet.findViewById(R.id.fleet_viewpager)).getCurrentItem());
    }

    /**
     * The tails grouped under their headers; a tapped row expands to its details; View Details
     * opens the DOM tabs of that tail, whose network details come from the cloud's history, whose
     * devices are the cloud's and whose performance tab shows the latest entry's link; Map shows the
     * fleet map with that aircraft selected.
     */
    @Test
    public void fleetListExpandsARowAndOpensItsDetails() throws Exception {
        FleetViewActivity fleet = Robolectric.buildActivity(FleetViewActivity.class).setup().get();
        RecyclerView list = fleet.findViewById(R.id.fleet_list_view_fragment);
        assertTrue("no fleet", waitFor(() -> list.getAdapter().getItemCount() > 0, 30));
        List<String> headers = new ArrayList<>();
        // A value of -1 marks that N101EX has not been found yet.
        int enRoute = -1;
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = row(list, i);
            // Only header rows carry the header label; every other row is read as an aircraft row
            // and checked for the tail N101EX.
            if (row.findViewById(R.id.fleet_header_label) != null) {
                headers.add(text(row, R.id.fleet_header_label));
            } else if ("N101EX".equals(text(row, R.id.fleet_list_aircraft_label))) {
                enRoute = i;
            }
        }
        // The check enRoute > 0 also requires the tail to sit below the first row, which a header
        // holds.
        assertTrue(headers.size() > 0 && enRoute > 0);

        row(list, enRoute).performClick();
        // The row is fetched again after the click so that it reflects the expanded layout.
        View expanded = row(list, enRoute).findViewById(R.id.fleet_en_route);
        Aircraft aircraft = FleetStore.INSTANCE.findFirstByTailNumber("N101EX");
        // The ETA shown in the expanded row is the one FleetStore holds for the same tail.
        assertEquals(View.VISIBLE, expanded.getVisibility());
        assertEquals(aircraft.getEta(), text(expanded, R.id.phonex_label));

        // View Map both switches the pager to the map page and stores the aircraft as the
        // selection, which later pages read.
        expanded.findViewById(R.id.btn_fleet_viewMap).performClick();
        ViewPager fleetPages = fleet.findViewById(R.id.fleet_viewpager);
        assertEquals(1, fleetPages.getCurrentItem());
        assertEquals(aircraft, FleetStore.INSTANCE.getSelectedAircraft());
        // The row is tapped and fetched again before its View Details button is pressed.
        row(list, enRoute).performClick();
        expanded = row(list, enRoute).findViewById(R.id.fleet_en_route);

        expanded.findViewById(R.id.btn_fleet_viewDetails).performClick();
        // Robolectric records the started intent without launching it, so the tab activity is
        // built from that intent on the next line.
        Intent details = shadowOf(fleet).getNextStartedActivity();
        assertEquals(BottomTabActivity.class.getName(), details.getComponent().getClassName());
        BottomTabActivity tabs = Robolectric.buildActivity(BottomTabActivity.class, details).setup().get();
        // The DOM pager adapter holds three pages in the order network details, devices,
        // performance.
        FragmentPagerAdapter pages = (FragmentPagerAdapter) ((ViewPager) tabs.findViewById(R.id.container)).getAdapter();
        assertEquals(NetworkDetailsFragment.class, pages.getItem(0).getClass());
        assertEquals(DeviceFragment.class, pages.getItem(1).getClass());
        assertEquals(DomPerformanceFragment.class, pages.getItem(2).getClass());

        RecyclerView history = tabs.findViewById(R.id.dom_network_details_fragment);
        assertTrue("no history", waitFor(() -> history.getAdapter().getItemCount() > 0, 30));
        assertEquals("Last Connection", text(row(history, 0), R.id.dom_network_header_title));
        // The aircraft's first status entry becomes FleetStore's connection history, which the
        // performance tab reads below.
        assertEquals(aircraft.getStatusInfo().getEntries().get(0), FleetStore.INSTANCE.getConnectionHistory());

        // The devices tab loads only on a Wi-Fi connection, for the DOM as for the crew.
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        // A WifiInfo whose supplicant state is COMPLETED reads as a finished Wi-Fi connection; it
        // must be set on the activity's WifiManager before the devices tab is selected.
        shadowOf(wifi).setSupplicantState(SupplicantState.COMPLETED);
        shadowOf(tabs.getSystemService(WifiManager.class)).setConnectionInfo(wifi);
        BottomNavigationView navigation = tabs.findViewById(R.id.navigation);
        navigation.setSelectedItemId(R.id.navigation_device);
        RecyclerView devices = tabs.findViewById(R.id.device_dom_recyclerview);
        assertTrue("no devices", waitFor(() -> devices.getAdapter().getItemCount() == 2, 30));
        assertEquals("Cabin tablet", text(row(devices, 0), R.id.deviceName_dom_cell));

        navigation.setSelectedItemId(R.id.navigation_performance);
        View connected = tabs.findViewById(R.id.performance_connected_row);
        // The session value is the display status of the same connection history that FleetStore
        // held above.
        assertEquals(FleetStore.INSTANCE.getConnectionHistory().getDisplayStatus(),
                text(connected, R.id.performance_row_session_value));

        // The map's navigation list shows the aircraft's speed and heading under their titles.
        navigation.setSelectedItemId(R.id.navigation_coveragemap);
        // The navigation list opens only through the map's button; rows 2 and 3 hold speed and
        // heading.
        tabs.findViewById(R.id.mapNavigationButton).performClick();
        RecyclerView values = tabs.findViewById(R.id.mapNavigationList);
        assertEquals("Speed", text(row(values, 2), R.id.navigationCellHeader));
        assertEquals("430Kts", text(row(values, 2), R.id.navigationCellValue));
        assertEquals("Heading", text(row(values, 3), R.id.navigationCellHeader));
        assertEquals("315°", text(row(values, 3), R.id.navigationCellValue));
    }

    /** A token the identity service refused leaves the list empty with its label and the error shown. */
    @Test
    public void refusedFleetShowsTheEmptyLabel() throws Exception {
        // A token the identity service does not recognise replaces the signed-in one before the
        // fleet screen loads.
        UserSession.instance.setConnection(new AccessToken("forged", "3600", "id", "rt", "openid", "Bearer"));
        FleetViewActivity fleet = Robolectric.buildActivity(FleetViewActivity.class).setup().get();
        // The refusal shows up as a toast, so the test waits up to 60 seconds for one before
        // checking the views.
        assertTrue(waitFor(() -> ShadowToast.getLatestToast() != null, 60));
        assertEquals(View.VISIBLE, fleet.findViewById(R.id.no_associated_tails_label).getVisibility());
        assertEquals(View.GONE, fleet.findViewById(R.id.fleet_list_view_fragment).getVisibility());
    }

    /** With the cloud gone, the network details tab shows the error and no rows. */
    @Test
    public void networkDetailsWithoutTheCloudShowTheError() throws Exception {
        // The view model loads the fleet without an activity, filling FleetStore so that a tail
        // can be selected.
        FleetViewModel fleet = new FleetViewModel(RuntimeEnvironment.getApplication());
        fleet.loadTailNumbers();
        assertTrue(waitFor(() -> fleet.rows.getValue() != null, 30));
        FleetStore.INSTANCE.setSelectedAircraft(FleetStore.INSTANCE.findFirstByTailNumber("N101EX"));
        // The cloud is stopped only after the fleet has loaded, so the tabs' history request is
        // the call that fails.
        LoopbackCloud.stop();

        BottomTabActivity tabs = Robolectric.buildActivity(BottomTabActivity.class).setup().get();
        Fragment details = ((FragmentPagerAdapter) ((ViewPager) tabs.findViewById(R.id.container)).getAdapter()).getItem(0);
        // The message LiveData belongs to the view model scoped to the details fragment, which is
        // the model the fragment itself uses.
        MutableLiveData<String> message = ViewModelProviders.of(details).get(ConnectionHistoryViewModel.class).message;
        assertTrue(waitFor(() -> message.getValue() != null, 60));
        // The same message is both stored in the view model and shown as the latest toast.
        assertEquals(message.getValue(), ShadowToast.getTextOfLatestToast());
        assertEquals(0, ((RecyclerView) tabs.findViewById(R.id.dom_network_details_fragment)).getAdapter().getItemCount());
    }

    /**
     * A selected aircraft whose in-flight value is missing counts as on the ground: the DOM tabs
     * then hold the support pages, with no unboxing failure.
     */
    @Test
    public void aircraftWithoutFlightValuesGetsTheSupportPages() {
        // Only the tail and placeholder coordinates are set; every other field, the in-flight
        // value included, stays at its default.
        Aircraft unknown = new Aircraft();
        unknown.setTailNumber("N404EX");
        unknown.setLatitude("--");
        unknown.setLongitude("--");
        FleetStore.INSTANCE.setSelectedAircraft(unknown);
        BottomTabActivity tabs = Robolectric.buildActivity(BottomTabActivity.class).setup().get();
        FragmentPagerAdapter pages = (FragmentPagerAdapter) ((ViewPager) tabs.findViewById(R.id.container)).getAdapter();
        // All three pages of the pager are expected to be support pages for an aircraft treated as
        // on the ground.
        for (int i = 0; i < 3; i++) {
            assertEquals(SupportFragment.class, pages.getItem(i).getClass());
        }
        // The toolbar title still names the tail even when no flight values are present.
        assertEquals("N404EX", text(tabs.findViewById(R.id.toolbar), R.id.toolbar_title));
    }

    /** The view of an adapter position, laid out. */
    private static View row(RecyclerView list, int position) {
        // Idling the main looper first runs pending adapter updates, such as an expand, before
        // layout.
        shadowOf(Looper.getMainLooper()).idle();
        // An exact 1080 by 20000 measure spec gives the list enough height to lay out rows far
        // down, so that findViewHolderForAdapterPosition finds a holder for them.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View parent, int id) {
        // The view with this id must exist inside parent and be a TextView.
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
