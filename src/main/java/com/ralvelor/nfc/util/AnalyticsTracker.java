package com.ralvelor.nfc.util;

import android.content.Context;
import android.util.Log;

/**
 * The app's usage analytics: screens shown and tag operations with their outcome, in the Android
 * log. No analytics service is reached; nothing is sent anywhere.
 */
public final class AnalyticsTracker {

    public enum Screens {
        WRITE_TAG, CSV_IMPORT, MY_DATASETS, EXTERNAL_INVOCATION
    }

    public enum TagCategory {
        OPERATE_TAG
    }

    public enum TagAction {
        WRITE_TAG, READ_TAG, ERASE_TAG, PROTECT_TAG
    }

    private static AnalyticsTracker instance;

    private AnalyticsTracker() {
    }

    public static synchronized AnalyticsTracker getInstance(Context context) {
        if (instance == null) {
            instance = new AnalyticsTracker();
        }
        return instance;
    }

    public void sendScreen(String screen) {
        Log.i("AnalyticsTracker", "screen " + screen);
    }

    public void sendAnalytic(String category, String action, String label, long value) {
        Log.i("AnalyticsTracker", category + " " + action + " " + label + " " + value);
    }
}
