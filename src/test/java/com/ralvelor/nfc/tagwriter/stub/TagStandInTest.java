package com.ralvelor.nfc.tagwriter.stub;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.tech.NfcA;
import android.nfc.tech.Ndef;

import com.ralvelor.nfclib.AndroidApduHandler;
import com.ralvelor.nfclib.NfcAReader;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TagStandInTest {

    @Test
    public void ndefAndPagesReachTheTagThroughTheTechClasses() throws Exception {
        Ntag21xStandIn standIn = new Ntag21xStandIn(213, true);
        NdefMessage message = new NdefMessage(NdefRecord.createUri("https://example.com/a"));
        try (Ndef ndef = Ndef.get(standIn.tag())) {
            ndef.connect();
            ndef.writeNdefMessage(message);
            assertEquals(message, ndef.getNdefMessage());
        }
        // the library's own transport, as its NTAG and Ultralight cards use it
        NfcAReader reader = new NfcAReader(NfcA.get(standIn.tag()));
        AndroidApduHandler handler = new AndroidApduHandler(reader);
        assertEquals(0x03, handler.exchange(new byte[] {0x30, 4})[0]); // the NDEF TLV that Ndef wrote
        handler.exchange(new byte[] {(byte) 0xA2, 20, 1, 2, 3, 4});
        assertArrayEquals(new byte[] {1, 2, 3, 4}, Arrays.copyOf(handler.exchange(new byte[] {0x30, 20}), 4));
        reader.close();
    }
}
