package com.ralvelor.nfc.tagwriter;

/**
 * The session the bundled ISO 15693 tag driver works in: the logger it writes to, the
 * transceiver that reaches the tag, and (shared by all sessions) its byte helpers.
 */
public class ParcelableVolumeInfo {

    private static setSingleChoiceItems utility;

    public final setOnDismissListener cancel;
    public final SessionTransceiver INotificationSideChannel$Default_2;

    public ParcelableVolumeInfo(setOnDismissListener logger, SessionTransceiver transceiver) {
        this.cancel = logger;
        this.INotificationSideChannel$Default_2 = transceiver;
    }

    public static synchronized setSingleChoiceItems notify_3() {
        if (utility == null) {
            utility = new PlaybackStateCompat$CustomAction();
        }
        return utility;
    }
}
