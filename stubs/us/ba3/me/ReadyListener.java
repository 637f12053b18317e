// Stand-in for the map engine (us.ba3.me, not served; only MapView.java is the project's): a listener that
// MapView tells once its engine is ready.
package us.ba3.me;

public class ReadyListener {
    public void engineReady(MapView mapView) {
    }
}
