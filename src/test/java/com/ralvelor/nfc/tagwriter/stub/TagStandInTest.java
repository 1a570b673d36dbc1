/*
 * Writes an NDEF message to a simulated NTAG213 through the app's Type 2 writer, then reads it
 * back two ways. Android's Ndef tech must report the same cached message. A raw READ of page 4
 * through the library's NfcA transport must show the NDEF TLV header followed by the message's
 * first bytes.
 */
package com.ralvelor.nfc.tagwriter.stub;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.tech.Ndef;
import android.nfc.tech.NfcA;

import com.ralvelor.nfc.ndef.T2T;
import com.ralvelor.nfclib.AndroidApduHandler;
import com.ralvelor.nfclib.NfcAReader;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TagStandInTest {

    @Test
    public void ndefWrittenPageByPageIsWhatTheTagShowsNext() throws Exception {
        Ntag21xStandIn standIn = new Ntag21xStandIn(213, true);
        NdefMessage message = new NdefMessage(NdefRecord.createUri("https://example.com/tag1"));
        T2T.doWriteNdef(standIn.tag(), message); // the app's WRITE (A2h) of the NDEF TLV over NfcA
        assertEquals(message, Ndef.get(standIn.tag()).getCachedNdefMessage());
        // READ (30h) through the library's transport, as its NTAG and Ultralight cards use it
        NfcAReader reader = new NfcAReader(NfcA.get(standIn.tag()));
        byte[] page4 = new AndroidApduHandler(reader).exchange(new byte[] {0x30, 4});
        reader.close();
        byte[] tlv = message.toByteArray();
        // Page 4 starts the TLV: type 03, a one-byte length (this message is well under 255
        // bytes), then the message bytes. copyOf keeps only those four bytes of the READ answer.
        assertArrayEquals(new byte[] {0x03, (byte) tlv.length, tlv[0], tlv[1]}, Arrays.copyOf(page4, 4));
    }
}
