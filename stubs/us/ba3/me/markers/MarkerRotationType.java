// Stand-in for the map engine (us.ba3.me, not served; only MapView.java is the project's): how a marker's rotation is measured.
package us.ba3.me.markers;

public enum MarkerRotationType {
    kMarkerRotationTrueNorthAligned
}
