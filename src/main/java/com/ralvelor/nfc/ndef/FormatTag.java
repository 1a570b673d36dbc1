package com.ralvelor.nfc.ndef;

import android.content.Intent;
import android.nfc.FormatException;
import android.nfc.NdefMessage;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.IsoDep;
import android.nfc.tech.Ndef;
import android.nfc.tech.NdefFormatable;

import com.ralvelor.nfc.ndeficode.NdefIcode;
import com.ralvelor.nfc.tagwriter.activities.WriterActivity.WriteResult;
import com.ralvelor.nfclib.NxpNfcLib;
import com.ralvelor.nfclib.desfire.DESFireFactory;

import java.io.IOException;

/**
 * Writing to a tag that may first need formatting, NDEF formatting and factory formatting.
 */
public class FormatTag {

    private FormatTag() {
    }

    static Tag tagOf(Intent intent) {
        return intent == null ? null : (Tag) intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
    }

    /**
     * Writes the message: to an NDEF tag (NDEF or ICODE), or by formatting a blank tag with it.
     */
    public static WriteResult writeFormat(Intent intent, NdefMessage message, NxpNfcLib libInstance)
            throws IOException, FormatException {
        Tag tag = tagOf(intent);
        if (tag == null) {
            return WriteResult.NO_TAG;
        }
        return write(tag, message, true, WriteResult.WRITE_OK, WriteResult.WRITE_OK);
    }

    /**
     * Writes the message to an NDEF tag (NDEF or ICODE), giving written, or formats a blank tag
     * with it, giving formatted. With checkSize a message larger than the NDEF tag gives NO_SPACE.
     */
    static WriteResult write(Tag tag, NdefMessage message, boolean checkSize, WriteResult written,
            WriteResult formatted) throws IOException, FormatException {
        Ndef ndef = Ndef.get(tag);
        if (ndef != null) {
            try {
                ndef.connect();
                if (!ndef.isWritable()) {
                    return WriteResult.WRITE_PROTECTED;
                }
                if (checkSize && message.toByteArray().length > ndef.getMaxSize()) {
                    return WriteResult.NO_SPACE;
                }
                ndef.writeNdefMessage(message);
                return written;
            } finally {
                ndef.close();
            }
        }
        NdefFormatable formatable = NdefFormatable.get(tag);
        if (formatable != null) {
            try {
                formatable.connect();
                formatable.format(message);
                return formatted;
            } finally {
                formatable.close();
            }
        }
        NdefIcode icode = NdefIcode.fromTag(tag);
        if (icode != null && icode.getNdefPresent()) {
            if (!icode.isWritable()) {
                return WriteResult.WRITE_PROTECTED;
            }
            icode.writeNdefMessage(message);
            return written;
        }
        return WriteResult.NON_NDEF_AND_NOT_FORMATABLE;
    }

    /**
     * Formats the tag as NDEF with an empty message: a blank tag through NdefFormatable, a Type 2
     * or Type 3 tag through T2T / T3T, any other NDEF tag by writing the empty message. A size of
     * the DESFire NDEF application above 0 is checked against the card's memory first.
     */
    public static WriteResult quickFormat(Intent intent, NxpNfcLib libInstance, int applicationSize)
            throws IOException {
        Tag tag = tagOf(intent);
        if (tag == null) {
            return WriteResult.NO_TAG;
        }
        if (applicationSize > 0 && IsoDep.get(tag) != null) {
            libInstance.getCardType(intent);
            int totalMemory = DESFireFactory.getInstance().getDESFire(NxpNfcLib.getCustomModules())
                    .getCardDetails().totalMemory;
            if (applicationSize > totalMemory) {
                return WriteResult.ENTERED_MEMORY_SIZE_GREATER_THAN_AVAILABLE_SIZE;
            }
        }
        try {
            NdefFormatable formatable = NdefFormatable.get(tag);
            if (formatable != null) {
                try {
                    formatable.connect();
                    formatable.format(EraseTag.emptyMessage());
                    return WriteResult.FORMAT_OK;
                } finally {
                    formatable.close();
                }
            }
            Ndef ndef = Ndef.get(tag);
            if (ndef == null) {
                return WriteResult.NOT_FORMATTEABLE;
            }
            String type = ndef.getType();
            if (Ndef.NFC_FORUM_TYPE_2.equals(type)) {
                T2T.doQuickFormat(tag);
                return WriteResult.FORMAT_OK;
            }
            if (Ndef.NFC_FORUM_TYPE_3.equals(type)) {
                T3T.doFormat(tag, EraseTag.emptyMessage());
                return WriteResult.FORMAT_OK;
            }
            try {
                ndef.connect();
                if (!ndef.isWritable()) {
                    return WriteResult.NO_FORMAT_LOCKED;
                }
                ndef.writeNdefMessage(EraseTag.emptyMessage());
                return WriteResult.FORMAT_OK;
            } finally {
                ndef.close();
            }
        } catch (FormatException e) {
            return WriteResult.FORMAT_EXCEPTION;
        }
    }

    /**
     * Returns a Type 2 tag to its factory state (user memory cleared, empty NDEF TLV); other tags
     * are not supported.
     */
    public static WriteResult formatFactory(Intent intent, NxpNfcLib libInstance) throws IOException {
        Tag tag = tagOf(intent);
        if (tag == null) {
            return WriteResult.NO_TAG;
        }
        Ndef ndef = Ndef.get(tag);
        if (ndef != null && Ndef.NFC_FORUM_TYPE_2.equals(ndef.getType())) {
            T2T.doFactoryFormat(tag);
            return WriteResult.FORMAT_OK;
        }
        return WriteResult.NO_FORMAT_SUPPORTED;
    }
}
