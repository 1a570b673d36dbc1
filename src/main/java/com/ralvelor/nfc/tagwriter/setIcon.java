package com.ralvelor.nfc.tagwriter;

/**
 * Checks the ISO 15693 request flags the driver is about to send.
 */
public final class setIcon {

    private setIcon() {
    }

    /**
     * The driver's requests use the high data rate (flag 02h) and never set the inventory flag
     * (04h).
     */
    public static void INotificationSideChannel$Default_2(byte flags) {
        if ((flags & 0x02) == 0 || (flags & 0x04) != 0) {
            throw new PlaybackStateCompat$ErrorCode("Unsupported request flags " + flags);
        }
    }
}
