/*
 * Before the MapView is attached, the test registers a ready listener, adds a map, adds a marker
 * and sets a centre. It then changes the marker object it already added. Attaching the view to an
 * activity brings the engine up; the test waits for readiness and the queued marker, then asks for
 * the location under the view's centre pixel. MapContents reads back what the engine holds.
 */
package us.ba3.me;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.PointF;

import com.honeywell.aero.godirectnetwork.LoopbackAircraft;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import us.ba3.me.markers.DynamicMarker;
import us.ba3.me.markers.DynamicMarkerInternal;
import us.ba3.me.markers.DynamicMarkerMapInfo;

/**
 * MapView over the engine's stand-in: commands given before the engine is ready wait for it, the engine
 * keeps what it was given as it was at the call, and a screen point is converted around the centre set.
 */
@RunWith(RobolectricTestRunner.class)
public class MapViewTest {

    @Test
    public void queuedCommandsReachTheEngineOnceItIsReady() throws Exception {
        // A plain activity only hosts the view; nothing else is needed from it.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MapView mapView = new MapView(activity);
        boolean[] ready = new boolean[1];
        mapView.addReadyListener(new ReadyListener() {
            @Override
            public void engineReady(MapView view) {
                ready[0] = true;
            }
        });
        DynamicMarkerMapInfo markerMap = new DynamicMarkerMapInfo();
        markerMap.name = "MarkerMap";
        mapView.addMapUsingMapInfo(markerMap);
        DynamicMarker marker = new DynamicMarker();
        marker.name = "N1";
        marker.location = new Location(51.5, -0.1);
        // The engine is not ready yet, so this call has to wait until it is.
        mapView.addDynamicMarkerToMap("MarkerMap", marker);
        // Changes the same marker object after adding it; the engine must still hold N1 at
        // latitude 51.5, as asserted below.
        marker.name = "N2";
        marker.location.latitude = 0;
        mapView.setLocation(new Location(10, 20));
        Location[] centre = new Location[1];

        // Attaching the view is what lets the engine become ready, so the waits below start here.
        activity.setContentView(mapView);
        // Waits both for readiness and for the queued marker, since readiness alone does not prove
        // the queue has been delivered.
        assertTrue(LoopbackAircraft.waitFor(() -> ready[0] && MapContents.markers(mapView, "MarkerMap").length == 1, 5));
        // The centre pixel of the view is converted asynchronously, and the result arrives through
        // the lambda.
        mapView.getLocationForPoint(new PointF(mapView.getWidth() / 2f, mapView.getHeight() / 2f), l -> centre[0] = l);
        assertTrue(LoopbackAircraft.waitFor(() -> centre[0] != null, 5));

        assertArrayEquals(new String[] {"MarkerMap"}, MapContents.maps(mapView));
        DynamicMarkerInternal held = MapContents.markers(mapView, "MarkerMap")[0];
        assertEquals("N1", held.name);
        assertEquals(51.5, held.location.latitude, 0);
        // The centre pixel must map back to the location set earlier (10, 20), within 1e-6.
        assertEquals(10, centre[0].latitude, 1e-6);
        assertEquals(20, centre[0].longitude, 1e-6);
    }
}
