/*
 * Checks what is read from a tapped tag, each test building its input by hand: an Ntag21xStandIn
 * discovery intent for naming and card detection, raw TLV bytes for a Type 4 file list, a memory
 * image for the ICODE reader, and two byte arrays for the XOR utility.
 */
package com.ralvelor.nfc.ndef;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.ralvelor.nfc.detection.CardDetectedCallback;
import com.ralvelor.nfc.detection.CardDetectionAdapter;
import com.ralvelor.nfc.ndeficode.NdefIcode;
import com.ralvelor.nfc.tagwriter.PlaybackStateCompat$CustomAction;
import com.ralvelor.nfc.tagwriter.setSingleChoiceItems;
import com.ralvelor.nfc.tagwriter.stub.NfcStandIn;
import com.ralvelor.nfc.tagwriter.stub.Ntag21xStandIn;
import com.ralvelor.nfclib.NxpNfcLib;
import com.ralvelor.nfclib.ntag.INTag213215216;

import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.Tag;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * What the app learns about a tapped tag: its product name, the card detection that the
 * protect and password jobs start from, and the file list of a Type 4 capability container.
 */
@RunWith(RobolectricTestRunner.class)
public class TagInfoTest {

    @Test
    public void namesTheTappedProduct() throws Exception {
        NfcStandIn.enableNfc();
        assertEquals("NTAG213/215/216",
                TechName.getTechName(new Ntag21xStandIn(215, true).discoveryIntent(), NxpNfcLib.getInstance()));
    }

    @Test
    public void cardObjectsStayBehindTheLicenceGate() {
        NfcStandIn.enableNfc();
        // One flag per callback, held in an array because the anonymous class can only capture
        // effectively final locals.
        final boolean[] calls = new boolean[2];
        new CardDetectionAdapter().detectCard(NxpNfcLib.getInstance(), new Ntag21xStandIn(213, true).discoveryIntent(),
                new CardDetectedCallback() {
                    @Override
                    public void onNTag213215216CardDetected(INTag213215216 tag) {
                        calls[0] = true;
                    }

                    @Override
                    public void onCardNotSupported(Tag tag) {
                        calls[1] = true;
                    }
                });
        // The NTAG callback must never run and the not-supported one must, so the card object is
        // not handed out.
        assertFalse(calls[0]);
        assertEquals(true, calls[1]);
    }

    @Test
    public void readsFileControlTlvsOfBothMappingVersions() {
        // version 2.0: T 04 (NDEF), L 06, file E104, size 0800h, read 00, write FF
        List<FileTLV> v2 = FileTLVUtility.createFileTLVsFromData(
                new byte[] {4, 6, (byte) 0xE1, 4, 8, 0, 0, (byte) 0xFF}, (byte) 0x20);
        // Bytes 2 and 3 are the file identifier; bytes 4 and 5, 08h 00h, read big-endian as 0800h.
        assertArrayEquals(new byte[] {(byte) 0xE1, 4}, v2.get(0).getFileIdentifier());
        assertEquals(0x0800, v2.get(0).getSize());
        assertEquals(FileTLV.Type.NDEF, v2.get(0).getFileType());
        assertEquals((byte) 0xFF, v2.get(0).getWriteAccess());
        // version 3.0: T 07 (proprietary), L 08, file E105, size 00010000h
        List<FileTLV> v3 = FileTLVUtility.createFileTLVsFromData(
                new byte[] {7, 8, (byte) 0xE1, 5, 0, 1, 0, 0, 0, 0}, (byte) 0x30);
        // Version 30h widens the size to four bytes, 00 01 00 00 = 10000h, hence L 08h here
        // against 06h above.
        assertEquals(0x10000, v3.get(0).getSize());
        assertEquals(FileTLV.Type.PROPRIETARY, v3.get(0).getFileType());
    }

    @Test
    public void readsAnIcodeNdefMessageOf255BytesOrMoreThroughTheLongLength() {
        NdefMessage message = new NdefMessage(NdefRecord.createMime("text/plain", new byte[300]));
        byte[] bytes = message.toByteArray();
        // NDEF TLV with the three-byte length FF hh ll, then the terminator TLV
        byte[] memory = new byte[bytes.length + 5];
        memory[0] = 3;
        memory[1] = (byte) 0xFF;
        // bytes.length is above 255, so it is split: the high byte goes here, and the cast on the
        // next line keeps only the low byte.
        memory[2] = (byte) (bytes.length >> 8);
        memory[3] = (byte) bytes.length;
        System.arraycopy(bytes, 0, memory, 4, bytes.length);
        memory[memory.length - 1] = (byte) 0xFE;
        // Only the message coming back whole is checked; the other constructor arguments are
        // passed as they stand.
        NdefIcode icode = new NdefIcode(null, true, new byte[] {(byte) 0xE1, 0x40, 0x28, 0x01}, memory, 81, 4, 0);
        assertArrayEquals(new NdefMessage[] {message}, icode.getNdefMessages());
    }

    @Test
    public void xorOfArraysOfDifferentLengthsHasTheShorterLength() {
        setSingleChoiceItems utility = new PlaybackStateCompat$CustomAction();
        // Bytes are XORed pairwise and the longer array's extra byte is dropped: 1^2 = 3, 2^3 = 1,
        // and the 4 has no partner, whichever argument is longer.
        assertArrayEquals(new byte[] {3, 1}, utility.INotificationSideChannel$Default(new byte[] {1, 2}, new byte[] {2, 3, 4}));
        assertArrayEquals(new byte[] {3, 1}, utility.INotificationSideChannel$Default(new byte[] {2, 3, 4}, new byte[] {1, 2}));
    }
}
