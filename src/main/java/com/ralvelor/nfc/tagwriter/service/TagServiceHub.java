package com.ralvelor.nfc.tagwriter.service;

import android.content.Context;

/**
 * Entry point of the app's background services: plays the feedback for posted events.
 */
public final class TagServiceHub {

    private final Context mContext;

    private TagServiceHub(Context context) {
        mContext = context;
    }

    public static TagServiceHub getInstance(Context context) {
        return new TagServiceHub(context);
    }

    public void post(ServiceEvent event) {
        if (event == ServiceEvent.NOTIFY_TAG_DETECTED) {
            Notifier.notifierFor(mContext).playNotification(Notifier.Sound.NOTIFY_TAG_DETECTED);
        }
    }

    /**
     * Tag sharing pushed the shared message over Android Beam, which the platform no longer has,
     * so no sharing service runs and there is nothing to stop.
     */
    public static void stopSharingService(Context context) {
    }
}
