// Stand-in for the map engine (us.ba3.me, not served; only MapView.java is the project's): a map of lines and polygons.
package us.ba3.me;

public class VectorMapInfo extends MapInfo {
    public VectorMapInfo() {
        mapType = MapType.kMapTypeDynamicVector;
    }

    public VectorMapInfo(VectorMapInfo other) {
        super(other);
    }
}
