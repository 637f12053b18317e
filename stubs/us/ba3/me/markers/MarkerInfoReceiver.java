// Stand-in for the map engine (us.ba3.me, not served; only MapView.java is the project's): receives the markers that the
// engine shows.
package us.ba3.me.markers;

public interface MarkerInfoReceiver {
    void receiveMarkerInfo(MarkerInfo[] markers);
}
