package com.ralvelor.nfc.ndef;

import android.content.Intent;
import android.nfc.FormatException;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.Ndef;
import android.nfc.tech.NdefFormatable;

import com.ralvelor.nfc.ndeficode.NdefIcode;
import com.ralvelor.nfc.tagwriter.activities.WriterActivity.WriteResult;
import com.ralvelor.nfclib.NxpNfcLib;

import java.io.IOException;

/**
 * Erases a tag: an NDEF tag gets a message holding one empty record, a blank tag that can be
 * formatted is formatted with that message.
 */
public class EraseTag {

    private EraseTag() {
    }

    static NdefMessage emptyMessage() {
        return new NdefMessage(new NdefRecord(NdefRecord.TNF_EMPTY, null, null, null));
    }

    public static WriteResult erase(Intent intent, NxpNfcLib libInstance) throws IOException {
        Tag tag = intent == null ? null : (Tag) intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
        if (tag == null) {
            return WriteResult.NO_TAG;
        }
        NdefMessage empty = emptyMessage();
        try {
            Ndef ndef = Ndef.get(tag);
            if (ndef != null) {
                try {
                    ndef.connect();
                    if (!ndef.isWritable()) {
                        return WriteResult.WRITE_PROTECTED;
                    }
                    ndef.writeNdefMessage(empty);
                    return WriteResult.ERASE_OK_EMPTY_MSG;
                } finally {
                    ndef.close();
                }
            }
            NdefFormatable formatable = NdefFormatable.get(tag);
            if (formatable != null) {
                try {
                    formatable.connect();
                    formatable.format(empty);
                    return WriteResult.ERASE_OK_FORMATTED;
                } finally {
                    formatable.close();
                }
            }
        } catch (FormatException e) {
            return WriteResult.FORMAT_EXCEPTION;
        }
        NdefIcode icode = NdefIcode.fromTag(tag);
        if (icode != null && icode.getNdefPresent()) {
            if (!icode.isWritable()) {
                return WriteResult.WRITE_PROTECTED;
            }
            icode.writeNdefMessage(empty);
            return WriteResult.ERASE_OK_EMPTY_MSG;
        }
        return WriteResult.NON_NDEF_AND_NOT_FORMATABLE;
    }
}
