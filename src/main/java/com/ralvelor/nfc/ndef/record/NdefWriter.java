package com.ralvelor.nfc.ndef.record;

import android.nfc.NdefMessage;

/**
 * Takes the message a record editor saves, with the backup message kept in the history.
 */
public interface NdefWriter {
    void write(NdefMessage message, NdefMessage backupMessage);
}
