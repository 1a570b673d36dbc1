package com.ralvelor.nfc.util;

import android.content.Context;
import android.content.res.Configuration;

import com.ralvelor.nfc.tagwriter.activities.TagWriterPreferences;

/**
 * The app edition in use (0 lite, 1 standard, 2 pro, as the version screen stores it) and the
 * features each edition offers, plus the screen-size check of the editors.
 */
public final class DeviceCapabilities {

    public static final int LITE = 0;
    public static final int STANDARD = 1;
    public static final int PRO = 2;

    private static int version = -1;

    private DeviceCapabilities() {
    }

    public static void setVersion(int newVersion) {
        version = newVersion;
    }

    private static int version(Context context) {
        return version >= 0 ? version : TagWriterPreferences.getVersion(context);
    }

    public static boolean isLite(Context context) {
        return version(context) == LITE;
    }

    public static boolean isStandard(Context context) {
        return version(context) == STANDARD;
    }

    public static boolean isPro(Context context) {
        return version(context) == PRO;
    }

    /** Dataset titles (bookmark titles, descriptions): standard and pro. */
    public static boolean supportsTitle(Context context) {
        return version(context) >= STANDARD;
    }

    /** %id% / %ctrN% placeholders in links: standard and pro. */
    public static boolean supportsPlaceholders(Context context) {
        return version(context) >= STANDARD;
    }

    /** Counters filled in from the tag: pro. */
    public static boolean supportsCounters(Context context) {
        return version(context) >= PRO;
    }

    /** Overwriting the whole tag memory: pro. */
    public static boolean supportsSecureErase(Context context) {
        return version(context) >= PRO;
    }

    /** A small screen, where the editors leave out optional parts. */
    public static boolean isCompactScreen(Context context) {
        Configuration configuration = context.getResources().getConfiguration();
        return (configuration.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) <= Configuration.SCREENLAYOUT_SIZE_SMALL;
    }
}
