package com.ralvelor.nfc.tagwriter;

import android.util.Log;

/**
 * Reports the outcome of PlaybackStateCompat$Builder's check of a tag's block against the known
 * patterns.
 */
final class onNightModeChanged {

    private static final String TAG = "onNightModeChanged";

    private onNightModeChanged() {
    }

    /**
     * A block matched a known pattern.
     */
    static void INotificationSideChannel$Default() {
        Log.w(TAG, "block matches a known pattern");
    }

    static void INotificationSideChannel(String tag, String message, Exception e) {
        Log.e(tag, String.valueOf(message), e);
    }
}
