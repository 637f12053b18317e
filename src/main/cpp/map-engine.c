/*
 * Stand-in for the map engine's native library (AltusMappingEngine, not served): the natives that
 * us/ba3/me/MapView.java declares. It draws nothing. An engine is made when MapView asks and reports
 * itself ready through MapView.onNativeObjectCreated. It keeps the maps, markers, lines, polygons and
 * cached images it is given (MapView hands over copies), the camera (centre, altitude) and the surface
 * size; it converts between screen points and locations on a plain equirectangular view around the
 * centre, pans and zooms, and tells a marker map's delegate of a tap on one of its markers.
 * stubs/us/ba3/me/MapContents reads what an engine holds.
 */
#include <jni.h>
#include <math.h>
#include <pthread.h>
#include <stdint.h>
#include <stdlib.h>
#include <string.h>

enum { MAP, MARKER, LINE, POLYGON, IMAGE };
#define METRES_PER_DEGREE 111320.0
#define TAP_RADIUS 32.0

typedef struct { int kind; char *map, *name; jobject obj, style; } Item;
typedef struct {
    Item *items;
    int count, capacity, width, height;
    double lat, lon, alt, maxAlt, minAlt;
    float panX, panY;
} Engine;

static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;
static jclass locationClass, pointClass, objectClass, markerInfoClass, markerMapInfoClass;
static jfieldID handleField, latField, lonField, pointX, pointY, mapNameField, markerName, markerLocation,
        markerAnchor, markerRotation, markerHidden, delegateField, loc3Lat, loc3Lon, loc3Alt, infoName, infoLocation;
static jmethodID createdMethod, destroyedMethod, locationInit, pointInit, markerInfoInit, tapMethod;

static jclass global(JNIEnv *env, const char *name) {
    jclass local = (*env)->FindClass(env, name);
    jclass g = (*env)->NewGlobalRef(env, local);
    (*env)->DeleteLocalRef(env, local);
    return g;
}

JNIEXPORT void JNICALL Java_us_ba3_me_MapView_initJNINative(JNIEnv *env, jclass view) {
    if (locationClass) return;
    handleField = (*env)->GetFieldID(env, view, "nativeHandle", "J");
    createdMethod = (*env)->GetMethodID(env, view, "onNativeObjectCreated", "()V");
    destroyedMethod = (*env)->GetMethodID(env, view, "onNativeObjectDestroyed", "()V");
    objectClass = global(env, "java/lang/Object");
    pointClass = global(env, "android/graphics/PointF");
    pointInit = (*env)->GetMethodID(env, pointClass, "<init>", "(FF)V");
    pointX = (*env)->GetFieldID(env, pointClass, "x", "F");
    pointY = (*env)->GetFieldID(env, pointClass, "y", "F");
    jclass c = (*env)->FindClass(env, "us/ba3/me/MapInfo");
    mapNameField = (*env)->GetFieldID(env, c, "name", "Ljava/lang/String;");
    c = (*env)->FindClass(env, "us/ba3/me/Location3D");
    loc3Lat = (*env)->GetFieldID(env, c, "latitude", "D");
    loc3Lon = (*env)->GetFieldID(env, c, "longitude", "D");
    loc3Alt = (*env)->GetFieldID(env, c, "altitude", "D");
    c = (*env)->FindClass(env, "us/ba3/me/markers/DynamicMarkerInternal");
    markerName = (*env)->GetFieldID(env, c, "name", "Ljava/lang/String;");
    markerLocation = (*env)->GetFieldID(env, c, "location", "Lus/ba3/me/Location;");
    markerAnchor = (*env)->GetFieldID(env, c, "anchorPoint", "Landroid/graphics/PointF;");
    markerRotation = (*env)->GetFieldID(env, c, "rotation", "D");
    markerHidden = (*env)->GetFieldID(env, c, "hidden", "Z");
    markerInfoClass = global(env, "us/ba3/me/markers/MarkerInfo");
    markerInfoInit = (*env)->GetMethodID(env, markerInfoClass, "<init>", "()V");
    infoName = (*env)->GetFieldID(env, markerInfoClass, "name", "Ljava/lang/String;");
    infoLocation = (*env)->GetFieldID(env, markerInfoClass, "location", "Lus/ba3/me/Location;");
    markerMapInfoClass = global(env, "us/ba3/me/markers/DynamicMarkerMapInfo");
    delegateField = (*env)->GetFieldID(env, markerMapInfoClass, "delegate",
                                       "Lus/ba3/me/markers/DynamicMarkerMapDelegate;");
    c = (*env)->FindClass(env, "us/ba3/me/markers/DynamicMarkerMapDelegate");
    tapMethod = (*env)->GetMethodID(env, c, "tapOnMarker", "(Ljava/lang/String;Ljava/lang/String;"
                                    "Landroid/graphics/PointF;Landroid/graphics/PointF;)V");
    locationClass = global(env, "us/ba3/me/Location");
    locationInit = (*env)->GetMethodID(env, locationClass, "<init>", "(DD)V");
    latField = (*env)->GetFieldID(env, locationClass, "latitude", "D");
    lonField = (*env)->GetFieldID(env, locationClass, "longitude", "D");
}

static Engine *engineOf(JNIEnv *env, jobject view) {
    return (Engine *) (intptr_t) (*env)->GetLongField(env, view, handleField);
}

static char *utf(JNIEnv *env, jstring s) {
    if (!s) return NULL;
    const char *chars = (*env)->GetStringUTFChars(env, s, NULL);
    char *copy = strdup(chars);
    (*env)->ReleaseStringUTFChars(env, s, chars);
    return copy;
}

static int same(const char *a, const char *b) {
    return a == b || (a && b && !strcmp(a, b));
}

static void release(JNIEnv *env, Item *item) {
    free(item->map);
    free(item->name);
    if (item->obj) (*env)->DeleteGlobalRef(env, item->obj);
    if (item->style) (*env)->DeleteGlobalRef(env, item->style);
}

/* Drops the items of a kind (-1: any) on a map (NULL: any) with a name (NULL: any). Holds the lock. */
static void drop(JNIEnv *env, Engine *e, int kind, const char *map, const char *name) {
    int kept = 0;
    for (int i = 0; i < e->count; i++) {
        Item *it = &e->items[i];
        if ((kind < 0 || it->kind == kind) && (!map || same(it->map, map)) && (!name || same(it->name, name))) {
            release(env, it);
        } else {
            e->items[kept++] = *it;
        }
    }
    e->count = kept;
}

/* Keeps an item; one of the same kind, map and name (when it has a name) is replaced. */
static void keep(JNIEnv *env, jobject view, int kind, jstring map, jstring name, jobject obj, jobject style) {
    Engine *e = engineOf(env, view);
    if (!e) return;
    Item item = {kind, utf(env, map), utf(env, name), obj ? (*env)->NewGlobalRef(env, obj) : NULL,
                 style ? (*env)->NewGlobalRef(env, style) : NULL};
    pthread_mutex_lock(&lock);
    if (item.name) drop(env, e, kind, item.map, item.name);
    if (e->count == e->capacity) {
        e->capacity = e->capacity ? 2 * e->capacity : 16;
        e->items = realloc(e->items, e->capacity * sizeof(Item));
    }
    e->items[e->count++] = item;
    pthread_mutex_unlock(&lock);
}

static void addMap(JNIEnv *env, jobject view, jstring name, jobject obj) {
    keep(env, view, MAP, NULL, name, obj, NULL);
}

static void removeMap(JNIEnv *env, jobject view, jstring name) {
    Engine *e = engineOf(env, view);
    if (!e) return;
    char *map = utf(env, name);
    pthread_mutex_lock(&lock);
    if (map) {
        drop(env, e, MAP, NULL, map);
        drop(env, e, -1, map, NULL);
    } else {
        for (int i = 0; i < e->count; i++) release(env, &e->items[i]);
        e->count = 0;
    }
    pthread_mutex_unlock(&lock);
    free(map);
}

/* The engine's own copy of a marker, or NULL. Holds the lock. */
static jobject findMarker(JNIEnv *env, Engine *e, const char *map, const char *name) {
    for (int i = 0; i < e->count; i++) {
        Item *it = &e->items[i];
        if (it->kind == MARKER && same(it->map, map) && same(it->name, name)) return it->obj;
    }
    return NULL;
}

static void setMarkerField(JNIEnv *env, jobject view, jstring map, jstring name, jfieldID field, jobject value,
                           double number, int isNumber) {
    Engine *e = engineOf(env, view);
    if (!e) return;
    char *m = utf(env, map), *n = utf(env, name);
    pthread_mutex_lock(&lock);
    jobject marker = findMarker(env, e, m, n);
    if (marker && field == markerHidden) (*env)->SetBooleanField(env, marker, field, (jboolean) number);
    else if (marker && isNumber) (*env)->SetDoubleField(env, marker, field, number);
    else if (marker) (*env)->SetObjectField(env, marker, field, value);
    pthread_mutex_unlock(&lock);
    free(m);
    free(n);
}

/* Degrees of latitude or longitude per screen pixel at the camera's altitude. */
static double degreesPerPixel(Engine *e) {
    return e->alt / METRES_PER_DEGREE / (e->height > 0 ? e->height : 1);
}

static void toScreen(Engine *e, double lat, double lon, float *x, float *y) {
    double dpp = degreesPerPixel(e);
    *x = (float) (e->width / 2.0 + (lon - e->lon) / dpp);
    *y = (float) (e->height / 2.0 - (lat - e->lat) / dpp);
}

static void toLocation(Engine *e, float x, float y, double *lat, double *lon) {
    double dpp = degreesPerPixel(e);
    *lon = e->lon + (x - e->width / 2.0) * dpp;
    *lat = fmax(-90.0, fmin(90.0, e->lat - (y - e->height / 2.0) * dpp));
}

static void setAltitude(Engine *e, double alt) {
    if (e->maxAlt > 0 && alt > e->maxAlt) alt = e->maxAlt;
    if (alt < e->minAlt) alt = e->minAlt;
    e->alt = alt;
}

static void setCentre(JNIEnv *env, jobject view, double lat, double lon) {
    Engine *e = engineOf(env, view);
    if (!e) return;
    pthread_mutex_lock(&lock);
    e->lat = lat;
    e->lon = lon;
    pthread_mutex_unlock(&lock);
}

static jobject newLocation(JNIEnv *env, double lat, double lon) {
    return (*env)->NewObject(env, locationClass, locationInit, lat, lon);
}

static double getLat(JNIEnv *env, jobject location) {
    return (*env)->GetDoubleField(env, location, latField);
}

static double getLon(JNIEnv *env, jobject location) {
    return (*env)->GetDoubleField(env, location, lonField);
}

/* The engine: made and unmade. */

JNIEXPORT void JNICALL Java_us_ba3_me_MapView_createNativeObject(JNIEnv *env, jobject view, jfloat scale,
                                                                 jint cacheSize, jint tilesInFlight) {
    Engine *e = calloc(1, sizeof(Engine));
    e->alt = 1.0e7;
    e->minAlt = 100.0;
    (*env)->SetLongField(env, view, handleField, (jlong) (intptr_t) e);
    (*env)->CallVoidMethod(env, view, createdMethod);
}

JNIEXPORT void JNICALL Java_us_ba3_me_MapView_deleteNativeObject(JNIEnv *env, jobject view, jlong handle) {
    Engine *e = (Engine *) (intptr_t) handle;
    pthread_mutex_lock(&lock);
    if ((*env)->GetLongField(env, view, handleField) == handle) (*env)->SetLongField(env, view, handleField, 0);
    for (int i = 0; i < e->count; i++) release(env, &e->items[i]);
    free(e->items);
    free(e);
    pthread_mutex_unlock(&lock);
    (*env)->CallVoidMethod(env, view, destroyedMethod);
}

JNIEXPORT void JNICALL Java_us_ba3_me_MapView_surfaceChangedNative(JNIEnv *env, jobject view, jint w, jint h) {
    Engine *e = engineOf(env, view);
    if (!e) return;
    pthread_mutex_lock(&lock);
    e->width = w;
    e->height = h;
    pthread_mutex_unlock(&lock);
}

/* The camera. */

JNIEXPORT void JNICALL Java_us_ba3_me_MapView_setLocationNative(JNIEnv *env, jobject view, jobject loc, jdouble d) {
    setCentre(env, view, getLat(env, loc), getLon(env, loc));
}

JNIEXPORT void JNICALL Java_us_ba3_me_MapView_setLocation3DNative(JNIEnv *env, jobject view, jobject loc, jdouble d) {
    setCentre(env, view, (*env)->GetDoubleField(env, loc, loc3Lat), (*env)->GetDoubleField(env, loc, loc3Lon));
    Engine *e = engineOf(env, view);
    if (e) setAltitude(e, (*env)->GetDoubleField(env, loc, loc3Alt));
}

JNIEXPORT void JNICALL Java_us_ba3_me_MapView_setLocationThatFitsCoordinatesNative(
        JNIEnv *env, jobject view, jobjectArray coords, jdouble buffer, jdouble aspect, jdouble d) {
    jsize n = (*env)->GetArrayLength(env, coords);
    if (n == 0) return;
    double minLat = 90, maxLat = -90, minLon = 180, maxLon = -180;
    for (jsize i = 0; i < n; i++) {
        jobject loc = (*env)->GetObjectArrayElement(env, coords, i);
        minLat = fmin(minLat, getLat(env, loc));
        maxLat = fmax(maxLat, getLat(env, loc));
        minLon = fmin(minLon, getLon(env, loc));
        maxLon = fmax(maxLon, getLon(env, loc));
        (*env)->DeleteLocalRef(env, loc);
    }
    setCentre(env, view, (minLat + maxLat) / 2, (minLon + maxLon) / 2);
    Engine *e = engineOf(env, view);
    if (e) setAltitude(e, fmax(maxLat - minLat, maxLon - minLon) * METRES_PER_DEGREE + 2 * buffer);
}

JNIEXPORT void JNICALL Java_us_ba3_me_MapView_setCameraAltitudeNative(JNIEnv *env, jobject view, jdouble alt, jdouble d) {
    Engine *e = engineOf(env, view);
    if (e) setAltitude(e, alt);
}

JNIEXPORT void JNICALL Java_us_ba3_me_MapView_setMaximumZoomNative(JNIEnv *env, jobject view, jdouble zoom) {
    Engine *e = engineOf(env, view);
    if (e) { e->maxAlt = zoom; setAltitude(e, e->alt); }
}

JNIEXPORT void JNICALL Java_us_ba3_me_MapView_setMinimumZoomNative(JNIEnv *env, jobject view, jdouble zoom) {
    Engine *e = engineOf(env, view);
    if (e) { e->minAlt = zoom; setAltitude(e, e->alt); }
}

JNIEXPORT jdouble JNICALL Java_us_ba3_me_MapView_getCenterCoordinateLatNative(JNIEnv *env, jobject view) {
    Engine *e = engineOf(env, view);
    return e ? e->lat : 0;
}

JNIEXPORT jdouble JNICALL Java_us_ba3_me_MapView_getCenterCoordinateLonNative(JNIEnv *env, jobject view) {
    Engine *e = engineOf(env, view);
    return e ? e->lon : 0;
}

JNIEXPORT jobject JNICALL Java_us_ba3_me_MapView_getCenterCoordinateNative(JNIEnv *env, jobject view) {
    Engine *e = engineOf(env, view);
    return e ? newLocation(env, e->lat, e->lon) : newLocation(env, 0, 0);
}

JNIEXPORT jdouble JNICALL Java_us_ba3_me_MapView_getAltitudeNative(JNIEnv *env, jobject view) {
    Engine *e = engineOf(env, view);
    return e ? e->alt : 0;
}

JNIEXPORT jobject JNICALL Java_us_ba3_me_MapView_convertPointNative(JNIEnv *env, jobject view, jobject point) {
    Engine *e = engineOf(env, view);
    double lat = 0, lon = 0;
    if (e) toLocation(e, (*env)->GetFloatField(env, point, pointX), (*env)->GetFloatField(env, point, pointY), &lat, &lon);
    return newLocation(env, lat, lon);
}

JNIEXPORT jobject JNICALL Java_us_ba3_me_MapView_convertCoordinateNative(JNIEnv *env, jobject view, jdouble lon, jdouble lat) {
    Engine *e = engineOf(env, view);
    float x = 0, y = 0;
    if (e) toScreen(e, lat, lon, &x, &y);
    return (*env)->NewObject(env, pointClass, pointInit, x, y);
}

JNIEXPORT jdouble JNICALL Java_us_ba3_me_MapView_getDistanceToHorizonFromPointNative(JNIEnv *env, jobject view, jfloat x, jfloat y) {
    Engine *e = engineOf(env, view);
    return e ? sqrt(e->alt * (2 * 6371000.0 + e->alt)) : 0;
}

/* Gestures: a pan moves the centre with the finger, a zoom halves or doubles the altitude. */

JNIEXPORT void JNICALL Java_us_ba3_me_MapView_panBeginNative(JNIEnv *env, jobject view, jfloat x, jfloat y) {
    Engine *e = engineOf(env, view);
    if (e) { e->panX = x; e->panY = y; }
}

JNIEXPORT void JNICALL Java_us_ba3_me_MapView_panUpdateNative(JNIEnv *env, jobject view, jfloat x, jfloat y) {
    Engine *e = engineOf(env, view);
    if (!e) return;
    double dpp = degreesPerPixel(e);
    setCentre(env, view, fmax(-90.0, fmin(90.0, e->lat + (y - e->panY) * dpp)), e->lon - (x - e->panX) * dpp);
    e->panX = x;
    e->panY = y;
}

JNIEXPORT void JNICALL Java_us_ba3_me_MapView_panEndNative(JNIEnv *env, jobject view, jfloat x, jfloat y, jfloat vx, jfloat vy) {
    Java_us_ba3_me_MapView_panUpdateNative(env, view, x, y);
}

JNIEXPORT void JNICALL Java_us_ba3_me_MapView_zoomInNative(JNIEnv *env, jobject view, jfloat x, jfloat y) {
    Engine *e = engineOf(env, view);
    if (e) setAltitude(e, e->alt / 2);
}

JNIEXPORT void JNICALL Java_us_ba3_me_MapView_zoomOutNative(JNIEnv *env, jobject view, jfloat x, jfloat y) {
    Engine *e = engineOf(env, view);
    if (e) setAltitude(e, e->alt * 2);
}

JNIEXPORT void JNICALL Java_us_ba3_me_MapView_scaleUpdateNative(JNIEnv *env, jobject view, jfloat x, jfloat y, jfloat ratio) {
    Engine *e = engineOf(env, view);
    if (e) setAltitude(e, e->alt * ratio);
}

/* A tap on a shown marker of a marker map is told to that map's delegate. */
JNIEXPORT void JNICALL Java_us_ba3_me_MapView_singleTapNative(JNIEnv *env, jobject view, jfloat x, jfloat y) {
    Engine *e = engineOf(env, view);
    if (!e) return;
    jobject delegate = NULL, marker = NULL;
    char *map = NULL;
    float mx = 0, my = 0;
    pthread_mutex_lock(&lock);
    for (int i = e->count - 1; i >= 0 && !marker; i--) {
        Item *it = &e->items[i];
        if (it->kind != MARKER || (*env)->GetBooleanField(env, it->obj, markerHidden)) continue;
        jobject loc = (*env)->GetObjectField(env, it->obj, markerLocation);
        if (!loc) continue;
        toScreen(e, getLat(env, loc), getLon(env, loc), &mx, &my);
        if (hypot(mx - x, my - y) > TAP_RADIUS) continue;
        for (int j = 0; j < e->count; j++) {
            Item *m = &e->items[j];
            if (m->kind == MAP && same(m->name, it->map) && m->obj
                && (*env)->IsInstanceOf(env, m->obj, markerMapInfoClass)) {
                delegate = (*env)->GetObjectField(env, m->obj, delegateField);
            }
        }
        if (delegate) {
            marker = (*env)->NewLocalRef(env, it->obj);
            map = strdup(it->map);
        }
    }
    pthread_mutex_unlock(&lock);
    if (!marker) return;
    jobject screen = (*env)->NewObject(env, pointClass, pointInit, x, y);
    jobject ideal = (*env)->NewObject(env, pointClass, pointInit, mx, my);
    (*env)->CallVoidMethod(env, delegate, tapMethod, (*env)->NewStringUTF(env, map),
                           (*env)->GetObjectField(env, marker, markerName), screen, ideal);
    free(map);
}

/* Maps. */

JNIEXPORT void JNICALL Java_us_ba3_me_MapView_addMapUsingMapInfoNative(JNIEnv *env, jobject view, jobject info) {
    addMap(env, view, (*env)->GetObjectField(env, info, mapNameField), info);
}

JNIEXPORT void JNICALL Java_us_ba3_me_MapView_addPackagedMapNative(JNIEnv *env, jobject view, jstring name, jstring file) {
    addMap(env, view, name, file);
}

JNIEXPORT void JNICALL Java_us_ba3_me_MapView_addVectorMapNative(JNIEnv *env, jobject view, jstring name, jstring sqlite, jstring data) {
    addMap(env, view, name, sqlite);
}

JNIEXPORT void JNICALL Java_us_ba3_me_MapView_addMBTilesMapNative(JNIEnv *env, jobject view, jstring name, jstring zip,
        jstring sub, jobject type, jboolean mipMapped, jint zOrder, jobject strategy) {
    addMap(env, view, name, zip);
}

JNIEXPORT void JNICALL Java_us_ba3_me_MapView_addTerrainHeightMapNative(JNIEnv *env, jobject view, jstring name, jstring file) {
    addMap(env, view, name, file);
}

JNIEXPORT void JNICALL Java_us_ba3_me_MapView_addTerrainMeshMapNative(JNIEnv *env, jobject view, jstring name, jstring height, jint size) {
    addMap(env, view, name, height);
}

JNIEXPORT void JNICALL Java_us_ba3_me_MapView_addCachedImageBaseMapNative(JNIEnv *env, jobject view, jstring name) {
    addMap(env, view, name, NULL);
}

JNIEXPORT void JNICALL Java_us_ba3_me_MapView_removeMapNative(JNIEnv *env, jobject view, jstring name, jboolean clear) {
    if (name) removeMap(env, view, name);
}

JNIEXPORT void JNICALL Java_us_ba3_me_MapView_removeAllMapsNative(JNIEnv *env, jobject view, jboolean clear) {
    removeMap(env, view, NULL);
}

/* Markers. */

JNIEXPORT void JNICALL Java_us_ba3_me_MapView_addDynamicMarkerToMapNative(JNIEnv *env, jobject view, jstring map, jobject marker) {
    keep(env, view, MARKER, map, (*env)->GetObjectField(env, marker, markerName), marker, NULL);
}

JNIEXPORT void JNICALL Java_us_ba3_me_MapView_removeDynamicMarkerFromMapNative(JNIEnv *env, jobject view, jstring map, jstring name) {
    Engine *e = engineOf(env, view);
    if (!e || !name) return;
    char *m = utf(env, map), *n = utf(env, name);
    pthread_mutex_lock(&lock);
    drop(env, e, MARKER, m, n);
    pthread_mutex_unlock(&lock);
    free(m);
    free(n);
}

JNIEXPORT void JNICALL Java_us_ba3_me_MapView_showDynamicMarkerNative(JNIEnv *env, jobject view, jstring map, jstring name) {
    setMarkerField(env, view, map, name, markerHidden, NULL, 0, 1);
}

JNIEXPORT void JNICALL Java_us_ba3_me_MapView_hideDynamicMarkerNative(JNIEnv *env, jobject view, jstring map, jstring name) {
    setMarkerField(env, view, map, name, markerHidden, NULL, 1, 1);
}

JNIEXPORT void JNICALL Java_us_ba3_me_MapView_setDynamicMarkerLocationNative(JNIEnv *env, jobject view, jstring map,
        jstring name, jobject location, jdouble d) {
    setMarkerField(env, view, map, name, markerLocation, location, 0, 0);
}

JNIEXPORT void JNICALL Java_us_ba3_me_MapView_setDynamicMarkerAnchorPointNative(JNIEnv *env, jobject view, jstring map,
        jstring name, jobject anchor) {
    setMarkerField(env, view, map, name, markerAnchor, anchor, 0, 0);
}

JNIEXPORT void JNICALL Java_us_ba3_me_MapView_setDynamicMarkerRotationNative(JNIEnv *env, jobject view, jstring map,
        jstring name, jdouble rotation, jdouble d) {
    setMarkerField(env, view, map, name, markerRotation, NULL, rotation, 1);
}

JNIEXPORT jobjectArray JNICALL Java_us_ba3_me_MapView_getVisibleMarkersNative(JNIEnv *env, jobject view, jstring map) {
    Engine *e = engineOf(env, view);
    char *m = utf(env, map);
    int n = 0;
    jobject found[e ? e->count + 1 : 1];
    pthread_mutex_lock(&lock);
    for (int i = 0; e && i < e->count; i++) {
        Item *it = &e->items[i];
        if (it->kind != MARKER || !same(it->map, m) || (*env)->GetBooleanField(env, it->obj, markerHidden)) continue;
        jobject loc = (*env)->GetObjectField(env, it->obj, markerLocation);
        float x, y;
        if (!loc) continue;
        toScreen(e, getLat(env, loc), getLon(env, loc), &x, &y);
        if (x < 0 || y < 0 || x > e->width || y > e->height) continue;
        jobject info = (*env)->NewObject(env, markerInfoClass, markerInfoInit);
        (*env)->SetObjectField(env, info, infoName, (*env)->GetObjectField(env, it->obj, markerName));
        (*env)->SetObjectField(env, info, infoLocation, newLocation(env, getLat(env, loc), getLon(env, loc)));
        found[n++] = info;
    }
    pthread_mutex_unlock(&lock);
    free(m);
    jobjectArray result = (*env)->NewObjectArray(env, n, markerInfoClass, NULL);
    for (int i = 0; i < n; i++) (*env)->SetObjectArrayElement(env, result, i, found[i]);
    return result;
}

/* Lines and polygons. */

JNIEXPORT void JNICALL Java_us_ba3_me_MapView_addDynamicLineToVectorMapNative(JNIEnv *env, jobject view, jstring map,
        jstring id, jobjectArray coords, jobject style) {
    keep(env, view, LINE, map, id, coords, style);
}

JNIEXPORT void JNICALL Java_us_ba3_me_MapView_addLineToVectorMapNative(JNIEnv *env, jobject view, jstring map,
        jobjectArray coords, jobject style) {
    keep(env, view, LINE, map, NULL, coords, style);
}

JNIEXPORT void JNICALL Java_us_ba3_me_MapView_addPolygonToVectorMapNative(JNIEnv *env, jobject view, jstring map,
        jstring id, jobjectArray coords, jobject style) {
    jstring noId = id && (*env)->GetStringLength(env, id) == 0 ? NULL : id;
    keep(env, view, POLYGON, map, noId, coords, style);
}

JNIEXPORT void JNICALL Java_us_ba3_me_MapView_clearDynamicGeometryFromMapNative(JNIEnv *env, jobject view, jstring map) {
    Engine *e = engineOf(env, view);
    if (!e || !map) return;
    char *m = utf(env, map);
    pthread_mutex_lock(&lock);
    drop(env, e, LINE, m, NULL);
    drop(env, e, POLYGON, m, NULL);
    pthread_mutex_unlock(&lock);
    free(m);
}

/* Cached images, by name. */

JNIEXPORT void JNICALL Java_us_ba3_me_MapView_addCachedPngImageNative(JNIEnv *env, jobject view, jstring name,
        jbyteArray png, jboolean mipMaps) {
    keep(env, view, IMAGE, NULL, name, png, NULL);
}

JNIEXPORT void JNICALL Java_us_ba3_me_MapView_addCachedImageNative(JNIEnv *env, jobject view, jstring name,
        jbyteArray data, jint w, jint h, jboolean mipMaps) {
    keep(env, view, IMAGE, NULL, name, data, NULL);
}

JNIEXPORT jstring JNICALL Java_us_ba3_me_MapView_getVersionTagNative(JNIEnv *env, jobject view) {
    return (*env)->NewStringUTF(env, "stand-in");
}

JNIEXPORT jstring JNICALL Java_us_ba3_me_MapView_getVersionHashNative(JNIEnv *env, jobject view) {
    return (*env)->NewStringUTF(env, "0");
}

/* The stand-in asks for no tiles. */
JNIEXPORT jboolean JNICALL Java_us_ba3_me_MapView_tileIsNeededNative(JNIEnv *env, jobject view, jlong handle) {
    return JNI_FALSE;
}

/* Settings that change only how a real engine draws: the stand-in draws nothing, so it takes them and keeps none. */
#define TAKES(name, ...) JNIEXPORT void JNICALL Java_us_ba3_me_MapView_##name(JNIEnv *env, jobject view, ##__VA_ARGS__) {}
TAKES(setSunLocationNative, jdouble lon, jdouble lat, jint type)
TAKES(setMapTileSearchDepthNative, jstring map, jint depth)
TAKES(setMapPriorityNative, jstring map, jint priority)
TAKES(setMapIsVisibleNative, jstring map, jboolean visible)
TAKES(setMapZOrderNative, jstring map, jint order)
TAKES(setMapAlphaNative, jstring map, jfloat alpha)
TAKES(setTilePointSizeNative, jint size)
TAKES(setTileLevelBiasNative, jfloat bias)
TAKES(setTileDistanceScaleNative, jdouble scale)
TAKES(setExposureAtmosphereRayleighNative, jfloat exposure, jfloat atmosphere, jfloat rayleigh)
TAKES(setLightWavelengthsNative, jfloat red, jfloat green, jfloat blue)
TAKES(setMapLightingNative, jstring map, jfloat ambient, jboolean nightMask)
TAKES(setStarsEnabledNative, jboolean enabled)
TAKES(setSunImageEnabledNative, jboolean enabled)
TAKES(setTesselationThresholdForMapNative, jstring map, jfloat threshold)
TAKES(setZoomEnabledNative, jboolean enabled)
TAKES(setPanEnabledNative, jboolean enabled)
TAKES(setPanAccelerationNative, jfloat acceleration)
TAKES(setPanVelocityScaleNative, jfloat scale)
TAKES(setMaxVirtualMapParentSearchDepthNative, jint depth)
TAKES(setCameraOrientationNative, jdouble h, jdouble v, jdouble n, jdouble d)
TAKES(setTrackUpForwardDistanceNative, jdouble distance, jdouble d)
TAKES(setLicenseKeyNative, jstring key)
TAKES(setLicenseKeyNative2, jstring license, jstring data)
TAKES(setMultithreadedNative, jboolean multithreaded)
TAKES(addArrowPulseNative, jobject pulse)
TAKES(setArrowPulseLocationNative, jstring id, jobject location, jdouble d)
TAKES(addHaloPulseNative, jobject pulse)
TAKES(setHaloPulseLocationNative, jstring id, jobject location, jdouble d)
TAKES(tileLoadCompleteNative, jobject request)
TAKES(terrainTileLoadCompleteNative, jobject request)
TAKES(vectorTileLoadCompleteNative, jobject request, jobject geometry)
TAKES(setMarkerMapColorBarNative, jstring map, jobjectArray entries)
TAKES(setDynamicTerrainColorBarNative, jobjectArray entries)
TAKES(setTerrainColorBarNative, jobjectArray entries, jint waterRgb)
TAKES(setDynamicMarkerImageNative, jstring map, jstring marker, jobject image)
TAKES(setDynamicMarkerOffsetNative, jstring map, jstring marker, jobject offset)
TAKES(setLightingTypeNative, jint ordinal)
TAKES(setDynamicColorBarOffsetNative, jdouble offset)
TAKES(setLineStyleOnVectorMapNative, jstring map, jint id, jobject style)
TAKES(setPolygonStyleOnVectorMapNative, jstring map, jint id, jobject style)
TAKES(setDisplayListModeNative, jint mode)
TAKES(drawFrameNative)
TAKES(setDeviceScaleNative, jdouble scale)
TAKES(setBackgroundColorNative, jint color)
TAKES(scaleBeginNative, jfloat x, jfloat y, jfloat ratio)
TAKES(scaleEndNative, jfloat x, jfloat y, jfloat ratio)

/* For MapContents: {name, object, style} of each item of a kind, on one map or (map null) on any. */
JNIEXPORT jobjectArray JNICALL Java_us_ba3_me_MapContents_held(JNIEnv *env, jclass cls, jobject view, jint kind, jstring map) {
    Engine *e = engineOf(env, view);
    char *m = utf(env, map);
    pthread_mutex_lock(&lock);
    int n = 0;
    for (int i = 0; e && i < e->count; i++) n += e->items[i].kind == kind && (!m || same(e->items[i].map, m));
    jobjectArray result = (*env)->NewObjectArray(env, n, objectClass, NULL);
    for (int i = 0, k = 0; e && i < e->count; i++) {
        Item *it = &e->items[i];
        if (it->kind != kind || (m && !same(it->map, m))) continue;
        jobjectArray entry = (*env)->NewObjectArray(env, 3, objectClass, NULL);
        (*env)->SetObjectArrayElement(env, entry, 0, it->name ? (*env)->NewStringUTF(env, it->name) : NULL);
        (*env)->SetObjectArrayElement(env, entry, 1, it->obj);
        (*env)->SetObjectArrayElement(env, entry, 2, it->style);
        (*env)->SetObjectArrayElement(env, result, k++, entry);
        (*env)->DeleteLocalRef(env, entry);
    }
    pthread_mutex_unlock(&lock);
    free(m);
    return result;
}
