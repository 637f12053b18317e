// Stand-in for Google Analytics' com.google.android.gms.analytics.GoogleAnalytics (its impl AAR is not served
// here): hands out trackers and keeps the app's opt-out; the hits its trackers send while the app is not
// opted out are kept here (getHits), as the service would receive them; the dispatch and dry-run settings
// are taken and not kept.
package com.google.android.gms.analytics;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import android.content.Context;

public class GoogleAnalytics {

    private static GoogleAnalytics instance;
    private boolean optOut;
    private final List<Map<String, String>> hits = new ArrayList<>();

    private GoogleAnalytics() {
    }

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleAnalytics();
        }
        return instance;
    }

    /**
     * Ignores the resource id; Google Analytics configures the tracker from that XML resource.
     */
    public Tracker newTracker(int configResId) {
        return new Tracker();
    }

    public void setLocalDispatchPeriod(int dispatchPeriodInSeconds) {
    }

    /**
     * Ignored; in Google Analytics a dry run stops hits being sent.
     */
    public void setDryRun(boolean dryRun) {
    }

    public synchronized void setAppOptOut(boolean optOut) {
        this.optOut = optOut;
    }

    public synchronized boolean getAppOptOut() {
        return optOut;
    }

    /** The hits received so far, oldest first, each its parameters with the screen name ("&cd"). */
    public synchronized List<Map<String, String>> getHits() {
        return new ArrayList<>(hits);
    }

    synchronized void receive(Map<String, String> hit) {
        if (!optOut) {
            hits.add(hit);
        }
    }
}
