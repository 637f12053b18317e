// Stand-in for Google Analytics' com.google.android.gms.analytics.Tracker (its impl AAR is not served here):
// takes the screen name and the settings, and hands each hit the app sends, with the screen name, to
// GoogleAnalytics, which keeps it unless the app is opted out.
package com.google.android.gms.analytics;

import java.util.Map;

public class Tracker {

    Tracker() {
    }

    private String screenName;

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    public void enableAdvertisingIdCollection(boolean enabled) {
    }

    public void enableExceptionReporting(boolean enabled) {
    }

    public void send(Map<String, String> params) {
        Map<String, String> hit = new java.util.HashMap<>(params);
        // Overrides the hit's own &cd; Google Analytics lets the hit's value win.
        hit.put("&cd", screenName);
        GoogleAnalytics.getInstance(null).receive(hit);
    }
}
