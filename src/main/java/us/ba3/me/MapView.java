/*
 * Hosts a native map engine inside a GLSurfaceView and turns touch gestures and public API calls
 * into native commands that run on the GL thread. The native library is loaded at construction,
 * and a native object is built each time the surface is created. Almost every public setter wraps
 * its native call in a Runnable and hands it to queueWhenReady, which holds the command in a ready
 * listener until onNativeObjectCreated marks the engine available. Query methods run the same way,
 * then post their result to the main looper through a Handler. Each drawn frame also caches the
 * view's center coordinate and altitude in volatile fields that the getters read from any thread.
 */
package us.ba3.me;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.PointF;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.opengles.GL10;

import us.ba3.me.markers.DynamicMarker;
import us.ba3.me.markers.DynamicMarkerInternal;
import us.ba3.me.markers.DynamicMarkerMapInfo;
import us.ba3.me.markers.MarkerInfo;
import us.ba3.me.markers.MarkerInfoReceiver;
import us.ba3.me.markers.MarkerMapInfo;
import us.ba3.me.styles.LineStyle;
import us.ba3.me.styles.PolygonStyle;
import us.ba3.me.util.FontUtil;
import us.ba3.me.util.ImageUtil;
import us.ba3.me.vector.GeometryGroup;
import us.ba3.me.virtualmaps.TerrainTileFactory;
import us.ba3.me.virtualmaps.TileDownloader;
import us.ba3.me.virtualmaps.TileFactory;
import us.ba3.me.virtualmaps.TileProviderRequest;
import us.ba3.me.virtualmaps.VirtualMapInfo;

public class MapView extends GLSurfaceView implements GestureDetector.OnGestureListener, ScaleGestureDetector.OnScaleGestureListener {
    private Context androidContext;
    /**
     * Zero means there is no native object: destroyNativeObject returns without doing anything for
     * zero, and createNativeObject only tears down an old object when this is non-zero.
     */
    private long nativeHandle;
    /**
     * Set by onGLContextCreated and cleared by onGLContextDestroyed; onDrawFrame draws nothing
     * while it is null.
     */
    private EGLContext glContext;
    /**
     * Static, so the System.loadLibrary call in loadNativeLibrary runs at most once per loaded
     * class, no matter how many views are built.
     */
    private static boolean libraryLoaded;
    private MapViewRenderer mapViewRenderer;
    private GestureDetector gestureDetector;
    private ScaleGestureDetector scaleGestureDetector;
    /**
     * Running finger position during a pan. It starts at the down event in onScroll and is then
     * moved by the scroll deltas, so it tracks the current touch point.
     */
    private float panX;
    private float panY;
    /**
     * Focus of the latest onScale call. onScaleEnd and a fling that follows a pinch end their
     * gesture at this point rather than at the lifting finger.
     */
    private float scaleFocusX;
    private float scaleFocusY;
    /**
     * Finger span when the pinch began. Every ratio sent to the engine is this value divided by
     * the current span.
     */
    private float scaleInitialSpan;
    private float lastSingleTapX;
    private float lastSingleTapY;
    /**
     * Time of the last tap that counted as a first tap. Zero means no first tap is waiting, so the
     * next tap starts a new sequence.
     */
    private long lastSingleTapTime;
    /**
     * True from the first onScroll of a drag until panEnd is queued, so every pan sent to the
     * engine gets one begin and one end.
     */
    private boolean isPanning;
    private long panUpdateCount;
    private long scaleEndTime;
    private float lastPanTime;
    /**
     * Set by onScaleEnd and cleared on each ACTION_DOWN and in onFling. While it is set, a lift
     * does not count as a two-finger tap, and a fling ends the pan with no velocity.
     */
    private boolean wasScaling;
    private long downTime;
    /**
     * Highest pointer count seen since the last ACTION_UP; a value of 2 together with downTime
     * identifies a two-finger tap.
     */
    private int downCount;
    private static String TAG = "MapView";
    /**
     * Volatile because the UI thread and the GL thread both read it. It is only set to true inside
     * the readyListeners lock, which lets queueWhenReady decide without losing a command.
     */
    private volatile boolean nativeObjectAvailble = false;
    /**
     * Deferred commands and outside listeners share this list, and the list also serves as the
     * lock for the readiness handshake.
     */
    private List<ReadyListener> readyListeners = new ArrayList<ReadyListener>();
    /**
     * Rewritten field by field on the GL thread each frame. getCenterCoordinate returns this same
     * instance, so callers see it change after the call returns.
     */
    private volatile Location centerCoordinate = new Location();
    private volatile double altitude = 0.0;
    /**
     * Read when createNativeObject runs, so a new value only takes effect for native objects
     * created after the change.
     */
    public static int CACHESIZE = 90000000;
    public static int TILESINFLIGHT = 2;
    /**
     * Read only in constructorCommon, like the two flags below, so each must be set before a
     * MapView is constructed.
     */
    public static boolean PRESERVE_GLCONTEXT_ONPAUSE = true;
    public static boolean CALL_EGL_DESTROYCONTEXT = false;
    public static boolean DEBUG = false;
    private Thread renderingThread;

    
    /**
     * Opaque surface with a 16-bit depth buffer and no stencil buffer, the same defaults the
     * layout-inflation constructor uses.
     */
    public MapView(Context context) {
        
        super(context);
        constructorCommon(context, false, 16, 0);
    }

    /**
     * Passing translucent=true selects an 8-8-8-8 RGBA config and a translucent holder format;
     * otherwise a 5-6-5 RGB config with no alpha is used.
     */
    public MapView(Context context, boolean translucent, int depthBits, int stencilBits) {

        super(context);
        constructorCommon(context, translucent, depthBits, stencilBits);
    }
    
    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        constructorCommon(context, false, 16, 0);

    }

    /**
     * Shared setup for all constructors. The EGL context factory and config chooser are installed
     * before setRenderer, because GLSurfaceView rejects them once a renderer has been set.
     */
    private void constructorCommon(Context context,boolean translucent, int depthBits, int stencilBits) {
    	
    	// A null context is only logged; the steps below still receive it.
    	if(context==null){
    		Log.w(TAG, "MapView requires Context object.");
    	}
        nativeHandle=0;
        androidContext = context;
        nativeObjectAvailble=false;

        // Return if in layout editor
        if (isInEditMode()) {
            return;
        }
        if (DEBUG) {
            setDebugFlags(DEBUG_CHECK_GL_ERROR | DEBUG_LOG_GL_CALLS);
        }
        // The native library must be loaded before any native method of this class is called,
        // including the ones the renderer triggers.
        loadNativeLibrary();
        FontUtil.setContext(context);
        gestureDetector = new GestureDetector(context, this);
        scaleGestureDetector = new ScaleGestureDetector(context, this);
        // With preservation on, GLSurfaceView tries to keep the EGL context across onPause, which
        // avoids rebuilding the native object on every pause and resume.
        setPreserveEGLContextOnPause(PRESERVE_GLCONTEXT_ONPAUSE);
        if(translucent) {
            getHolder().setFormat(PixelFormat.TRANSLUCENT);
        }
        setEGLContextFactory(new MapViewContextFactory(this,CALL_EGL_DESTROYCONTEXT));
        // The chooser is given red, green, blue and alpha bit counts first, then the depth and
        // stencil sizes from the caller.
        ConfigChooser configChooser;
        if(translucent) {
            configChooser = new ConfigChooser(8, 8, 8, 8, depthBits, stencilBits);
        } else {
            configChooser = new ConfigChooser(5, 6, 5, 0, depthBits, stencilBits);

        }

        setEGLConfigChooser(configChooser);

        // The renderer is built last, once every setting it depends on is in place; setRenderer
        // also starts GLSurfaceView's rendering thread.
        mapViewRenderer = new MapViewRenderer(this);
        setRenderer(mapViewRenderer);
    }
    
    public void setRenderingThread(Thread rt){
    	renderingThread=rt;
    }
    
    /**
     * Releases the native object when the view is garbage collected. This runs on the finalizer
     * thread rather than the GL thread.
     */
    protected void finalize() throws Throwable
    {
    	try{
    		destroyNativeObject(nativeHandle);
    	}
        finally {
            super.finalize();
        }
    }
    /**
     * Create the native C++ part of the map engine. This allows other initialization methods to be called (settings and custom maps.)
     */
    
    public void createNativeObject(){
    	// Any earlier native object is deleted first, so rebuilding the surface never leaves two
    	// engines alive for one view.
    	if(nativeHandle!=0){
    		destroyNativeObject(nativeHandle);
    	}
    	Log.w(TAG, "createNativeObject");
        // Passes the display density and the current static CACHESIZE and TILESINFLIGHT values to
        // the native overload.
        createNativeObject(androidContext.getResources().getDisplayMetrics().density, CACHESIZE,TILESINFLIGHT);
    }
    
    /**
     * Delete all of the C++ part of the map engine. After this is called the object reference should be freed.
     */
    public void destroyNativeObject(long nativeObject){
    	// Zero marks an absent native object, so a repeat call or a call before creation does
    	// nothing.
    	if(nativeObject==0){
    		return; }
    	
    	Log.w(TAG, "destroyNativeObject:"+nativeObject);
    	deleteNativeObject(nativeObject);

    }
    
    
    /**
     * Only records the context; onDrawFrame starts drawing once this is non-null.
     */
    public void onGLContextCreated(EGLContext glcontext){

        Log.w(TAG, "onGLContextCreated");
        glContext = glcontext;
   
    }
    
    /**
     * Deletes the native object before the context reference is dropped, and the null context then
     * stops onDrawFrame from drawing.
     */
    public void onGLContextDestroyed(EGLContext glcontext){

        Log.w(TAG, "onGLContextDestroyed");
    	destroyNativeObject(nativeHandle);
    	glContext=null;
        
    }

    /**
     * Records the calling thread and builds a fresh native object. createNativeObject replaces any
     * object left from an earlier surface.
     */
    public void onSurfaceCreated(GL10 g, EGLConfig config) {
        Log.w(TAG, "onSurfaceCreated");
        setRenderingThread(Thread.currentThread());
        createNativeObject();
    }

    public void onSurfaceChanged(GL10 g, int width, int height) {
        Log.w(TAG, "onSurfaceChanged");
        // If the engine is not available yet, the size is not forwarded and nothing is queued for
        // later.
        if(nativeObjectAvailble==false){
        	return;
        }
    	
        // Device scale is the view's width divided by the surface width, e.g. a 1080-pixel view
        // over a 540-pixel surface gives 2.0. A zero width keeps 1.0 and avoids dividing by zero.
        double initialDeviceScale = 1.0;
        if(width!=0){
        	final double deviceScale = (double)getWidth()/(double)width;
        	initialDeviceScale = deviceScale;
        }
        final int finalWidth = width;
        final int finalHeight = height;
        final double finalInitialDeviceScale = initialDeviceScale;
      

        // The size is applied before the scale, inside one command on the GL thread.
        queueWhenReady(new Runnable() {
            public void run() {
                surfaceChangedNative(finalWidth, finalHeight); 
                setDeviceScaleNative(finalInitialDeviceScale);
            }
        });
    }
    
    /**
     * Runs on the GL thread once per frame. It reads the camera state after drawing, so the cached
     * values match the frame just drawn.
     */
    public void onDrawFrame(GL10 gl) {        
    	if(glContext==null){
    		return;
    	}
        if(nativeObjectAvailble==true){
            drawFrameNative();
            // Longitude and latitude are separate native calls, so a reader on another thread can
            // briefly see one updated and the other not.
            centerCoordinate.longitude = getCenterCoordinateLonNative();
            centerCoordinate.latitude = getCenterCoordinateLatNative();  
            
            altitude= getAltitudeNative();
        }
    }
    
    public double getAltitude()
    {
        return altitude;
    }
    
    public Location getCenterCoordinate()
    {
        return centerCoordinate;
    }
    
    /**
     * Returns the display density, not the surface-to-view ratio that onSurfaceChanged sends to
     * the engine.
     */
    public float getDeviceScale() {
        return androidContext.getResources().getDisplayMetrics().density;
    }
    
    
	/**
	 * Sends the color to the native engine on the GL thread instead of setting a View background,
	 * and waits for the engine to be ready.
	 */
	@Override
	public void setBackgroundColor(int c) {
	    final int finalColor = c;
        queueWhenReady(new Runnable() {
            public void run() {
                setBackgroundColorNative(finalColor);
            }
        });
	}

	/**
	 * Every event is consumed. The scale detector sees the event first, and the tap and pan
	 * detector sees it only when no pinch is in progress.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		
		// This detector is null in layout-editor mode, because constructorCommon returns before
		// creating it.
		if(scaleGestureDetector==null){ return false; }
		
	    
	    // The count only rises until the next ACTION_UP, so a touch where a second finger went
	    // down counts as two fingers even if that finger lifts first.
	    downCount = Math.max(downCount, event.getPointerCount());
	    if (event.getActionMasked() == MotionEvent.ACTION_UP) {
	        // A two-finger tap zooms out. For example, a first down at t=1000 ms, a second finger
	        // added, no pinch, and a final lift at t=1250 ms gives 250 ≤ 300, so zoomOut runs at
	        // the last finger's position.
	        if (!wasScaling && downCount == 2 && event.getEventTime() - downTime <= 300) {
	            zoomOut(event.getX(), event.getY());
	        }
	        downCount = 0;
	    }
	    
	    // A new touch sequence records its start time and forgets any pinch from the last
	    // sequence.
	    if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
	        downTime = event.getEventTime();
	        wasScaling = false;
	    }
	    	    
	    // Must run before isInProgress is checked, so the check reflects this event.
	    scaleGestureDetector.onTouchEvent(event);
	    
	    if (scaleGestureDetector.isInProgress()) { // If the scale gesture detector is in progress, we'll ignore the pan
	        if (isPanning) { // If we were in the middle of a pan, we'll just end it now
	            isPanning = false;
	            panEnd(event.getX(), event.getY(), 0.0f, 0.0f);
	        }
	        return true;
	    }

	    // The return value of GestureDetector is ignored, so onDown returning false does not stop
	    // scroll, fling or tap callbacks.
	    gestureDetector.onTouchEvent(event);
	    // A lift below fling velocity gets no onFling, so the pan is closed here with zero velocity.
	    if (isPanning && event.getActionMasked() == MotionEvent.ACTION_UP) {
	        isPanning = false;
	        panEnd(panX, panY, 0.0f, 0.0f);
	    }
	    return true;
	}

    @Override
    public void onLongPress(MotionEvent arg0) {
        
        
    }

    @Override
    public boolean onDown(MotionEvent event) {
        return false;
    }

    /**
     * A fling that ends a pinch sends no momentum, which stops the map drifting after the fingers
     * separate; otherwise the detector's velocities go to the engine with the last pan position.
     */
    @Override
    public boolean onFling(MotionEvent down, MotionEvent current, float xVelocity, float yVelocity) {
        if (wasScaling) {
            panEnd(scaleFocusX, scaleFocusY, 0.0f, 0.0f);
        } else {
            panEnd(panX, panY, xVelocity, yVelocity);
        }
        wasScaling = false;
        isPanning = false;
        return true;
    }

    @Override
    public void onShowPress(MotionEvent event) {


    }

    /**
     * Custom double-tap handling. Each tap first reports a single tap, and a close second tap
     * zooms in.
     */
    @Override
    public boolean onSingleTapUp(MotionEvent event) {
        // With no tap waiting, this tap is stored and reported at once as a single tap.
        if (lastSingleTapTime == 0) {
            lastSingleTapTime = event.getEventTime();
            lastSingleTapX = event.getX();
            lastSingleTapY = event.getY();
            singleTap(event.getX(), event.getY());
            return true;
        }

        // More than 300 ms after the stored tap, this tap starts a new sequence instead of
        // completing a double tap.
        if (event.getEventTime() - lastSingleTapTime > 300l) {
            lastSingleTapTime = event.getEventTime();
            lastSingleTapX = event.getX();
            lastSingleTapY = event.getY();
            singleTap(event.getX(), event.getY());
            return true;
        }

        // A second tap close to the first one in space and time is a double tap
        if (Math.abs(event.getX() - this.lastSingleTapX) < 20 &&
            Math.abs(event.getY() - this.lastSingleTapY) < 20) {
            // Example: a tap at (100,100) and then one at (110,95) within 300 ms gives offsets of
            // 10 and 5, both under 20, so the view zooms in at (110,95). Resetting the time makes
            // a third tap start over.
            zoomIn(event.getX(), event.getY());
            lastSingleTapTime = 0;
            return true;
        }

        // A quick second tap 20 pixels or more away does nothing, and the first tap stays stored.
        return true;
    }

    /**
     * GestureDetector reports distance as previous position minus current position, so subtracting
     * it moves panX and panY to the current finger position.
     */
    @Override
    public boolean onScroll(MotionEvent downEvent, MotionEvent moveEvent,
            float distanceX, float distanceY) {

        // The first scroll starts the pan at the original down point rather than at the current
        // move position.
        if (!isPanning) {
            panX = downEvent.getX();
            panY = downEvent.getY();
            panBegin(panX, panY);
            isPanning = true;
            lastPanTime = moveEvent.getEventTime();
            panUpdateCount = 0;
        } else {
            panX -= distanceX;
            panY -= distanceY;
            panUpdate(panX, panY);
            panUpdateCount += 1;
        }

        lastPanTime = moveEvent.getEventTime();
        return true;
    }

    /**
     * mapViewRenderer is only null when constructorCommon returned early in edit mode. In that
     * case GLSurfaceView has no rendering thread to pause or resume, so the super call is skipped.
     */
    @Override
    public void onPause() {
    	
        if (mapViewRenderer != null) {
        	
            super.onPause();
        }
    }
    @Override
    public void onResume() {
    	
        if (mapViewRenderer != null) {
            super.onResume();
        }
    }
    
    /**
     * The engine gets the inverse of the span growth. Fingers that spread from 200 px to 400 px
     * give a scale of 2, so the engine receives 0.5.
     */
    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        scaleFocusX = detector.getFocusX();
        scaleFocusY = detector.getFocusY();
        float span = detector.getCurrentSpan();
        float scale = span / scaleInitialSpan;

        scaleUpdate(scaleFocusX, scaleFocusY, 1.0f / scale);

        return true;
    }
    
    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        // Stores the starting span as the denominator for later ratios, and begins the pinch at a
        // neutral ratio of 1.0.
        scaleInitialSpan = detector.getCurrentSpan();
        scaleBegin(detector.getFocusX(), detector.getFocusY(), 1.0f);
        return true;
    }
    
    /**
     * Ends at the focus saved by the last onScale and sets wasScaling, so the finger lifts that
     * follow are not read as a two-finger tap or a momentum fling.
     */
    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
        float scale = detector.getCurrentSpan() / scaleInitialSpan;
        scaleEnd(scaleFocusX, scaleFocusY, 1.0f / scale);
        wasScaling = true;
    }
    
    /**
     * Builds a new Location3D from the values cached by the latest drawn frame.
     */
    public Location3D getLocation3D() {
        return new Location3D(centerCoordinate.latitude, centerCoordinate.longitude, altitude);
    }
    
    /**
     * A listener added after the engine became ready is not called until the next
     * onNativeObjectCreated.
     */
    public void addReadyListener(ReadyListener listener) {
        synchronized (readyListeners) {
            readyListeners.add(listener);
        }
    }

    /**
     * The conversion runs on the GL thread once the engine is ready, and the point is delivered on
     * the main thread. coord is read only when the command runs, so changes made before then are
     * seen.
     */
    public void convertCoordinate(final Location coord, final PointReceiver pointReceiver) {
    	// A null receiver is only logged; the command is still queued.
    	if(pointReceiver==null) {
    		Log.w("convertCoordinate Error","pointReceiver");
    	}
    	 final Context localContext = androidContext; // Copy locally for probable thread change
        queueWhenReady(new Runnable() {
            public void run() {        
                // The native call runs on the GL thread, and its result is then handed over to the
                // main looper.
                final PointF pointPixels = convertCoordinateNative(coord.longitude, coord.latitude);

                
                
                new Handler(localContext.getMainLooper()).post(new Runnable() {
                    public void run() {
                        pointReceiver.receivePoint(pointPixels);
                    }
                });
            }
        });
    }

    /**
     * The pixel coordinates are copied now, so changing pointPixels after this call does not alter
     * the query.
     */
    public void getLocationForPoint(final PointF pointPixels, final LocationReceiver locationReceiver) {
    	if(locationReceiver==null) {
    		Log.w("getLocationForPoint Error","locationReceiver may not be null");
    	}
    	final PointF pointPixelsCopy = new PointF(pointPixels.x, pointPixels.y);
    	final Context localContext = androidContext; // Copy locally for probable thread change
        queueWhenReady(new Runnable() {
            public void run() {        
                final Location coord = convertPointNative(pointPixelsCopy);
          
                
                new Handler(localContext.getMainLooper()).post(new Runnable() {
                    public void run() {
                        locationReceiver.receiveLocation(coord);
                    }
                });
            }
        });
    }
    
  //////// We use the Command pattern to queue the various native operations so they can only be called when the native object is available

    
    public void getVisibleMarkers(final String mapName, final MarkerInfoReceiver markerInfoReceiver)
    {
    	// Same pattern as convertCoordinate: the GL thread collects the markers of the named map
    	// and the main thread receives the array.
    	if(markerInfoReceiver==null){
    		Log.w("getVisibleMarkers Error", "markerInfoReceiver can't be null");
    	}
    	final Context localContext = androidContext;
        queueWhenReady(new Runnable() {
            public void run() {        
                MarkerInfo[] markerInfo = getVisibleMarkersNative(mapName);
                final MarkerInfo[] markerInfo1 = markerInfo;
                new Handler(localContext.getMainLooper()).post(new Runnable() {
                    public void run() {
                        markerInfoReceiver.receiveMarkerInfo(markerInfo1);
                    }
                });
            }
        });
    }

    /**
     * The point's coordinates are read on the calling thread, and the GL thread computes the
     * distance that the main thread then receives.
     */
    public void getDistanceToHorizonFromPoint(final PointF pointPixels, final DoubleReceiver doubleReceiver) {
    	if(doubleReceiver==null){
    		Log.w("getDistanceToHorizonFromPoint Error", "doubleReceiver may not be null");
    	}
    	final float pointX = pointPixels.x;
        final float pointY = pointPixels.y;
    	final Context localContext = androidContext; // Copy locally for probable thread change
        queueWhenReady(new Runnable() {
            public void run() {        
                final double dvalue = getDistanceToHorizonFromPointNative(pointX,pointY);
                new Handler(localContext.getMainLooper()).post(new Runnable() {
                    public void run() {
                        doubleReceiver.receiveDouble(dvalue);
                    }
                });
            }
        });
    }

    
    
    

/**
 * Setting the flag and notifying happen under the same lock queueWhenReady uses. A concurrent
 * command therefore either sees the flag set or has its listener in the list before notification,
 * so none is dropped.
 */
public void onNativeObjectCreated(){
	
	Log.w(TAG, "onNativeObjectCreated");
	
	// Listeners are not removed after notification, so a later call here runs every deferred
	// command and listener again.
	synchronized (readyListeners) {
		nativeObjectAvailble=true;
	
		notifyReadyListeners();
	}
}

/**
 * The flag is cleared without taking the lock; commands issued after this wait for the next
 * onNativeObjectCreated.
 */
public void onNativeObjectDestroyed(){
	Log.w(TAG, "onNativeObjectDestroyed");
	nativeObjectAvailble=false;

}
/**
 * Runs r on the GL thread through queueEvent right away if the engine is available, or else stores
 * it as a ready listener that queues it on notification.
 */
private void queueWhenReady(final Runnable r) {
    synchronized (readyListeners) {
        if (nativeObjectAvailble) {
            queueEvent(r);
        } else {
            // addReadyListener takes the same lock again, which Java's reentrant monitors allow on
            // this thread.
            addReadyListener(new ReadyListener() {
                public void engineReady(MapView mapView) {
                    queueEvent(r);
                }
            });
        }
    }
}
    /**
     * Gesture commands like this go straight to queueEvent and are not held back until the engine
     * is ready.
     */
    private void zoomIn(final float x, final float y) {

        queueEvent(new Runnable() {
            public void run() {
                zoomInNative(x, y);
            }
        });
    }
    
    public void performZoomIn() {
        // Integer division picks the view center, e.g. a 1081×1920 view zooms in at (540, 960).
        zoomIn(this.getWidth() / 2, this.getHeight() / 2);
    }
    
    public void performZoomIn(PointF m) {
        zoomIn(m.x, m.y);
    }

    private void zoomOut(final float x, final float y) {

        queueEvent(new Runnable() {
            public void run() {
                zoomOutNative(x, y);
            }
        });
    }
    
    public void performZoomOut() {
        zoomOut(this.getWidth() / 2, this.getHeight() / 2);
    }
    
    public void performZoomOut(PointF m) {
        zoomOut(m.x, m.y);
    }
    
    /**
     * Listeners run on whichever thread calls onNativeObjectCreated, with the list lock held, in
     * the order they were added.
     */
    private void notifyReadyListeners() {
        synchronized (readyListeners) {
            for (ReadyListener listener : readyListeners) {
                Log.w("MapView", "Notifying ready listener.");
                listener.engineReady(this);
            }
        }
    }

    private void panBegin(final float x, final float y) {

        queueEvent(new Runnable() {
            public void run() {
                panBeginNative(x, y);
            }
        });
    }

    private void panUpdate(final float x, final float y) {

        queueEvent(new Runnable() {
            public void run() {
                panUpdateNative(x, y);
            }
        });
    }
    
    private void singleTap(final float x, final float y) {
        
        queueEvent(new Runnable() {
            public void run() {
                singleTapNative(x, y);
            }
        });
          
    }

    /**
     * vx and vy are the fling velocities; a pan that ends without a fling passes zero for both.
     */
    private void panEnd(final float x, final float y, final float vx, final float vy) {

        queueEvent(new Runnable() {
            public void run() {
                panEndNative(x, y, vx, vy);
            }
        });
    }

    private void scaleBegin(final float x, final float y, final float ratio) {

        queueEvent(new Runnable() {
            public void run() {
                scaleBeginNative(x, y, ratio);
            }
        });
    }

    private void scaleUpdate(final float x, final float y, final float ratio) {

        queueEvent(new Runnable() {
            public void run() {                
                scaleUpdateNative(x, y, ratio);
            }
        });
    }

    private void scaleEnd(final float x, final float y, final float ratio) {

        queueEvent(new Runnable() {
            public void run() {
                scaleEndNative(x, y, ratio);
            }
        });
    }
    
    /**
     * Logs each historical sample, with every pointer's position at that sample, and then the
     * event's current positions.
     */
    private void printMotionEvent(MotionEvent event) {
        int pointerCount = event.getPointerCount();
        
        for (int i = 0; i < event.getHistorySize(); i++) {
            Log.w(TAG, String.format("History %d: At time %d:", i, event.getHistoricalEventTime(i)));
            for (int j = 0; j < pointerCount; j++) {
                Log.w(TAG, String.format("  pointer %d: (%f,%f)", event.getPointerId(j), event.getHistoricalX(j, i), event.getHistoricalY(j, i)));
            }
        }
        
        Log.w(TAG, String.format("At time %d:", event.getEventTime()));
        for (int i = 0; i < pointerCount; i++) {
            Log.w(TAG, String.format("  pointer %d: (%f,%f)", event.getPointerId(i), event.getX(i), event.getY(i)));
        }

    }
    
    /**
     * A new ArrowPulse is built from the argument on the calling thread, and that object is the
     * one queued rather than the caller's.
     */
    public void addArrowPulse(final ArrowPulse arrowPulse){
        ArrowPulse localArrowPulse = new ArrowPulse(arrowPulse);
        final ArrowPulse finalArrowPulse = localArrowPulse;
        queueWhenReady(new Runnable() {
            public void run() {                
                addArrowPulseNative(finalArrowPulse);
            }
        });
        
    }

    public void setArrowPulseLocation(final String name, final Location location) {
        setArrowPulseLocation(name, location, 0.0);
    }

    /**
     * location is not copied here; its fields are read when the command runs on the GL thread.
     */
    public void setArrowPulseLocation(final String name, final Location location, final double animationDuration) {
        
        queueWhenReady(new Runnable() {
            public void run() {                
                setArrowPulseLocationNative(name, location, animationDuration);
            }
        });
        
    }
    
    /**
     * Pulses are removed by name through removeMap with flush set to true.
     */
    public void removeArrowPulse(final String name) {
        removeMap(name, true);
    }
    
    public void addHaloPulse(final HaloPulse haloPulse){
        HaloPulse localHaloPulse = new HaloPulse(haloPulse);
        final HaloPulse finalHaloPulse = localHaloPulse;
        queueWhenReady(new Runnable() {
            public void run() {                
                addHaloPulseNative(finalHaloPulse);
            }
        });
        
    }
    
    public void setHaloPulseLocation(final String name, final Location location) {
        setHaloPulseLocation(name, location, 0.0);
    }

    public void setHaloPulseLocation(final String name, final Location location, final double animationDuration) {
        
        queueWhenReady(new Runnable() {
            public void run() {                
                setHaloPulseLocationNative(name, location, animationDuration);
            }
        });
        
    }
    
    public void removeHaloPulse(final String name) {
        removeMap(name, true);
    }
    
    public void setLocation3D(Location3D location3D) {
        setLocation3D(location3D, 0.0);
    }

    public void setLocation3D(Location3D location3D, final double animationDuration) {
        // A new Location3D is built here, so the queued command does not hold the caller's object.
        final Location3D localLocation3D = new Location3D(location3D);
        
        queueWhenReady(new Runnable() {
            public void run() {                
                setLocation3DNative(localLocation3D, animationDuration);
            }
        });

    }


    public void setLocation(Location location) {
        setLocation(location, 0.0);
    }

    public void setLocation(Location location, final double animationDuration) {
        final Location localLocation = new Location(location);
        
        queueWhenReady(new Runnable() {
            public void run() {                
                setLocationNative(localLocation, animationDuration);
            }
        });
    }

    /**
     * Passes 0 as the animation duration, which the int-to-double conversion turns into 0.0.
     */
    public void setLocationThatFitsCoordinates(final Location coord1, final Location coord2, final double buffer, final double aspectRatio) {
        setLocationThatFitsCoordinates(coord1, coord2, buffer, aspectRatio, 0);
    }

    public void setLocationThatFitsCoordinates(final Location coord1, final Location coord2, final double buffer, final double aspectRatio, final double animationDuration) {
        // The two points are copied later by the array overload, not here.
        final Location[] localCoordinates = new Location[2];
        localCoordinates[0] = coord1;
        localCoordinates[1] = coord2;
        
        setLocationThatFitsCoordinates(localCoordinates, buffer, aspectRatio, animationDuration);
    }
    
    public void setLocationThatFitsCoordinates(Location[] coordinates, double buffer, double aspectRatio) {
        setLocationThatFitsCoordinates(coordinates, buffer, aspectRatio, 0.0);
    }
    
    public void setLocationThatFitsCoordinates(Location[] coordinates, final double buffer, final double aspectRatio, final double animationDuration) {
        // Each element is rebuilt as a new Location. A null array throws NullPointerException on
        // the calling thread, before anything is queued.
        final Location[] localCoordinates = Copy(coordinates);
        
        queueWhenReady(new Runnable() {
            public void run() {                
                setLocationThatFitsCoordinatesNative(localCoordinates, buffer, aspectRatio, animationDuration);
            }
        });
    }
    
    public void setTrackUpForwardDistance(double distanceFromPivot) {
        setTrackUpForwardDistance(distanceFromPivot, 0.0);
    }
    
    public void setTrackUpForwardDistance(final double distanceFromPivot, final double animationDuration) {
        queueWhenReady(new Runnable() {
            public void run() {                
                setTrackUpForwardDistanceNative(distanceFromPivot, animationDuration);
            }
        });
    }
    
    public void setCameraOrientation(final double horizontalRadians, final double verticalRadians, final double northingRadians, final double animationDuration) {
        queueWhenReady(new Runnable() {
            public void run() {                
                setCameraOrientationNative(horizontalRadians, verticalRadians, northingRadians, animationDuration);
            }
        });
    }
    
    public void setCameraAltitude(final double altitude, final double animationDuration) {
        queueWhenReady(new Runnable() {
            public void run() {                
                setCameraAltitudeNative(altitude, animationDuration);
            }
        });
    }
    
    public void setMaximumZoom(final double maximumZoom) {
        queueWhenReady(new Runnable() {
            public void run() {                
                setMaximumZoomNative(maximumZoom);
            }
        });
    }
    
    public void setMinimumZoom(final double minimumZoom) {
        queueWhenReady(new Runnable() {
            public void run() {                
                setMinimumZoomNative(minimumZoom);
            }
        });
    }   

    public void setDisplayListMode(final int mode) {
        queueWhenReady(new Runnable() {
            public void run() {                
                setDisplayListModeNative(mode);
            }
        });
    }
    
    public void addVectorMap(final String name, final String mapSqliteFilename, final String mapDataFilename) {
        queueWhenReady(new Runnable() {
            public void run() {                
                addVectorMapNative(name, mapSqliteFilename, mapDataFilename);
            }
        });
    }

    /**
     * The whole setup runs on the GL thread once the engine is ready, including creating the
     * downloaders and reading the cache directory.
     */
    public void addStreamingRasterMap(final String name, final String centerTemplate, final String northOffsetTemplate, final String southOffsetTemplate, final String subdomains, final int maxLevel, final int zOrder, final int numWorkers, final boolean useCache, final boolean useAlpha) {
        final MapView mapView = this;
        queueWhenReady(new Runnable() {
            public void run() {
                // Only the cache folder uses the cleaned name, e.g. "Street Map" becomes
                // "Street_Map"; the map itself keeps the original name.
                String cleanName = name.replace(' ', '_'); // Avoid name spaces for the cache path
                
                TileFactory tileFactory = new TileFactory(mapView);
                // One downloader per worker is added to a single factory; a numWorkers of zero or
                // less adds none.
                for (int i = 0; i < numWorkers; i++) {
                    TileDownloader tileProvider = new TileDownloader(androidContext.getCacheDir(), cleanName, centerTemplate, northOffsetTemplate, southOffsetTemplate, subdomains, useCache, useAlpha);
                    tileFactory.addWorker(tileProvider);
                }
                VirtualMapInfo info = new VirtualMapInfo();
                info.name =  name;
                info.mapType =  MapType.kMapTypeVirtualRaster;
                info.zOrder =  zOrder;
                info.maxLevel =  maxLevel;
                info.tileProvider =  tileFactory;
                info.mapLoadingStrategy =  MapLoadingStrategy.kHybrid;
                addMapUsingMapInfoNative(info);
            }
        });
        
    }
    /**
     * Adds a virtual terrain map
     */
    public void addStreamingTerrainMap(final String name, final String centerTemplate, final String northOffsetTemplate, final String southOffsetTemplate, final String subdomains, final int maxLevel, final int zOrder, final int numWorkers, final boolean useCache) {
        // Same flow as addStreamingRasterMap, but with a terrain tile factory and a terrain map
        // type.
        final MapView mapView = this;
        queueWhenReady(new Runnable() {
            public void run() {
                String cleanName = name.replace(' ', '_'); // Avoid name spaces for the cache path
                
                TileFactory tileFactory = new TerrainTileFactory(mapView);
                for (int i = 0; i < numWorkers; i++) {
                    // Terrain tiles are requested with useAlpha set to false.
                    TileDownloader tileProvider = new TileDownloader(androidContext.getCacheDir(), cleanName, centerTemplate, northOffsetTemplate, southOffsetTemplate, subdomains, useCache, false);
                    tileFactory.addWorker(tileProvider);
                }
                VirtualMapInfo info = new VirtualMapInfo();
                info.name = (name);
                info.mapType = (MapType.kMapTypeVirtualTerrain);
                info.zOrder = (zOrder);
                info.maxLevel = (maxLevel);
                info.tileProvider = (tileFactory);
                info.mapLoadingStrategy = (MapLoadingStrategy.kHybrid);
                addMapUsingMapInfoNative(info);
            }
        });
        
    }
    
    /**
     * Copies the info before queuing, using the first matching type in the order checked. A
     * subclass not listed here is copied as plain MapInfo, so any fields it adds are not carried
     * along.
     */
    public void addMapUsingMapInfo(MapInfo info){
        MapInfo localMapInfo;
        if(info instanceof VirtualMapInfo){
            localMapInfo = new VirtualMapInfo((VirtualMapInfo)info);
        }else{
            if(info instanceof MarkerMapInfo){
                localMapInfo = new MarkerMapInfo((MarkerMapInfo)info);
            }else if(info instanceof VectorMapInfo){
                
                localMapInfo = new VectorMapInfo((VectorMapInfo)info);
                
            }else if(info instanceof DynamicMarkerMapInfo){
                
                localMapInfo = new DynamicMarkerMapInfo((DynamicMarkerMapInfo)info);
                
            }else{
                localMapInfo = new MapInfo(info);
            }
        }

        final MapInfo finalInfo = localMapInfo;
        queueWhenReady(new Runnable() {
            public void run() {                
                addMapUsingMapInfoNative(finalInfo);
            }
        });
        
    }
    
    public void addPackagedMap(final String name,final String fileName)
    {
        
        queueWhenReady(new Runnable() {
            public void run() {                
                addPackagedMapNative(name, fileName);
            }
        });
    }

	public void addMBTilesMap(final String name, final String zipFilename,
			final String subFilename, final ImageDataType imageDataType,
			final boolean mipmapped, final int zOrder,
			final MapLoadingStrategy mapLoadingStrategy) {
		 queueWhenReady(new Runnable() {
		      public void run() {                
		    	addMBTilesMapNative(name, zipFilename, subFilename, imageDataType, mipmapped, zOrder, mapLoadingStrategy);
		      }
		    });
		
	}

    public void addTerrainHeightMap(final String name, final String mapPackageFilename) {
        queueWhenReady(new Runnable() {
            public void run() {                
                addTerrainHeightMapNative(name, mapPackageFilename);
            }
        });
    }

    public void addTerrainMeshMap(final String meshName, final String heightMapName, final int meshSize) {
        queueWhenReady(new Runnable() {
            public void run() {
                addTerrainMeshMapNative(meshName, heightMapName, meshSize);
            }
        });
    }

    public void clearDynamicGeometryFromMap(final String mapName) {
        queueWhenReady(new Runnable() {
            public void run() {
                clearDynamicGeometryFromMapNative(mapName);
            }
        });
    }
    
    /**
     * Runs synchronously on the calling thread, not through the command queue.
     */
    public boolean tileIsNeeded(TileProviderRequest request) {
        long requestNativeHandle = request.getNativeHandle();
        // A zero handle marks a request that was already dropped, so the engine is not asked
        // again.
        if (requestNativeHandle == 0) {
            return false;
        }
        boolean isNeeded = tileIsNeededNative(requestNativeHandle);
        // A request that is no longer needed gives up its native handle
        if (!isNeeded) {
            // Clearing the handle makes later checks on this request return false without a native
            // call.
            request.setNativeHandle(0);
        }
        return isNeeded;
    }

    /**
     * The request is queued as passed, without the copy that vectorTileLoadComplete makes.
     */
    public void tileLoadComplete(TileProviderRequest request) {
        queueWhenReady(new Runnable() {
            public void run() {
                tileLoadCompleteNative(request);
            }
        });
    }

    public void addDynamicLineToVectorMap(final String mapName, final String id, final Location[] coordinates, final LineStyle lineStyle){
    	// Coordinates and style are copied on the calling thread, and the queued command uses only
    	// the copies.
    	Location[] localCoords = Copy(coordinates);
    	LineStyle localLineStyle =  new LineStyle(lineStyle);
    	queueWhenReady(new Runnable() {
    		public void run() {
    			addDynamicLineToVectorMapNative(mapName, id, localCoords, localLineStyle);
    		}
    	});
    }
    public void addLineToVectorMap(final String mapName, final Location[] coordinates, final LineStyle lineStyle){
    	Location[] localCoords = Copy(coordinates);
    	LineStyle localLineStyle =  new LineStyle(lineStyle);
    	queueWhenReady(new Runnable() {
    		public void run() {
    			addLineToVectorMapNative(mapName, localCoords, localLineStyle);
    		}
    	});
    }

    /**
     * Adds the polygon with an empty id.
     */
    public void addPolygonToVectorMap(final String mapName, final Location[] coordinates, final PolygonStyle polygonStyle) {
        addPolygonToVectorMap(mapName, "", coordinates, polygonStyle);
    }
    
    public void addPolygonToVectorMap(final String mapName, final String id, final Location[] coordinates, final PolygonStyle polygonStyle) {

    	final Location[] coordinatesFinal = Copy(coordinates);
    	
        final PolygonStyle polygonStyleFinal = new PolygonStyle(polygonStyle);
        queueWhenReady(new Runnable() {
            public void run() {                
                addPolygonToVectorMapNative(mapName, id, coordinatesFinal, polygonStyleFinal);
            }
        });
    }
    
    public void setLineStyleOnVectorMap(final String mapName, final int id, final LineStyle lineStyle){
    	// Building a new String makes a null mapName throw NullPointerException here on the
    	// calling thread rather than later on the GL thread.
    	String localMapName = new String(mapName);
    	LineStyle localLineStyle = new LineStyle(lineStyle);
    	queueWhenReady(new Runnable() {
    		public void run() {
    			setLineStyleOnVectorMapNative(localMapName, id, localLineStyle);
    		}
    	});
    }
    
    public void setPolygonStyleOnVectorMap(final String mapName, final int id, final PolygonStyle polygonStyle){
    	String localMapName = new String(mapName);
    	PolygonStyle localPolygonStyle = new PolygonStyle(polygonStyle);
    	queueWhenReady(new Runnable() {
    		public void run() {
    			setPolygonStyleOnVectorMapNative(localMapName, id, localPolygonStyle);
    		}
    	});
    }
    
    public void addDynamicMarkerToMap(final String mapName, DynamicMarker dm) {
        // The public marker is wrapped in its internal form on the calling thread before it is
        // queued.
        DynamicMarkerInternal dynamicMarker = new DynamicMarkerInternal(dm);
        final DynamicMarkerInternal finalDynamicMarker = dynamicMarker;
        queueWhenReady(new Runnable() {
            public void run() {
                String finalMapName = mapName;
                addDynamicMarkerToMapNative(finalMapName, finalDynamicMarker);
            }
        });
    }
    
    public void removeDynamicMarkerFromMap(final String mapName, final String markerName) {
        queueWhenReady(new Runnable() {
            public void run() {
                removeDynamicMarkerFromMapNative(mapName, markerName);
            }
        });
    }
    
    public void showDynamicMarker(final String mapName, final String markerName) {
        queueWhenReady(new Runnable() {
            public void run() {
                showDynamicMarkerNative(mapName, markerName);
            }
        });
    }
    
    public void hideDynamicMarker(final String mapName, final String markerName) {
        queueWhenReady(new Runnable() {
            public void run() {
                hideDynamicMarkerNative(mapName, markerName);
            }
        });
    }
    
    public void setDynamicMarkerLocation(final String mapName, final String markerName, Location location, final double animationDuration) {
        final Location finalLocation = new Location(location);
        queueWhenReady(new Runnable() {
            public void run() {
                setDynamicMarkerLocationNative(mapName, markerName, finalLocation, animationDuration);
            }
        });
        
    }
    
    public void setDynamicMarkerAnchorPoint(final String mapName, final String markerName, PointF anchorPoint) {
        final PointF finalAnchorPoint = Copy(anchorPoint);
        queueWhenReady(new Runnable() {
            public void run() {
                setDynamicMarkerAnchorPointNative(mapName, markerName, finalAnchorPoint);            
            }
        });
        
    }
    
    

    public void setDynamicMarkerImage(final String mapName, final String markerName, Bitmap image) {
        // The bitmap is turned into a BitmapSimple now, so the queued command does not use the
        // caller's Bitmap.
        final BitmapSimple newBitmap = new BitmapSimple(image);
        
        queueWhenReady(new Runnable() {
            public void run() {
                setDynamicMarkerImageNative(mapName, markerName, newBitmap);
            }
        });
    }
    
    public void setDynamicMarkerOffset(final String mapName, final String markerName, PointF offset) {
        final PointF finalOffset = Copy(offset);
        queueWhenReady(new Runnable() {
            public void run() {
                setDynamicMarkerOffsetNative(mapName, markerName, finalOffset);            
            }
        });
    }
    

    
    public void setDynamicMarkerRotation(final String mapName, final String markerName, final double rotation, final double animationDuration) {
        queueWhenReady(new Runnable() {
            public void run() {
                setDynamicMarkerRotationNative(mapName, markerName, rotation, animationDuration);
            }
        });
    }
    
    /**
     * Dynamic marker maps use the same color bar path as other marker maps.
     */
    public void setDynamicMarkerMapColorBar(final String mapName, ColorBar colorBar) {
        setMarkerMapColorBar(mapName, colorBar);
    }
    
    public void setMapPriority(final String mapName, final int priority) {
        queueWhenReady(new Runnable() {
            public void run() {
                setMapPriorityNative(mapName, priority);
            }
        });        
    }
    public void setMapTileSearchDepth(final String mapName, final int depth){
        queueWhenReady(new Runnable() {
            public void run() {
                setMapTileSearchDepthNative(mapName, depth);
            }
        });        
    }
    public void setMapIsVisible(final String mapName,final boolean visable){
    	queueWhenReady(new Runnable() {
            public void run() {
                setMapIsVisibleNative(mapName, visable);
            }
        });

    }
    public void setMaxVirtualMapParentSearchDepth(final int depth){
        queueWhenReady(new Runnable() {
            public void run() {
                setMaxVirtualMapParentSearchDepthNative(depth);
            }
        });           
    }
    
    public void setTilePointSize(final int pixelSize){
        queueWhenReady(new Runnable() {
            public void run() {
                setTilePointSizeNative(pixelSize);
            }
        });  
    }
    
    public void setTileLevelBias(final float levelBias){
        queueWhenReady(new Runnable() {
            public void run() {
                setTileLevelBiasNative(levelBias);
            }
        });  
    }
    
    public void setTileDistanceScale(final double scale){
        queueWhenReady(new Runnable() {
            public void run() {
                setTileDistanceScaleNative(scale);
            }
        });          
    }
    
    public void setMapLighting(final String mapName, final float ambientLightFraction, final boolean nightMask){
    	queueWhenReady(new Runnable() {
            public void run() {
            	setMapLightingNative(mapName, ambientLightFraction, nightMask);
            }
        });         
    }
    
    public void setTesselationThresholdForMap(final String mapName, final float tesselationThreshold){
        queueWhenReady(new Runnable() {
            public void run() {
            	setTesselationThresholdForMapNative(mapName, tesselationThreshold);
            }
        });         
    }
    
    public void setZoomEnabled(final boolean zoomEnabled){
    	queueWhenReady(new Runnable() {
            public void run() {
            	setZoomEnabledNative(zoomEnabled);
            }
        });          
    }
    
    public void setPanEnabled(final boolean panEnabled){
    	queueWhenReady(new Runnable() {
            public void run() {
            	setPanEnabledNative(panEnabled);
            }
        });        
    }
    
    public void setStarsEnabled(final boolean starsEnabled){
    	queueWhenReady(new Runnable() {
            public void run() {
            	setStarsEnabledNative(starsEnabled);
            }
        });           
    }

    public void setSunImageEnabled(final boolean sunImageEnabled) {
        queueWhenReady(new Runnable() {
            public void run() {
                setSunImageEnabledNative(sunImageEnabled);
            }
        });
    }
    
    
    public void setLightWavelengths(final float redWavelength,final float greenWavelength,final float blueWavelength){
    	
    	queueWhenReady(new Runnable() {
            public void run() {
            	setLightWavelengthsNative(redWavelength, greenWavelength, blueWavelength);
            }
        });   
    	
    	
    }
    
    public void setExposureAtmosphereRayleigh(final float exposure,final float atmosphere,final float rayleigh){
    	queueWhenReady(new Runnable() {
            public void run() {
            	setExposureAtmosphereRayleighNative(exposure, atmosphere, rayleigh);
            }
        });        
    }

    public void setMapAlpha(final String mapName, final float alpha){
        queueWhenReady(new Runnable() {
            public void run() {
                setMapAlphaNative(mapName, alpha);
            }
        });         
    }
    
    public void setMapZOrder(final String mapName,final int zorder){
        queueWhenReady(new Runnable() {
            public void run() {
                setMapZOrderNative(mapName, zorder);
            }
        });
    }
    
    public void setPanAcceleration(final float acceleration){
        queueWhenReady(new Runnable() {
            public void run() {
                setPanAccelerationNative(acceleration);
            }
        });          
    }
    
    public void setPanVelocityScale(final float scale){
        queueWhenReady(new Runnable() {
            public void run() {
                setPanVelocityScaleNative(scale);
            }
        });           
    }
        
    /**
     * The one-argument and two-argument forms call separate native entry points.
     */
    public void setLicenseKey(final String key){
        queueWhenReady(new Runnable() {
            public void run() {
                setLicenseKeyNative(key);
            }
        });          
    }

    public void setLicenseKey(final String licenseKey, final String developerName) {
        queueWhenReady(new Runnable() {
            public void run() {
                setLicenseKeyNative2(licenseKey, developerName);
            }
        });
    }
    
    public void setMultithreaded(final boolean multithreaded){
        queueWhenReady(new Runnable() {
            public void run() {
                setMultithreadedNative(multithreaded);
            }
        });          
    }
    
    /**
     * flush is passed to the native side as its clearCache argument.
     */
    public void removeMap(final String mapName, final boolean flush){
        queueWhenReady(new Runnable() {
            public void run() {
                removeMapNative(mapName, flush);
            }
        });          
    }
    
    public void removeAllMaps(final boolean flush){
        queueWhenReady(new Runnable() {
            public void run() {
                removeAllMapsNative(flush);
            }
        });            
    }
    
    public void terrainTileLoadComplete(TileProviderRequest request){       
        queueWhenReady(new Runnable() {
            public void run() {
                terrainTileLoadCompleteNative(request);
            }
        });           
    }
    
    public void vectorTileLoadComplete(TileProviderRequest request, GeometryGroup geometryGroup){
        // Both the request and the geometry are copied before queuing, unlike the terrain and
        // raster completion calls.
        final TileProviderRequest finalRequest = new TileProviderRequest(request);
        final GeometryGroup localGeometryGroup = new GeometryGroup(geometryGroup);
        
        queueWhenReady(new Runnable() {
            public void run() {
                vectorTileLoadCompleteNative(finalRequest, localGeometryGroup);            
            }
        });
     
    }
    
    
    public void setSunLocation(final Location location, final LocationType locationType) {
        queueWhenReady(new Runnable() {
            public void run() {
                // The enum is sent as its ordinal, so reordering LocationType's constants changes
                // which type the engine receives; location is read when the command runs.
                setSunLocationNative(location.longitude, location.latitude, locationType.ordinal());
            }
        });           
    }
    
    /**
     * Sent as an ordinal, so LightingType's constant order must match what the engine expects.
     */
    public void setLightingType(final LightingType lightingType) {
        queueWhenReady(new Runnable() {
            public void run() {
                setLightingTypeNative(lightingType.ordinal());
            }
        });           
    }
    
    public void addCachedImage(final String imageName, final Bitmap image, final boolean mipMapped) {
        // Pixel data, width and height are read from the bitmap on the calling thread, and only
        // the extracted array is queued.
        byte[] data = ImageUtil.getBitmapData(image);
        final byte[] finalData = data;
        final int width = image.getWidth();
        final int height = image.getHeight();
        queueWhenReady(new Runnable() {
            public void run() {
                addCachedImageNative(imageName, finalData, width, height, mipMapped);
            }
        });           
    }

    public void addCachedPngImage(final String imageName, final byte[] pngData, final boolean mipMapped) {
        // Cloning the array lets the caller reuse or change its buffer right after this call.
        final byte[] finalData = pngData.clone();
        queueWhenReady(new Runnable() {
            public void run() {
                addCachedPngImageNative(imageName, finalData, mipMapped);
            }
        });
    }

    public void addCachedImageBaseMap(final String name) {
        queueWhenReady(new Runnable() {
            public void run() {
                addCachedImageBaseMapNative(name);
            }
        });
    }
    
    public void setDynamicColorBarOffset(final double offset) {
        queueWhenReady(new Runnable() {
            public void run() {
                setDynamicColorBarOffsetNative(offset);
            }
        });
    }
    
    public void setTerrainColorBar(ColorBar ColorBar, final int waterRgb) {
        // The entries are collected into an array now; the array holds the color bar's own
        // Map.Entry objects.
        final Map.Entry<Double, Integer>[] entries = ColorBar.entrySet().toArray(new Map.Entry[ColorBar.size()]);
        queueWhenReady(new Runnable() {
            public void run() {
                setTerrainColorBarNative(entries, waterRgb);
            }
        });
    }
    
    public void setDynamicTerrainColorBar(ColorBar colorBar) {
        final Map.Entry<Double, Integer>[] entries = colorBar.entrySet().toArray(new Map.Entry[colorBar.size()]);
        queueWhenReady(new Runnable() {
            public void run() {
                setDynamicTerrainColorBarNative(entries);
            }
        });
    }
    
    public void setMarkerMapColorBar(final String mapName, ColorBar colorBar) {
        final Map.Entry<Double, Integer>[] entries = colorBar.entrySet().toArray(new Map.Entry[colorBar.size()]);
        queueWhenReady(new Runnable() {
            public void run() {
                setMarkerMapColorBarNative(mapName, entries);
            }
        });
    }
	
	
    /**
     * Calls into the engine on the calling thread and returns an empty string until the engine is
     * available.
     */
    public String getVersionTag() {
        if(nativeObjectAvailble==true){
            return getVersionTagNative();
        }else{
            return "";
        }
	}
    public String getVersionHash() {
        if(nativeObjectAvailble==true){
            return getVersionHashNative();
        }else{
            return "";
        }
	}

/**
 * Public, unlike most native calls, so it can be called directly without waiting in the command
 * queue.
 */
public native void setSunLocationNative(double longitude, double latitude, int type);

private native Location convertPointNative(PointF pointPixelsCopy);

private native PointF convertCoordinateNative(double lon, double lat);


private native void setLocationThatFitsCoordinatesNative(Location[] coordinates,
			double d, double e, double animationDuration);


private native void setLocation3DNative(Location3D localLocation3D,
			double animationDuration);

private native void setLocationNative(Location localLocation,
			double animationDuration);


/**
 * Packs a 3D location as longitude, latitude, altitude.
 */
private double[] ConvertLocationToDoubleArray(Location3D location3D) {
		
		double[] returnArray=new double[3];
		returnArray[0]=location3D.longitude;
		returnArray[1]=location3D.latitude;
		returnArray[2]=location3D.altitude;
		
		return  returnArray;
	}


private native void setMapTileSearchDepthNative(String mapName,int depth);

private native void setMapPriorityNative(String mapName,int priority);


private native void setMapIsVisibleNative(String mapName,boolean visable);

private native void setMapZOrderNative(String name, int order);

private native void setMapAlphaNative(String mapName,float alpha);

private native void setTilePointSizeNative(int size);

private native void setTileLevelBiasNative(float bias);

private native void setTileDistanceScaleNative(double scale);

private native void setExposureAtmosphereRayleighNative(float exposure,float atmosphere,float rayleigh);

private native void setLightWavelengthsNative(float red,float green,float blue);

public native void setMapLightingNative(String mapName,float ambient,boolean nightMask);

public native void setStarsEnabledNative(boolean starsEnabled);

public native void setSunImageEnabledNative(boolean enabled);

private native void setTesselationThresholdForMapNative(String mapName,float tesselationThreshold);

private native void setZoomEnabledNative(boolean zoomEnabled);

private native void setPanEnabledNative(boolean panEnabled);

private native void setPanAccelerationNative(float acceleration);

private native void setPanVelocityScaleNative(float scale);

private native void setMaxVirtualMapParentSearchDepthNative(int depth);

private native void setCameraAltitudeNative(double altitude, double animationDuration);

private native void setCameraOrientationNative(double horizontalRadians,double verticalRadians, double northingRadians,double animationDuration);

private native void setMaximumZoomNative(double zoom);

private native void setMinimumZoomNative(double zoom);

private native void setTrackUpForwardDistanceNative(double distance, double animationDuration);

private native void setLicenseKeyNative(String key);

private native void setLicenseKeyNative2(String license, String data);

private native void setMultithreadedNative(boolean multithreaded);

private native void removeMapNative(String name,boolean clearCache);

private native void removeAllMapsNative(boolean clearCache);

private native void addArrowPulseNative(ArrowPulse pulsePath);

private native void setArrowPulseLocationNative(String id, Location location,double animationDuration);

private native void addHaloPulseNative(HaloPulse pulsePath);

private native void setHaloPulseLocationNative(String id, Location location,double animationDuration);

private  native void addVectorMapNative(String name,
		String mapSqliteFilename, String mapDataFilename);
private native void addMBTilesMapNative(String name,
		String zipFilename, String subFilename, ImageDataType imageDataType,
		boolean mipMapped, int zOrder, MapLoadingStrategy mapLoadingStrategy);

private  native void addTerrainHeightMapNative(String newName,
		String mapPackageFilename);

private native void tileLoadCompleteNative(TileProviderRequest request);

private native void surfaceChangedNative(int width, int height);

/**
 * Static native setup that loadNativeLibrary runs on every construction, after the library is
 * loaded.
 */
private static native void initJNINative();

private native void terrainTileLoadCompleteNative(TileProviderRequest request);

/**
 * The flag guards only loadLibrary; initJNINative runs on every call.
 */
private static void loadNativeLibrary() {
    if (!libraryLoaded) {
        System.loadLibrary("AltusMappingEngine");
        libraryLoaded = true;
    }

    initJNINative();
}

private native void vectorTileLoadCompleteNative(TileProviderRequest request, GeometryGroup  geometryGroup);

private native void setMarkerMapColorBarNative(String mapName,
		Map.Entry<Double, Integer>[] entries);

private native void setDynamicTerrainColorBarNative(
		Map.Entry<Double, Integer>[] entries);

private native void setTerrainColorBarNative(
		Map.Entry<Double, Integer>[] entries, int waterRgb);

private native void addCachedImageNative(String name, byte[] data, int width, int height, boolean useMipMaps);

private native void addCachedPngImageNative(String name, byte[] pngData, boolean useMipMaps);

private native void setDynamicMarkerImageNative(String mapName, String markerName, BitmapSimple image);

private native void setLightingTypeNative(int ordinal);

private native void setDynamicColorBarOffsetNative(double offset);

private native void addCachedImageBaseMapNative(String name);

private native void addPackagedMapNative(String name,String fileName);

private native void removeDynamicMarkerFromMapNative(String mapName, String markerName);

private native void showDynamicMarkerNative(String mapName, String markerName);

private native void hideDynamicMarkerNative(String mapName, String markerName);

private native void addDynamicMarkerToMapNative(String mapName, DynamicMarkerInternal dm);

private native void setDynamicMarkerLocationNative(String mapName, String markerName, Location location, double animationDuration);

private native void setDynamicMarkerAnchorPointNative(String mapName, String markerName, PointF anchorPoint);

private native void setDynamicMarkerRotationNative(String  mapName, String markerName, double rotation, double animationDuration);

private native void setDynamicMarkerOffsetNative(String mapName, String markerName, PointF offset);

private native void addDynamicLineToVectorMapNative(String mapName, String id, Location[] coordinates, LineStyle lineStyle);

private native void addLineToVectorMapNative(String mapName, Location[] coordinates, LineStyle lineStyle);

private native void addPolygonToVectorMapNative(String mapName, String id, Location[] coordinates, PolygonStyle polygonStyle);

private native void setLineStyleOnVectorMapNative(String mapName, int id, LineStyle lineStyle);

private native void setPolygonStyleOnVectorMapNative(String mapName, int id, PolygonStyle polygonStyle);

private native void clearDynamicGeometryFromMapNative(String mapName);

private native void setDisplayListModeNative(int mode);

private native void deleteNativeObject(long handle);

/**
 * Overload of the public createNativeObject; the float is the display density it passes.
 */
private native void createNativeObject(float f, int CACHESIZE, int TILESINFLIGHT);

private native void drawFrameNative();

/**
 * 
 * sets the device scale to adjust the touches and cursors to the correct position
 */
private native void setDeviceScaleNative(double deviceScale);

/**
 * 
 * sets the background color RGB value to the color specified.
 */
private native void setBackgroundColorNative(int c);

/**
 * pans the view from the specified point
 */
private native void panBeginNative(float panX, float panY);

/**
 * pans to a specific point
 */
private native void panUpdateNative(float panX, float panY);

/**
 * ends the pan at point
 */
private native void panEndNative(float x, float y, float velocityX,
		float velocityY);

/**
 * begin to scale at a view point
 */
private native void scaleBeginNative(float x, float y, float scale);

/**
 * update the scale at a specific point
 */
private native void scaleUpdateNative(float x, float y, float scale);

/**
 * end the scaling point at a specific view point
 */
private native void scaleEndNative(float x, float y, float scale);

private native void singleTapNative(float x, float y);

private native void zoomInNative(float x, float y);

private native void zoomOutNative(float x, float y);

/**
 * Get the latitude of the center of the current view
 */
private native double getCenterCoordinateLatNative();

/**
 * 
 * get the current center coordinate of the view and return the longitude
 */
private native double getCenterCoordinateLonNative();

/**
 * 
 * get the current center coordinate of the view
 */
private native Location getCenterCoordinateNative();

/**
 * 
 * Returns altitude of camera
 */
private native double getAltitudeNative();

private native void addTerrainMeshMapNative(String meshName,
		String heightMapName, int tileSize);

private native double getDistanceToHorizonFromPointNative(float x, float y);

private native String getVersionTagNative();

private native String getVersionHashNative();

private native MarkerInfo[] getVisibleMarkersNative(String mapName);

/**
 * Builds a new array of new Location objects, one per element, in the same order.
 */
private static Location[] Copy(Location[] coordinates){
	
	final Location[] returnLocation = new Location[coordinates.length];
	for(int i = 0;i < coordinates.length;i++){
		returnLocation[i] = new Location(coordinates[i]);
	}
	return returnLocation;
}

private static PointF Copy(PointF pointPixels){
	return new PointF(pointPixels.x,pointPixels.y);
}

/**
 * Interleaves coordinates as longitude then latitude, e.g. two points give [lon0, lat0, lon1,
 * lat1].
 */
private double[] ConvertCoordinateArrayToDoubleArray(
		Location[] coordinates) {
	double[] returnArray=new double[coordinates.length*2];
	
	for(int i=0;i<coordinates.length;i++)
	{
		returnArray[i*2]=coordinates[i].longitude;
		returnArray[i*2+1]=coordinates[i].latitude;

	}
	
	return returnArray;
}




/**
 * Drains every pending EGL error, logging each in hex, and returns true if at least one was found.
 */
private boolean checkEglError(String prompt, EGL10 egl) {
    boolean result = false;
    int error;
    while ((error = egl.eglGetError()) != EGL10.EGL_SUCCESS) {
        Log.e(TAG, String.format("%s: EGL error: 0x%x", prompt, error));
        result = true;
    }
    return result;
}

/**
 * GL can hold several error flags at once, so it loops until glGetError reports GL_NO_ERROR and
 * logs each code.
 */
private void checkGlError(String op) {
    int error;
    while ((error = GLES20.glGetError()) != GLES20.GL_NO_ERROR) {
        Log.e(TAG, op + ": glError " + error);
    }
}

private native void addMapUsingMapInfoNative(MapInfo info);

/**
 * Takes the raw request handle; tileIsNeeded only calls it with a non-zero handle.
 */
private native boolean tileIsNeededNative(long mRequestNativeHandle);

}
