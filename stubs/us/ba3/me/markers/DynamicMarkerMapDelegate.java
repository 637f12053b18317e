// Stand-in for the map engine (us.ba3.me, not served; only MapView.java is the project's): told when the user taps a marker
// of a dynamic marker map.
package us.ba3.me.markers;

import android.graphics.PointF;

public interface DynamicMarkerMapDelegate {
    void tapOnMarker(String mapName, String markerName, PointF screenPoint, PointF markerPoint);
}
