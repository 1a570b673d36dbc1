/*
 * Turns each record of a message into one wrapper, keeping the message's order, and returns the
 * wrappers together with the message as a RecordSet. Each record is tested against the known kinds
 * one after another, and the first test that matches decides. The order of the checks therefore
 * sets which kind a record counts as when more than one test would accept it.
 */
package com.ralvelor.nfc.tagwriter;

import android.nfc.NdefMessage;
import android.nfc.NdefRecord;

import com.ralvelor.nfc.ndef.record.BluetoothCarrier;
import com.ralvelor.nfc.ndef.record.MimeRecord;
import com.ralvelor.nfc.ndef.record.RecordWrapper;
import com.ralvelor.nfc.ndef.record.TextRecord;
import com.ralvelor.nfc.ndef.record.UnknownRecord;
import com.ralvelor.nfc.ndef.record.UriRecordWrapper;
import com.ralvelor.nfc.ndef.record.VCardRecord;
import com.ralvelor.nfc.util.RecordSet;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads a message into the records the legacy history and share screens show.
 */
public final class NdefParser {

    private NdefParser() {
    }

    public static RecordSet parse(NdefMessage message) {
        List<RecordWrapper> wrappers = new ArrayList<>();
        for (NdefRecord record : message.getRecords()) {
            if (TextRecord.isTextRecord(record)) {
                wrappers.add(TextRecord.parseRecord(record));
            } else if (UriRecordWrapper.isValidRecord(record)) {
                wrappers.add(UriRecordWrapper.fromRecord(record));
            } else if (VCardRecord.isVCardRecord(record)) {
                wrappers.add(VCardRecord.fromNdefRecord(record));
            } else if (BluetoothCarrier.isValidRecord(record)) {
                wrappers.add(BluetoothCarrier.fromRecord(record));
            } else if (MimeRecord.isMime(record)) {
                wrappers.add(MimeRecord.parse(record));
            } else {
                // A record that no check accepts is kept as an UnknownRecord, so the list holds
                // exactly one wrapper per record of the message.
                wrappers.add(new UnknownRecord(record));
            }
        }
        return new RecordSet(message, wrappers);
    }
}
