package com.ralvelor.nfc.util;

import android.nfc.NdefMessage;

/**
 * A row of the legacy history list: the stored message and its records.
 */
public class HistoryItem {
    public final NdefMessage message;
    public final RecordSet recordSet;

    public HistoryItem(NdefMessage message, RecordSet recordSet) {
        this.message = message;
        this.recordSet = recordSet;
    }
}
