// Stand-in for the map engine (us.ba3.me, not served; only MapView.java is the project's): a marker that the engine shows,
// as the engine reports it.
package us.ba3.me.markers;

import us.ba3.me.Location;

public class MarkerInfo {
    public String name;
    public Location location;
}
