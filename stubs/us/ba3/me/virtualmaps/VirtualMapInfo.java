// Stand-in for the map engine (us.ba3.me, not served; only MapView.java is the project's): a streamed map: its tile factory,
// deepest level and loading strategy.
package us.ba3.me.virtualmaps;

import us.ba3.me.MapInfo;
import us.ba3.me.MapLoadingStrategy;

public class VirtualMapInfo extends MapInfo {
    public int maxLevel;
    public TileFactory tileProvider;
    public MapLoadingStrategy mapLoadingStrategy;

    public VirtualMapInfo() {
    }

    public VirtualMapInfo(VirtualMapInfo other) {
        super(other);
        maxLevel = other.maxLevel;
        tileProvider = other.tileProvider;
        mapLoadingStrategy = other.mapLoadingStrategy;
    }
}
