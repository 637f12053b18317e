package com.honeywell.aero.godirectnetwork.fleetscreen;

import static com.honeywell.aero.godirectnetwork.LoopbackAircraft.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.PointF;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.honeywell.aero.godirectnetwork.LoopbackAircraft;
import com.honeywell.aero.godirectnetwork.LoopbackCloud;
import com.honeywell.aero.godirectnetwork.R;
import com.honeywell.aero.godirectnetwork.api.core.ResultStatus;
import com.honeywell.aero.godirectnetwork.api.endpoints.GetFlightPathResponse;
import com.honeywell.aero.godirectnetwork.bottomtabs.BottomTabActivity;
import com.honeywell.aero.godirectnetwork.bottomtabs.config.types.SnmpOid;
import com.honeywell.aero.godirectnetwork.bottomtabs.polling.NetworkStatusChecker;
import com.honeywell.aero.godirectnetwork.bottomtabs.workscheduler.NetworkStatusViewModel;
import com.honeywell.aero.godirectnetwork.fleetscreen.data.FleetStore;
import com.honeywell.aero.godirectnetwork.util.GoogleAnalyticsPrefs;
import com.honeywell.aero.godirectnetwork.util.dialog.TextListDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.List;

import us.ba3.me.Location;
import us.ba3.me.MapContents;
import us.ba3.me.MapView;
import us.ba3.me.markers.DynamicMarkerInternal;

/**
 * The map pages as the app opens them, over the map engine's stand-in, which tells what the map holds:
 * the crew's tail map against the aircraft's devices, the maintenance manager's fleet map against the cloud.
 */
@RunWith(RobolectricTestRunner.class)
public class FleetMapViewTest {

    @After
    public void close() {
        LoopbackCloud.stop();
    }

    /** The map of the page, once its engine holds the marker map with the given number of markers. */
    private static MapView mapWithMarkers(Activity activity, int markers) throws Exception {
        MapView[] map = new MapView[1];
        assertTrue("no markers", waitFor(() -> {
            map[0] = activity.findViewById(R.id.ba3MapView);
            return map[0] != null && MapContents.markers(map[0], "MarkerMap").length == markers;
        }, 60));
        return map[0];
    }

    /** The crew's map tab after the status chain: the aircraft where the navigation work found it, and its coverage. */
    @Test
    public void crewMapShowsTheAircraftWhereTheNavigationWorkFoundItAndItsCoverage() throws Exception {
        // the terminal on an I4 satellite (code 6)
        LoopbackAircraft.start().satcom().set(SnmpOid.A781SATELLITEOID.oid, "6");
        try {
            LoopbackAircraft.boardAsCrew("N123GD");
            NetworkStatusChecker.getInstance().start(new NetworkStatusViewModel());
            assertTrue(waitFor(() -> {
                List<WorkInfo> steps = WorkManager.getInstance().getWorkInfosByTag("tag_network_status").get();
                return steps.size() == 6 && steps.stream().allMatch(step -> step.getState().isFinished());
            }, 90));
            BottomTabActivity tabs = Robolectric.buildActivity(BottomTabActivity.class).setup().get();
            ((BottomNavigationView) tabs.findViewById(R.id.navigation)).setSelectedItemId(R.id.navigation_coveragemap);

            DynamicMarkerInternal aircraft = MapContents.markers(mapWithMarkers(tabs, 1), "MarkerMap")[0];
            assertEquals("N123GD", aircraft.name);
            assertEquals(47.45, aircraft.location.latitude, 1e-6);
            assertEquals(-122.31, aircraft.location.longitude, 1e-6);
            assertEquals(90, aircraft.rotation, 1e-6);
            // an I4 satellite chooses the SwiftBroadband coverage: the I4 beams of the three regions
            MapView map = tabs.findViewById(R.id.ba3MapView);
            assertTrue("no coverage", waitFor(() -> MapContents.polygons(map, "PolygonMap").length == 6, 10));
        } finally {
            NetworkStatusChecker.getInstance().stop();
            LoopbackAircraft.stop();
        }
    }

    /** The crew's map tab made again by a rotation has no map until the tab is chosen again; a coverage tick meanwhile is harmless. */
    @Test
    public void aRotatedMapTabTakesACoverageTickAndComesBackWhenChosen() throws Exception {
        LoopbackAircraft.start();
        try {
            LoopbackAircraft.boardAsCrew("N123GD");
            ActivityController<BottomTabActivity> controller = Robolectric.buildActivity(BottomTabActivity.class).setup();
            ((BottomNavigationView) controller.get().findViewById(R.id.navigation)).setSelectedItemId(R.id.navigation_coveragemap);
            assertTrue("no map", waitFor(() -> controller.get().findViewById(R.id.ba3MapView) != null, 20));

            BottomTabActivity tabs = controller.recreate().get();
            Spinner spinner = tabs.findViewById(R.id.spinner);
            spinner.getAdapter().getDropDownView(2, null, spinner).findViewById(R.id.checkBox2).performClick();
            ((BottomNavigationView) tabs.findViewById(R.id.navigation)).setSelectedItemId(R.id.navigation_coveragemap);
            assertTrue("no map", waitFor(() -> tabs.findViewById(R.id.ba3MapView) != null, 20));
        } finally {
            LoopbackAircraft.stop();
        }
    }

    /**
     * The fleet's map page: a marker for each active aircraft with a position, the flight path from the
     * cloud on request, refreshed on its timer en route; a tap on a marker brings back the carousel.
     */
    @Test
    public void fleetMapShowsTheFleetAndAFlightPathFromTheCloud() throws Exception {
        FleetViewActivity fleet = openFleetMap();
        MapView map = mapWithMarkers(fleet, 2);
        DynamicMarkerInternal[] markers = MapContents.markers(map, "MarkerMap");
        assertEquals("N101EX", markers[0].name);
        assertEquals("enrouteAircraft", markers[0].imageName);
        assertEquals("turned to its course", 315, markers[0].rotation, 1e-6);
        assertEquals("N202EX", markers[1].name);
        assertEquals(-122.38, markers[1].location.longitude, 1e-6);

        RecyclerView carousel = fleet.findViewById(R.id.mapcarouselrecycler);
        carousel.getChildAt(0).findViewById(R.id.btn_carousel_flight_path).performClick();
        assertTrue("no path", waitFor(() -> MapContents.lines(map, "LineMap").length == 1, 30));
        Location[] path = MapContents.lines(map, "LineMap")[0];
        assertEquals(4, path.length);
        assertEquals(33.43, path[0].latitude, 1e-6);
        assertEquals(-113.52, path[3].longitude, 1e-6);
        assertEquals(View.GONE, fleet.findViewById(R.id.mapCarouselView).getVisibility());
        String[] shown = {MapContents.markers(map, "MarkerMap")[0].imageName, MapContents.markers(map, "MarkerMap")[1].imageName};
        assertArrayEquals(new String[] {"map_airport", "enrouteAircraft"}, shown);

        // En route, the path is asked for again every 3 minutes; one the cloud cannot give leaves
        // the aircraft's marker alone, at its last position.
        LoopbackCloud.stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(3));
        assertTrue("no refresh", waitFor(() -> MapContents.markers(map, "MarkerMap").length == 1, 30));
        DynamicMarkerInternal aircraft = MapContents.markers(map, "MarkerMap")[0];
        assertEquals("N101EX", aircraft.name);
        assertEquals(-113.52, aircraft.location.longitude, 1e-6);

        // A tap on the aircraft brings back the carousel, on the fleet's markers.
        PointF[] at = new PointF[1];
        map.convertCoordinate(aircraft.location, point -> at[0] = point);
        assertTrue(waitFor(() -> at[0] != null, 10));
        long now = SystemClock.uptimeMillis();
        map.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, at[0].x, at[0].y, 0));
        map.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, at[0].x, at[0].y, 0));
        assertTrue("no carousel", waitFor(() -> fleet.findViewById(R.id.mapCarouselView).getVisibility() == View.VISIBLE
                && MapContents.markers(map, "MarkerMap").length == 2, 10));
    }

    /** Back on the map from the list after a flight path, the fleet's markers stay: the path is not asked for again. */
    @Test
    public void theFleetShownAgainAfterAPathKeepsItsMarkers() throws Exception {
        FleetViewActivity fleet = openFleetMap();
        MapView map = mapWithMarkers(fleet, 2);
        ((RecyclerView) fleet.findViewById(R.id.mapcarouselrecycler)).getChildAt(0)
                .findViewById(R.id.btn_carousel_flight_path).performClick();
        assertTrue("no path", waitFor(() -> MapContents.lines(map, "LineMap").length == 1, 30));

        fleet.findViewById(R.id.toolbarFleetBtn).performClick();
        fleet.findViewById(R.id.toolbarMapBtn).performClick();
        assertTrue("no fleet", waitFor(() -> MapContents.lines(map, "LineMap").length == 0
                && MapContents.markers(map, "MarkerMap").length == 2, 30));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(3));
        waitFor(() -> false, 3);
        assertEquals(0, MapContents.lines(map, "LineMap").length);
        assertEquals(2, MapContents.markers(map, "MarkerMap").length);
    }

    @Test
    public void aPathPointWithoutItsPositionIsAFailure() {
        assertEquals(ResultStatus.Failure, new GetFlightPathResponse()
                .parse("[{\"position\":[{\"latitude\":null,\"longitude\":\"-112.01\",\"heading\":\"300\"}]}]"));
    }

    /** The tails of an airport's marker are listed in a dialog; one given no list opens empty. */
    @Test
    public void anAirportListGivenNoTailsOpensEmpty() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TextListDialog tails = new TextListDialog(activity, null);
        tails.show();
        assertEquals(0, ((ListView) tails.findViewById(R.id.listView_customdialog)).getCount());
    }

    /** SwiftBroadband in the coverage spinner draws the I4 beams of the three regions and their beam points. */
    @Test
    public void coverageChoiceDrawsTheBeamsOfTheKmlAssets() throws Exception {
        FleetViewActivity fleet = openFleetMap();
        MapView map = mapWithMarkers(fleet, 2);
        Spinner spinner = fleet.findViewById(R.id.spinner);
        spinner.getAdapter().getDropDownView(2, null, spinner).findViewById(R.id.checkBox2).performClick();

        assertTrue("no coverage", waitFor(() -> MapContents.polygons(map, "PolygonMap").length == 6, 30));
        assertEquals(-150, MapContents.polygons(map, "PolygonMap")[0][0].longitude, 1e-6);
        assertEquals("AMER P 1 placeholder", MapContents.markers(map, "AMER")[0].name);
        assertEquals("amer_regional", MapContents.markers(map, "AMER")[0].imageName);
    }

    /** The fleet as the sign-in opens it, on its map tab. */
    private static FleetViewActivity openFleetMap() throws Exception {
        LoopbackCloud.start();
        LoopbackCloud.signInAsDom();
        FleetStore.INSTANCE.setAircraft(null);
        FleetStore.INSTANCE.setSelectedAircraft(null);
        GoogleAnalyticsPrefs.getInstance().setAnalyticsPopupShown(RuntimeEnvironment.getApplication(), true);
        FleetViewActivity fleet = Robolectric.buildActivity(FleetViewActivity.class).setup().get();
        RecyclerView list = fleet.findViewById(R.id.fleet_list_view_fragment);
        assertTrue("no fleet", waitFor(() -> list.getAdapter().getItemCount() > 0, 30));
        fleet.findViewById(R.id.toolbarMapBtn).performClick();
        return fleet;
    }
}
