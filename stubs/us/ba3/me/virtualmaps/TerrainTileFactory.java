// Stand-in for the map engine (us.ba3.me, not served; only MapView.java is the project's): the tile factory of terrain maps.
package us.ba3.me.virtualmaps;

import us.ba3.me.MapView;

public class TerrainTileFactory extends TileFactory {
    public TerrainTileFactory(MapView mapView) {
        super(mapView);
    }
}
