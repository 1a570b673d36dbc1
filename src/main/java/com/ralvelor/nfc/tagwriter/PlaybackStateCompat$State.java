/*
 * Final, message-only exception type extending PlaybackStateCompat$ShuffleMode.
 */
package com.ralvelor.nfc.tagwriter;

public final class PlaybackStateCompat$State extends PlaybackStateCompat$ShuffleMode {
    public PlaybackStateCompat$State(String message) {
        super(message);
    }
}
