// Stand-in for the map engine (us.ba3.me, not served; only MapView.java is the project's): makes the GLES 2 context of a
// MapView and tells the view when it is made and destroyed.
package us.ba3.me;

import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;

public class MapViewContextFactory implements GLSurfaceView.EGLContextFactory {
    private static final int EGL_CONTEXT_CLIENT_VERSION = 0x3098;
    private final MapView mapView;
    private final boolean destroyContext;

    public MapViewContextFactory(MapView mapView, boolean destroyContext) {
        this.mapView = mapView;
        this.destroyContext = destroyContext;
    }

    @Override
    public EGLContext createContext(EGL10 egl, EGLDisplay display, EGLConfig config) {
        int[] attributes = {EGL_CONTEXT_CLIENT_VERSION, 2, EGL10.EGL_NONE};
        EGLContext context = egl.eglCreateContext(display, config, EGL10.EGL_NO_CONTEXT, attributes);
        mapView.onGLContextCreated(context);
        return context;
    }

    @Override
    public void destroyContext(EGL10 egl, EGLDisplay display, EGLContext context) {
        mapView.onGLContextDestroyed(context);
        if (destroyContext) {
            egl.eglDestroyContext(display, context);
        }
    }
}
