package com.ralvelor.nfc.tagwriter;

/**
 * An ICODE tag variant with a per-page command (IResultReceiver$Stub$Proxy).
 */
public interface getLifecycle extends ResultReceiver$MyResultReceiver {
    byte[] notify(int page);
}
