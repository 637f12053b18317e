// Stand-in for the map engine (us.ba3.me, not served; only MapView.java is the project's): a marker that the
// app fills in and hands to MapView, which gives the engine a copy (DynamicMarkerInternal).
package us.ba3.me.markers;

import android.graphics.Bitmap;
import android.graphics.PointF;

import us.ba3.me.Location;

public class DynamicMarker {
    public String name;
    public Location location;
    public PointF anchorPoint = new PointF();
    public double rotation;
    public MarkerRotationType rotationType;
    /** The name of an image cached in the engine, or null when the marker has its own bitmap. */
    public String imageName;
    public Bitmap image;
    public boolean compressImage;

    public void setImage(String cachedImageName) {
        imageName = cachedImageName;
        image = null;
    }

    public void setImage(Bitmap bitmap, boolean compress) {
        image = bitmap;
        compressImage = compress;
        imageName = null;
    }
}
