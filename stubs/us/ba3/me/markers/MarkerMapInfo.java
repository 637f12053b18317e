// Stand-in for the map engine (us.ba3.me, not served; only MapView.java is the project's): a map of fixed markers.
package us.ba3.me.markers;

import us.ba3.me.MapInfo;

public class MarkerMapInfo extends MapInfo {
    public MarkerMapInfo(MarkerMapInfo other) {
        super(other);
    }
}
