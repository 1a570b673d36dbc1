/*
 * Unchecked exception built from a message or a cause; the signature checker wraps its checked
 * failures in it.
 */
package com.ralvelor.nfc.tagwriter;

public final class PlaybackStateCompat$RepeatMode extends PlaybackStateCompat$ShuffleMode {
    public PlaybackStateCompat$RepeatMode(String message) {
        super(message);
    }

    public PlaybackStateCompat$RepeatMode(Throwable cause) {
        super(cause);
    }
}
