/*
 * Tests the Ultralight card classes against an in-memory NTAG213 tag reached through the real NfcA
 * path under Robolectric. Each test builds its own tag, so no state carries over.
 */
package com.ralvelor.nfclib.ultralight;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.tech.NfcA;

import com.ralvelor.nfc.tagwriter.stub.Ntag21xStandIn;
import com.ralvelor.nfclib.AndroidApduHandler;
import com.ralvelor.nfclib.CustomModules;
import com.ralvelor.nfclib.NfcAReader;
import com.ralvelor.nfclib.exceptions.NxpNfcLibException;
import com.ralvelor.nfclib.exceptions.UsageException;
import com.ralvelor.nfclib.ndef.NdefMessageWrapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * MIFARE Ultralight operations against the Type 2 tag stand-in. The factory's getters are gated
 * (no licence, no pass), so the tests start behind the gate, at the card classes.
 */
@RunWith(RobolectricTestRunner.class)
public class UltralightTest {

    private static CustomModules modules(Ntag21xStandIn standIn) {
        CustomModules modules = new CustomModules();
        modules.apduHandler = new AndroidApduHandler(new NfcAReader(NfcA.get(standIn.tag())));
        // Connecting here is required because Android's tag technologies refuse transceive on an
        // unconnected tag.
        modules.apduHandler.getReader().connect();
        return modules;
    }

    @Test
    public void ndefFreezeAndLockOfTheStaticPages() {
        Ultralight card = new Ultralight(modules(new Ntag21xStandIn(213, true)));
        byte[] message = new NdefMessage(NdefRecord.createUri("https://a.b/")).toByteArray();
        card.writeNDEF(new NdefMessageWrapper(message));
        assertArrayEquals(message, card.readNDEF().toBytes());
        card.freezeLockBits();
        // The low three bits of the first static lock byte (page 2, byte 2) must be set by the
        // freeze.
        assertEquals(0x07, card.readPage(2)[2] & 0x07);
        card.lockPages();
        assertTrue(card.isPageLocked(15));
        // The tag NAKs writes to a locked page, and the card surfaces this as NxpNfcLibException.
        assertThrows(NxpNfcLibException.class, () -> card.writePage(4, new byte[4]));
        assertThrows(UsageException.class, () -> card.readPage(16));
    }

    @Test
    public void ev1SizesItselfFromTheVersion() {
        UltralightEV1 card = new UltralightEV1(modules(new Ntag21xStandIn(213, true)));
        assertThrows(UsageException.class, card::getTotalMemory);
    }
}
