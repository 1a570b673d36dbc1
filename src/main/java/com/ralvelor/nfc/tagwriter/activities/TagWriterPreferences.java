package com.ralvelor.nfc.tagwriter.activities;

import android.app.Activity;
import android.content.Context;
import android.preference.PreferenceManager;

/**
 * The app's settings screen (started from the options menu) and the static getters over the
 * default SharedPreferences that the rest of the app reads its settings through.
 */
public class TagWriterPreferences extends Activity {

    static final String KEY_COUNTERS_ENABLED = "counters_enabled";
    static final String KEY_PLACEHOLDER_REPLACEMENT = "placeholder_replacement";
    static final String KEY_BLOCK_USSD = "block_ussd_messages";

    /**
     * Whether the %id% / %ctrN% placeholders of links and texts are filled in from the tag.
     */
    public static boolean countersEnabled(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(KEY_COUNTERS_ENABLED, false);
    }

    /**
     * Whether the placeholders of the legacy text records are filled in.
     */
    public static boolean isPlaceholderReplacementEnabled(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(KEY_PLACEHOLDER_REPLACEMENT, false);
    }

    /**
     * Whether tel: links that dial a USSD code are stopped with a warning (on unless switched off).
     */
    public static boolean shouldBlockUSSDMessages(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(KEY_BLOCK_USSD, true);
    }
}
