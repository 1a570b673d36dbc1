package com.ralvelor.nfc.ndef;

import android.content.Intent;
import android.nfc.FormatException;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.Tag;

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
        Tag tag = FormatTag.tagOf(intent);
        if (tag == null) {
            return WriteResult.NO_TAG;
        }
        try {
            return FormatTag.write(tag, emptyMessage(), false, WriteResult.ERASE_OK_EMPTY_MSG,
                    WriteResult.ERASE_OK_FORMATTED);
        } catch (FormatException e) {
            return WriteResult.FORMAT_EXCEPTION;
        }
    }
}
