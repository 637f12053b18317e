// Part of the map engine's stand-in (not an engine class): what the native stand-in engine of a MapView
// holds, so that a run can tell what the map shows. Each answer is a snapshot, in the order things were added.
package us.ba3.me;

import us.ba3.me.markers.DynamicMarkerInternal;

public final class MapContents {
    private static final int MAPS = 0, MARKERS = 1, LINES = 2, POLYGONS = 3, IMAGES = 4;

    private MapContents() {
    }

    /** The names of the maps that the engine holds. */
    public static String[] maps(MapView view) {
        return names(held(view, MAPS, null));
    }

    /** The engine's copies of the markers of one map. */
    public static DynamicMarkerInternal[] markers(MapView view, String map) {
        Object[] held = held(view, MARKERS, map);
        DynamicMarkerInternal[] markers = new DynamicMarkerInternal[held.length];
        for (int i = 0; i < held.length; i++) {
            markers[i] = (DynamicMarkerInternal) ((Object[]) held[i])[1];
        }
        return markers;
    }

    /** The points of each line of one map. */
    public static Location[][] lines(MapView view, String map) {
        return points(held(view, LINES, map));
    }

    /** The points of each polygon of one map. */
    public static Location[][] polygons(MapView view, String map) {
        return points(held(view, POLYGONS, map));
    }

    /** The names of the images cached in the engine. */
    public static String[] images(MapView view) {
        return names(held(view, IMAGES, null));
    }

    private static String[] names(Object[] held) {
        String[] names = new String[held.length];
        for (int i = 0; i < held.length; i++) {
            names[i] = (String) ((Object[]) held[i])[0];
        }
        return names;
    }

    private static Location[][] points(Object[] held) {
        Location[][] points = new Location[held.length][];
        for (int i = 0; i < held.length; i++) {
            points[i] = (Location[]) ((Object[]) held[i])[1];
        }
        return points;
    }

    /** Each entry is {name or id, object, style}; map null: of all maps. */
    private static native Object[] held(MapView view, int kind, String map);
}
