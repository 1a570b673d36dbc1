package com.ralvelor.nfc.tagwriter;

/**
 * An ICODE tag variant with a per-page command (PlaybackStateCompatApi21$CustomAction).
 */
public interface getLastCustomNonConfigurationInstance extends ResultReceiver$MyResultReceiver {
    byte[] cancel(int page);
}
