// Stand-in for Google Play services' com.google.android.gms.analytics.GoogleAnalytics: not the real SDK. Sends nothing;
// its trackers keep what they were given.
package com.google.android.gms.analytics;

import android.content.Context;

public class GoogleAnalytics {
    private static final GoogleAnalytics instance = new GoogleAnalytics();
    private final Logger logger = new Logger();

    public static GoogleAnalytics getInstance(Context context) { return instance; }

    public Logger getLogger() { return logger; }

    public Tracker newTracker(String trackingId) { return new Tracker(); }
}
