// Stand-in for the map engine (us.ba3.me, not served; only MapView.java is the project's): how a map loads its tiles.
package us.ba3.me;

public enum MapLoadingStrategy {
    kHybrid
}
