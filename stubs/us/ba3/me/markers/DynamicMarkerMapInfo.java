// Stand-in for the map engine (us.ba3.me, not served; only MapView.java is the project's): a map of dynamic markers, with the
// delegate told of taps on them.
package us.ba3.me.markers;

import us.ba3.me.MapInfo;
import us.ba3.me.MapType;

public class DynamicMarkerMapInfo extends MapInfo {
    public DynamicMarkerMapDelegate delegate;

    public DynamicMarkerMapInfo() {
        mapType = MapType.kMapTypeDynamicMarker;
    }

    public DynamicMarkerMapInfo(DynamicMarkerMapInfo other) {
        super(other);
        delegate = other.delegate;
    }
}
