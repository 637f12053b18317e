// Stand-in for the map engine (us.ba3.me, not served; only MapView.java is the project's): the renderer that the GL thread
// calls, handing each call on to the MapView.
// It also does the host's part that Robolectric, which has no GL, never does: a surface is made when the
// view is attached to a window and resized when the view is laid out, each as an event on the view's GL
// thread (which runs its queued events), as a device's GL thread would do it.
package us.ba3.me;

import android.opengl.GLSurfaceView;
import android.view.View;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class MapViewRenderer implements GLSurfaceView.Renderer {
    private final MapView mapView;

    public MapViewRenderer(final MapView mapView) {
        this.mapView = mapView;
        mapView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                mapView.queueEvent(() -> onSurfaceCreated(null, null));
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
        mapView.addOnLayoutChangeListener((v, l, t, r, b, oldL, oldT, oldR, oldB) -> {
            if (r - l != oldR - oldL || b - t != oldB - oldT) {
                mapView.queueEvent(() -> onSurfaceChanged(null, r - l, b - t));
            }
        });
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        mapView.onSurfaceCreated(gl, config);
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        mapView.onSurfaceChanged(gl, width, height);
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        mapView.onDrawFrame(gl);
    }
}
