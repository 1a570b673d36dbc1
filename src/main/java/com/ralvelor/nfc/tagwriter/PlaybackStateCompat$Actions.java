/*
 * Keeps one shared instance, which the driver fetches through INotificationSideChannel() and calls
 * with an operation name to trace it.
 */
package com.ralvelor.nfc.tagwriter;

/**
 * Traces which tag operation the driver starts on which tag variant.
 */
public final class PlaybackStateCompat$Actions {

    private static final PlaybackStateCompat$Actions INSTANCE = new PlaybackStateCompat$Actions();

    private PlaybackStateCompat$Actions() {
    }

    public static PlaybackStateCompat$Actions INotificationSideChannel() {
        return INSTANCE;
    }

    /**
     * Hands the operation to cancelAll_2.notify, with this class's name as the tag.
     */
    public void INotificationSideChannel$Default(String operation) {
        cancelAll_2.notify(setOnDismissListener.cancelAll.INotificationSideChannel, "PlaybackStateCompat$Actions", operation);
    }
}
