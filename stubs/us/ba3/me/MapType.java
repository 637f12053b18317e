// Stand-in for the map engine (us.ba3.me, not served; only MapView.java is the project's): the kinds of map the engine draws.
package us.ba3.me;

public enum MapType {
    kMapTypeVirtualRaster,
    kMapTypeVirtualTerrain,
    kMapTypeDynamicVector,
    kMapTypeDynamicMarker
}
