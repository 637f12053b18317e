// Stand-in for the map engine (us.ba3.me, not served; only MapView.java is the project's): receives the location that MapView
// computes for a screen point.
package us.ba3.me;

public interface LocationReceiver {
    void receiveLocation(Location location);
}
