// Stand-in for the map engine (us.ba3.me, not served; only MapView.java is the project's): how a location is meant (its ordinal
// reaches the native side).
package us.ba3.me;

public enum LocationType {
    kLocationTypeRelative
}
