// Stand-in for the map engine (us.ba3.me, not served; only MapView.java is the project's): how a polygon is drawn; MapView
// hands the engine a copy.
package us.ba3.me.styles;

public class PolygonStyle {
    public int strokeColor;
    public int fillColor;
    public int outlineColor;
    public float strokeWidth;
    public float outlineWidth;

    public PolygonStyle() {
    }

    public PolygonStyle(PolygonStyle other) {
        strokeColor = other.strokeColor;
        fillColor = other.fillColor;
        outlineColor = other.outlineColor;
        strokeWidth = other.strokeWidth;
        outlineWidth = other.outlineWidth;
    }
}
