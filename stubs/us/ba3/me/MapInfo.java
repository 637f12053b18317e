// Stand-in for the map engine (us.ba3.me, not served; only MapView.java is the project's): what a map is (name, kind, drawing
// order); MapView hands the engine a copy.
package us.ba3.me;

public class MapInfo {
    public String name;
    public MapType mapType;
    public int zOrder;

    public MapInfo() {
    }

    public MapInfo(MapInfo other) {
        name = other.name;
        mapType = other.mapType;
        zOrder = other.zOrder;
    }
}
