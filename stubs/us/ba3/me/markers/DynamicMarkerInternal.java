// Stand-in for the map engine (us.ba3.me, not served; only MapView.java is the project's): the engine's own copy of a
// DynamicMarker, taken when MapView adds it, so later changes to the app's marker don't reach the map.
package us.ba3.me.markers;

import android.graphics.Bitmap;
import android.graphics.PointF;

import us.ba3.me.Location;

public class DynamicMarkerInternal {
    public final String name;
    public Location location;
    public PointF anchorPoint;
    public double rotation;
    public final MarkerRotationType rotationType;
    public final String imageName;
    public final Bitmap image;
    public boolean hidden;

    public DynamicMarkerInternal(DynamicMarker marker) {
        name = marker.name;
        location = marker.location == null ? null : new Location(marker.location);
        anchorPoint = new PointF(marker.anchorPoint.x, marker.anchorPoint.y);
        rotation = marker.rotation;
        rotationType = marker.rotationType;
        imageName = marker.imageName;
        image = marker.image == null ? null : marker.image.copy(marker.image.getConfig(), false);
    }
}
