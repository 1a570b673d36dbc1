/*
 * Base unchecked exception for the package's error subtypes. It takes a message, a cause or both
 * and passes them straight to RuntimeException.
 */
package com.ralvelor.nfc.tagwriter;

public class PlaybackStateCompat$ShuffleMode extends RuntimeException {
    public PlaybackStateCompat$ShuffleMode(Throwable cause, String message) {
        super(message, cause);
    }

    public PlaybackStateCompat$ShuffleMode(Throwable cause) {
        super(cause);
    }

    public PlaybackStateCompat$ShuffleMode(String message) {
        super(message);
    }
}
