/*
 * Pairs a parsed NDEF message with the raw message it came from, in one immutable holder, so both
 * travel together.
 */
package com.ralvelor.nfc.tagwriter.activities;

import android.nfc.NdefMessage;

import com.ralvelor.nfc.ndef.ParsedNdefMessage;

class RecordViewMetaData {
    final ParsedNdefMessage parsedMessage;
    final NdefMessage rawMessage;


    RecordViewMetaData(final ParsedNdefMessage parsedMessage, final NdefMessage rawMessage) {
        this.parsedMessage = parsedMessage;
        this.rawMessage = rawMessage;
    }
}
