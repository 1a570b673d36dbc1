package com.ralvelor.nfc.util;

import android.content.Context;

import com.ralvelor.nfc.tagwriter.AnalyticsLogger;

/**
 * The screens and tag operations the app reports, handed to AnalyticsLogger as one event string
 * of tokens (name, value, parameter).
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

    private final AnalyticsLogger logger;

    private AnalyticsTracker(AnalyticsLogger logger) {
        this.logger = logger;
    }

    public static synchronized AnalyticsTracker getInstance(Context context) {
        if (instance == null) {
            instance = new AnalyticsTracker(AnalyticsLogger.getInstance());
        }
        instance.logger.setContext(context.getApplicationContext());
        return instance;
    }

    /** A screen was shown. */
    public void sendScreen(String screen) {
        logger.logEvent("screen_view " + screen + " " + screen);
    }

    /** A tag operation: its category, action, the tag's name and the outcome code. */
    public void sendAnalytic(String category, String action, String label, long value) {
        logger.logEvent(category + " " + action + " " + label + "_" + value);
    }
}
