package com.ralvelor.nfc.tagwriter;

/**
 * The tag gave no answer, or an empty one.
 */
public final class getName extends PlaybackStateCompat$ShuffleMode {
    public getName(String message) {
        super(message);
    }
}
