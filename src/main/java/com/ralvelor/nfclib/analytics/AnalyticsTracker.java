package com.ralvelor.nfclib.analytics;

import android.util.Log;

/**
 * Records the library's usage events (card detected, read, written) in the Android log.
 * Nothing is sent anywhere.
 */
public final class AnalyticsTracker {

    private static AnalyticsTracker instance;

    private AnalyticsTracker() {
    }

    public static synchronized AnalyticsTracker getInstance() {
        if (instance == null) {
            instance = new AnalyticsTracker();
        }
        return instance;
    }

    public void logEvent(String event) {
        Log.i("AnalyticsTracker", event);
    }

    public void trackEvent(String event) {
        logEvent(event);
    }
}
