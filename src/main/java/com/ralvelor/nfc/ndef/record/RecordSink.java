package com.ralvelor.nfc.ndef.record;

import android.nfc.NdefRecord;

/**
 * Takes the record an editor produces.
 */
public interface RecordSink {
    void accept(NdefRecord record);
}
