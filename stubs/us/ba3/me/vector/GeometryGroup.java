// Stand-in for the map engine (us.ba3.me, not served; only MapView.java is the project's): the lines and polygons of a vector
// tile; MapView hands the engine a copy.
package us.ba3.me.vector;

public class GeometryGroup {
    public GeometryGroup(GeometryGroup other) {
    }
}
