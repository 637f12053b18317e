/*
 * Checks PointInPolygon.contains against a 10-by-10 square: points inside, points outside, a
 * vertex, and each meridian edge.
 */
package geo.polygon;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.android.gms.maps.model.LatLng;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;

public class PointInPolygonTest {

    /**
     * LatLng takes latitude first: the corners span latitude 0 to 10 and longitude 0 to 10, listed
     * in order around the edge.
     */
    private static final List<LatLng> SQUARE = Arrays.asList(
            new LatLng(0, 0), new LatLng(0, 10), new LatLng(10, 10), new LatLng(10, 0));

    @Test
    public void insideOutsideAndEdges() {
        assertTrue(PointInPolygon.contains(new LatLng(5, 5), SQUARE, true));
        assertFalse(PointInPolygon.contains(new LatLng(15, 5), SQUARE, true));
        // The latitude 5 lies within range, but longitude -5 is west of the western edge.
        assertFalse(PointInPolygon.contains(new LatLng(5, -5), SQUARE, true));
        // A vertex counts as inside; of the two meridian edges the western one is inside and the
        // eastern one outside.
        assertTrue(PointInPolygon.contains(new LatLng(0, 0), SQUARE, true));
        assertTrue(PointInPolygon.contains(new LatLng(5, 0), SQUARE, true));
        assertFalse(PointInPolygon.contains(new LatLng(5, 10), SQUARE, true));
    }
}
