/*
 * Picks the first parser, in declaration order, that accepts scanned QR contents, and hands
 * conversion to it.
 */
package com.ralvelor.nfc.tagwriter.activities.data;

import android.nfc.NdefRecord;

public enum QrToNdefRecord {
    CARD_RECORD(new CardParser()),
    URI_RECORD(new UriParser()),
    TEXT_RECORD(new TextParser())
    ;
    QrToNdefParser parser;

    QrToNdefRecord(QrToNdefParser parser) {
        this.parser = parser;
    }

    public final NdefRecord parse(String contents){
        return parser.parse(contents);
    }

    public static QrToNdefRecord getApplicableRecord(String contents) {
        for (QrToNdefRecord record: QrToNdefRecord.values()) {
            // CARD_RECORD is tried first and only accepts contents starting with BEGIN:VCARD,
            // MECARD: or BIZCARD:, ignoring case.
            if(record.parser.isApplicable(contents)) return record;
        }
        return null;
    }
}
