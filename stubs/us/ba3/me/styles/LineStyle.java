// Stand-in for the map engine (us.ba3.me, not served; only MapView.java is the project's): how a line is drawn; MapView hands
// the engine a copy.
package us.ba3.me.styles;

public class LineStyle {
    public int strokeColor;
    public int outlineColor;
    public float strokeWidth;
    public float outlineWidth;

    public LineStyle() {
    }

    public LineStyle(LineStyle other) {
        strokeColor = other.strokeColor;
        outlineColor = other.outlineColor;
        strokeWidth = other.strokeWidth;
        outlineWidth = other.outlineWidth;
    }
}
