// Stand-in for the map engine (us.ba3.me, not served; only MapView.java is the project's): the renderer that the GL thread
// calls, handing each call on to the MapView.
// It also does the host's part that Robolectric, which has no GL, never does: at the view's first layout
// its surface is made (the main thread waits for it, as on a device), and at each new size it is resized,
// each as an event on the view's GL thread (which runs its queued events).
package us.ba3.me;

import android.opengl.GLSurfaceView;

import java.util.concurrent.CountDownLatch;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class MapViewRenderer implements GLSurfaceView.Renderer {
    private final MapView mapView;
    private boolean surfaceCreated;

    public MapViewRenderer(final MapView mapView) {
        this.mapView = mapView;
        mapView.addOnLayoutChangeListener((v, l, t, r, b, oldL, oldT, oldR, oldB) -> {
            if (!surfaceCreated) {
                surfaceCreated = true;
                createSurface();
            }
            if (r - l != oldR - oldL || b - t != oldB - oldT) {
                mapView.queueEvent(() -> onSurfaceChanged(null, r - l, b - t));
            }
        });
    }

    /** As a device's surfaceCreated, this waits for the GL thread: here until the engine is made and told. */
    private void createSurface() {
        CountDownLatch created = new CountDownLatch(1);
        mapView.queueEvent(() -> {
            try {
                onSurfaceCreated(null, null);
            } finally {
                created.countDown();
            }
        });
        try {
            created.await();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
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
