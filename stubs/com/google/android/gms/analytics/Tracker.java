// Stand-in for Google Analytics' com.google.android.gms.analytics.Tracker (its impl AAR is not served here):
// takes the screen name, the settings and the hits the app sends, and records none of them.
package com.google.android.gms.analytics;

import java.util.Map;

public class Tracker {

    Tracker() {
    }

    public void setScreenName(String screenName) {
    }

    public void enableAdvertisingIdCollection(boolean enabled) {
    }

    public void enableExceptionReporting(boolean enabled) {
    }

    public void send(Map<String, String> params) {
    }
}
