// Stand-in for Google Analytics' com.google.android.gms.analytics.GoogleAnalytics (its impl AAR is not served
// here): hands out trackers; the dispatch, dry-run and opt-out settings are taken and not kept, since nothing
// is ever dispatched.
package com.google.android.gms.analytics;

import android.content.Context;

public class GoogleAnalytics {

    private static GoogleAnalytics instance;

    private GoogleAnalytics() {
    }

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleAnalytics();
        }
        return instance;
    }

    public Tracker newTracker(int configResId) {
        return new Tracker();
    }

    public void setLocalDispatchPeriod(int dispatchPeriodInSeconds) {
    }

    public void setDryRun(boolean dryRun) {
    }

    public void setAppOptOut(boolean optOut) {
    }
}
