package com.ralvelor.nfc.tagwriter;

/**
 * An ICODE tag variant with a per-page command (ResultReceiver$1).
 */
public interface onRetainNonConfigurationInstance extends ResultReceiver$MyResultReceiver {
    byte[] cancelAll(int page);
}
