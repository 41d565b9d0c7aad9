// Stand-in for Google Play services' com.google.android.gms.analytics.Tracker: not the real SDK. Keeps the hits it is
// sent (each with the screen name set at that time under "&cd") in sentHits instead of sending them.
package com.google.android.gms.analytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Tracker {
    public final List<Map<String, String>> sentHits = new ArrayList<>();
    private String screenName;

    public void setScreenName(String screenName) { this.screenName = screenName; }

    public String getScreenName() { return screenName; }

    public void send(Map<String, String> params) {
        Map<String, String> hit = new HashMap<>(params);
        if (screenName != null) hit.put("&cd", screenName);
        sentHits.add(hit);
    }
}
