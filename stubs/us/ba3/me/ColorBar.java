// Stand-in for the map engine (us.ba3.me, not served; only MapView.java is the project's): colours by value, in value order.
package us.ba3.me;

import java.util.TreeMap;

public class ColorBar extends TreeMap<Double, Integer> {
}
