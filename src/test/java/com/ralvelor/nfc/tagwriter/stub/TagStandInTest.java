package com.ralvelor.nfc.tagwriter.stub;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.Tag;
import android.nfc.tech.MifareUltralight;
import android.nfc.tech.Ndef;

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
        Tag tag = standIn.tag();
        try (MifareUltralight ultralight = MifareUltralight.get(tag)) {
            ultralight.connect();
            assertEquals(0x03, ultralight.readPages(4)[0]); // the NDEF TLV that Ndef wrote
            ultralight.writePage(20, new byte[] {1, 2, 3, 4});
            assertArrayEquals(new byte[] {1, 2, 3, 4}, Arrays.copyOf(ultralight.readPages(20), 4));
        }
    }
}
