/*
 * Application subclass holding process-wide state: a static self-reference, the analytics tracker,
 * one Volley request queue with an image loader, auth cookies and the activity currently in front.
 * onCreate must run before any static accessor is used, since it sets the instance and the
 * analytics object that the tracker is built from. Requests go through addToRequestQueue. The
 * queue's HTTP stack stops redirects so that redirect responses from the auth endpoint can have
 * their Set-Cookie headers captured. Callers copy those cookies into later requests with
 * addCookies.
 */
package com.honeywell.aero.godirectnetwork.util;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.wifi.WifiManager;
import android.util.Log;
import android.util.LruCache;

import androidx.work.Configuration;
import androidx.work.WorkManager;

import com.android.volley.AuthFailureError;
import com.android.volley.Header;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.HttpResponse;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.honeywell.aero.godirectnetwork.R;
import com.honeywell.aero.godirectnetwork.api.core.Endpoint;
import com.honeywell.aero.godirectnetwork.api.core.SslUtil;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;

public class MyApplication extends Application {

    private static final String TAG = MyApplication.class
            .getSimpleName();

    private RequestQueue requestQueue;
    private ImageLoader imageLoader;
    private static MyApplication instance;
    private String cookies = "";

    private static Tracker
            tracker;

    private static GoogleAnalytics analytics;

    /**
     * Built lazily from the analytics object set in onCreate, so it must not be called before
     * that. Advertising-ID collection is off and exception reporting is on.
     */
    public static synchronized Tracker getTracker() {
        if (tracker == null) {
            tracker = analytics.newTracker(R.xml.global_tracker);
            tracker.enableAdvertisingIdCollection(false);
            tracker.enableExceptionReporting(true);
        }
        return tracker;
    }

    public static synchronized MyApplication getInstance() {
        return instance;
    }

    private RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(getApplicationContext(), new HurlStack(){
                @Override
                protected HttpURLConnection createConnection(URL url)
                        throws IOException {
                    HttpURLConnection connection = super.createConnection(url);
                    // Turns off automatic redirects, so the 3xx response itself reaches
                    // executeRequest below instead of the page it points to.
                    connection.setInstanceFollowRedirects(false);
                    return connection;
                }

                @Override
                public HttpResponse executeRequest(Request<?> request,
                                      Map<String, String> map2)
                        throws AuthFailureError, IOException {
                    HttpResponse response=super.executeRequest(request,map2);
                    // Keep the session cookies handed out by the auth redirect
                    if ((response.getStatusCode() == 303 || response.getStatusCode() == 302 || response.getStatusCode() == 301||response.getStatusCode()==307) && request.getUrl().contains(Endpoint.GDR_AUTH.getPath())) {
                        updateCookies(response.getHeaders());
                    }

                    return response;
                }
            });
        }

        return requestQueue;
    }

    public Activity getCurrentActivity() {
        return currentActivity;
    }


    public void setCurrentActivity(Activity mCurrentActivity) {
        this.currentActivity = mCurrentActivity;
    }

    /**
     * Written by BaseActivity.onResume and cleared by clearCurrentActivity. It is null until a
     * screen registers.
     */
    private Activity currentActivity = null;



    public <T> void addToRequestQueue(Request<T> req) {
        // Every request gets the same tag, so all of them can be cancelled together by that tag.
        req.setTag(TAG);
        getRequestQueue().add(req);
    }

    /**
     * Replaces the stored cookies rather than merging with them. Each Set-Cookie value is appended
     * with a trailing semicolon: headers "a=1; Path=/" and "b=2" give "a=1; Path=/;b=2;". The
     * header name must match exactly, including case.
     */
    private void updateCookies(List<Header> headers){
        cookies = "";
        for (Header item : headers) {
            if (item.getName().equals("Set-Cookie")) {
                cookies += item.getValue() + ";";
            }
        }
    }

    public final void addCookies(Map<String, String> headers){
        // An empty store adds no header, so requests made before any auth redirect carry no
        // Cookie.
        if(cookies.length()>0) {
            headers.put("Cookie", cookies);
        }
    }
    public final void clearCookies(){
        cookies = "";
    }


    public void setAnalyticsEnabled(boolean isEnabled) {
        // Opt-out is the inverse of the flag, so passing false stops hits from being sent.
        GoogleAnalytics.getInstance(instance).setAppOptOut(!isEnabled);
    }


    public ImageLoader getImageLoader() {
        if (imageLoader == null) {
            imageLoader = new ImageLoader(this.getRequestQueue(),
                    new ImageLoader.ImageCache() {

                        // Default LruCache sizing counts entries, so at most 30 bitmaps are kept
                        // and the least recently used one is evicted first.
                        private final LruCache<String, Bitmap> cache = new LruCache<>(30);

                        @Override
                        public Bitmap getBitmap(String url) {
                            return cache.get(url);
                        }

                        @Override
                        public void putBitmap(String url, Bitmap bitmap) {
                            cache.put(url, bitmap);
                            Log.d("CachedItems", String.valueOf(cache.size()));
                        }


                    });
        }
        return this.imageLoader;
    }

    public WifiManager getWifiManager() {
        return (WifiManager) getInstance().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }



    public RequestQueue getRequestQueueSafe() {
        // Gives the same result as getRequestQueue, since the queue is created on first access
        // either way.
        return requestQueue == null ? getRequestQueue() : requestQueue;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first, because the calls below reach the application through getInstance.
        instance = this;
        analytics = GoogleAnalytics.getInstance(this);
        // Hits are batched and dispatched every 15 seconds. With dry run off, they are actually
        // sent.
        analytics.setLocalDispatchPeriod(15);
        analytics.setDryRun(false);
        // Applies the stored analytics choice before any hit is made.
        setAnalyticsEnabled(GoogleAnalyticsPrefs.getInstance().isAnalyticsEnabled(this));
        SslUtil.installTrustManager();
        // WorkManager is initialised by hand with a default configuration. A second call to
        // initialize would throw.
        WorkManager.initialize(this, new Configuration.Builder().build());
        CrewAppBootstrap.initDefaultSettings(false);
        ConnectionStateStore.instance.loadCurrentId(new StringCallback() {
            @Override
            public void handle(String id) {
            }
        });
    }

}
