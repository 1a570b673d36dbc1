/*
 * Plain holder that bundles a history row's database id, raw and parsed NDEF message and mirror
 * parameter; TagHistoryAdapter passes it to a record's view while building each history row.
 */
package com.ralvelor.nfc.tagwriter.adapter;

import android.nfc.NdefMessage;

import com.ralvelor.nfc.ndef.ParsedNdefMessage;
import com.ralvelor.nfc.tagwriter.store.MirrorParameter;

/*
 * TagHistoryRecordTag contains parsed messages of History records
 */
public class TagHistoryRecordTag {

    /**
     * Value of the history row's _id column.
     */
    public int databaseId;
    public NdefMessage rawMessage;
    public ParsedNdefMessage parsedMessage;
    public MirrorParameter mMirrorParameter;

    public TagHistoryRecordTag(int databaseId, NdefMessage message, ParsedNdefMessage parsedMessage,
            MirrorParameter mirrorParameter) {
        this.databaseId = databaseId;
        this.rawMessage = message;
        this.parsedMessage = parsedMessage;
        this.mMirrorParameter = mirrorParameter;
    }
}
