package com.ralvelor.nfc.util;

import android.content.Context;
import android.nfc.FormatException;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;

import java.nio.charset.StandardCharsets;

/**
 * Sizes messages as they will be written: each %id% and %ctrN% placeholder is replaced by the
 * longest text it is filled with (a 7-byte UID in hex, a 3-byte counter in decimal).
 */
public final class NdefSizer {

    private static final String UID = "00000000000000";
    private static final String COUNTER = "16777215";

    private NdefSizer() {
    }

    public static NdefMessage[] measure(Context context, NdefMessage[] messages) {
        NdefMessage[] measured = new NdefMessage[messages.length];
        for (int i = 0; i < messages.length; i++) {
            measured[i] = fill(messages[i]);
        }
        return measured;
    }

    private static NdefMessage fill(NdefMessage message) {
        NdefRecord[] records = message.getRecords();
        NdefRecord[] filled = new NdefRecord[records.length];
        for (int i = 0; i < records.length; i++) {
            filled[i] = fill(records[i]);
        }
        return new NdefMessage(filled);
    }

    // Placeholders are ASCII, so they are replaced in the payload's bytes read as ISO 8859-1,
    // which keeps every other byte as it is. Smart posters get their nested records filled.
    private static NdefRecord fill(NdefRecord record) {
        byte[] payload = record.getPayload();
        if (record.getTnf() == NdefRecord.TNF_WELL_KNOWN
                && java.util.Arrays.equals(record.getType(), NdefRecord.RTD_SMART_POSTER)) {
            try {
                payload = fill(new NdefMessage(payload)).toByteArray();
            } catch (FormatException e) {
                return record;
            }
        } else {
            String text = new String(payload, StandardCharsets.ISO_8859_1)
                    .replace("%id%", UID).replace("%ctr1%", COUNTER)
                    .replace("%ctr2%", COUNTER).replace("%ctr3%", COUNTER);
            payload = text.getBytes(StandardCharsets.ISO_8859_1);
        }
        return new NdefRecord(record.getTnf(), record.getType(), record.getId(), payload);
    }
}
