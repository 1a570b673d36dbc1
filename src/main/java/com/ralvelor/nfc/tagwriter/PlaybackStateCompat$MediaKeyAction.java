/*
 * Final, message-only unchecked exception extending PlaybackStateCompat$ShuffleMode.
 */
package com.ralvelor.nfc.tagwriter;

public final class PlaybackStateCompat$MediaKeyAction extends PlaybackStateCompat$ShuffleMode {
    public PlaybackStateCompat$MediaKeyAction(String message) {
        super(message);
    }
}
