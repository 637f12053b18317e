/*
 * Decides whether a point lies inside a polygon by counting the edges crossed by a ray from the
 * point toward the South Pole. contains walks each edge starting at the previous vertex, working
 * in radians, with longitudes taken relative to the edge start and wrapped into [-π, π).
 * crossesEdge decides each edge, and an odd count means inside.
 */
package geo.polygon;

import com.google.android.gms.maps.model.LatLng;

import java.util.List;

/**
 * Tool for pointInPolygon detection: given a point and polygon vertices,
 * returns whether the point is inside of the polygon.
 */
public class PointInPolygon {

    // Tangent of the latitude along a great circle at the given longitude offset.
    private static double interpolateTangent(double fromLatitude, double toLatitude, double totalRadians, double offsetRadians) {
        // Great-circle tangent of the latitude at offset o along span t; crossesEdge only passes a
        // nonzero t strictly inside (-π, π), so sin(t) is never zero.
        return (Math.tan(fromLatitude) * Math.sin(totalRadians - offsetRadians) + Math.tan(toLatitude) * Math.sin(offsetRadians))
                / Math.sin(totalRadians);
    }

    // Mercator latitude along a rhumb line at the given longitude offset.
    private static double interpolateMercator(double fromLatitude, double toLatitude, double totalRadians, double offsetRadians) {
        // Linear in Mercator latitude: at half the span it gives the average of the two endpoints'
        // Mercator latitudes.
        return (GeoMath.mercatorLatitude(fromLatitude) * (totalRadians - offsetRadians) + GeoMath.mercatorLatitude(toLatitude) * offsetRadians)
                / totalRadians;
    }

    private static boolean crossesEdge(double from_lat, double to_lat, double edge, double point, double point_edge, boolean geodesic) {
        // The point's longitude offset must fall in [0, edge) for a positive span or in [edge, 0)
        // for a negative one, so a zero span never counts; a point at or below the South Pole
        // never counts either.
        if ((point_edge >= 0 && point_edge >= edge) || (point_edge < 0 && point_edge < edge)
                || point <= -Math.PI / 2) {
            return false;
        }

        if (from_lat <= -Math.PI / 2 || to_lat <= -Math.PI / 2 || from_lat >= Math.PI / 2
                || to_lat >= Math.PI / 2) {
            // If any of the points coincide with the poles, then the edge does not cross the ray.
            return false;
        }

        // Spans come from wrapInRange in [-π, π), so this rejects a span of exactly -π.
        if (edge <= -Math.PI) {
            return false;
        }

        // Linearly interpolated latitude of the edge at the point's longitude offset.
        double lat = ((edge - point_edge) * from_lat + point_edge * to_lat) / edge;

        // When both endpoints lie in one hemisphere, the linear estimate settles the case without
        // any trigonometry.
        if (from_lat >= 0 && to_lat >= 0 && point < lat) {
            return false;
        } else if (from_lat <= 0 && to_lat <= 0 && point >= lat) {
            return true;
        }

        // Any latitude less than -PI/2 is interpreted as the point is below the edge.
        // Any latitude greater than PI/2 is interpreted as the point is above the edge.
        if (point >= Math.PI / 2) {
            return true;
        }

        // Otherwise a crossing means the point lies on or north of the edge at its longitude,
        // compared as tangents for geodesic edges or as Mercator latitudes for rhumb lines.
        if (geodesic) {
            double tanLatitude = Math.tan(point);
            return tanLatitude >= interpolateTangent(from_lat, to_lat, edge, point_edge);
        } else {
            double mercatorLatitude = GeoMath.mercatorLatitude(point);
            return mercatorLatitude >= interpolateMercator(from_lat, to_lat, edge, point_edge);
        }
    }

    /**
     * Computes whether the given point lies inside the specified polygon. The polygon is always considered closed,
     * regardless of whether the last point equals the first or not. Inside is defined as not containing the
     * South Pole -- the South Pole is always outside. If the geodesic parameter is set, the polygon edges are
     * geodesics, otherwise, they are rhumb lines.
     */
    public static boolean contains(LatLng p, List<LatLng> polygon, boolean geodesic) {
        final int size = polygon.size();
        if (size == 0) {
            return false;
        }
        double lat3 = Math.toRadians(p.latitude);
        double lng3 = Math.toRadians(p.longitude);
        // Starting at the last vertex makes the first iteration test the closing edge back to the
        // first vertex.
        LatLng prev = polygon.get(size - 1);
        double lat1 = Math.toRadians(prev.latitude);
        double lng1 = Math.toRadians(prev.longitude);
        int count = 0;
        for (LatLng point2 : polygon) {
            double lng3_delta = GeoMath.wrapInRange(lng3 - lng1, -Math.PI, Math.PI);
            if (lat3 == lat1 && lng3_delta == 0.0) {
                // The point coincides with a vertex.
                return true;
            }
            double lat2 = Math.toRadians(point2.latitude);
            double lng2 = Math.toRadians(point2.longitude);
            // Edges take the shorter way round: in degrees, going from 170 to -170 gives -340,
            // which wraps to +20.
            double lng_delta = GeoMath.wrapInRange(lng2 - lng1, -Math.PI, Math.PI);
            if (crossesEdge(lat1, lat2, lng_delta, lat3, lng3_delta, geodesic)) {
                ++count;
            }
            lat1 = lat2;
            lng1 = lng2;
        }
        return (count & 1) != 0;
    }
}
