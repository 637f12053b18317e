// Stand-in for the map engine (us.ba3.me, not served; only MapView.java is the project's): hands the engine's tile requests
// to its downloaders.
package us.ba3.me.virtualmaps;

import java.util.ArrayList;
import java.util.List;

import us.ba3.me.MapView;

public class TileFactory {
    final MapView mapView;
    final List<TileDownloader> workers = new ArrayList<>();

    public TileFactory(MapView mapView) {
        this.mapView = mapView;
    }

    public void addWorker(TileDownloader worker) {
        workers.add(worker);
    }
}
