// Stand-in for the map engine (us.ba3.me, not served; only MapView.java is the project's): receives the screen point that
// MapView computes for a location.
package us.ba3.me;

import android.graphics.PointF;

public interface PointReceiver {
    void receivePoint(PointF point);
}
