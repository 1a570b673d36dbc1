/*
 * Unchecked PlaybackStateCompat$ShuffleMode subtype that carries only a message.
 */
package com.ralvelor.nfc.tagwriter;

public final class PlaybackStateCompat$ErrorCode extends PlaybackStateCompat$ShuffleMode {
    public PlaybackStateCompat$ErrorCode(String cause) {
        super(cause);
    }
}
