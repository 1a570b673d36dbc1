/*
 * Runs NTAG 213/215/216 operations through the library's NTag213215216 card, whose APDU handler is
 * wired to the NfcA tech of a Ntag21xStandIn. The tests check the size reported from GetVersion
 * and NDEF reads and writes through the TLV. They also check password and PACK protection, a
 * read-only capability container and lock bits, refused counter and signature commands, and the
 * limits of writable pages.
 */
package com.ralvelor.nfclib.ntag;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
import com.ralvelor.nfclib.exceptions.SecurityException;
import com.ralvelor.nfclib.exceptions.UsageException;
import com.ralvelor.nfclib.ndef.NdefMessageWrapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * NTAG 21x operations against the tag stand-in. The factory's shared instance is gated (no
 * licence, no pass), so the tests start behind the gate, at the factory's create methods.
 */
@RunWith(RobolectricTestRunner.class)
public class NTagTest {

    /**
     * A four-byte password and a two-byte PACK; the password test below shows a four-byte PACK is
     * refused.
     */
    private static final byte[] PASSWORD = {0x12, 0x34, 0x56, 0x78};
    private static final byte[] PACK = {0x5A, (byte) 0xA5};
    private static final NdefMessageWrapper MESSAGE =
            new NdefMessageWrapper(new NdefMessage(NdefRecord.createUri("https://example.com/")).toByteArray());

    /**
     * Each call makes its own CustomModules, so no two tests share a handler. The reader must be
     * connected before any command is sent.
     */
    private static INTag213215216 connect(Ntag21xStandIn standIn) {
        CustomModules modules = new CustomModules();
        modules.apduHandler = new AndroidApduHandler(new NfcAReader(NfcA.get(standIn.tag())));
        INTag213215216 tag = NTagFactory.createNTag213215216(modules);
        tag.getReader().connect();
        return tag;
    }

    @Test
    public void sizeComesFromTheVersionAndNdefGoesThroughTheTlv() {
        INTag213215216 tag = connect(new Ntag21xStandIn(215, true));
        assertEquals(540, tag.getCardDetails().totalMemory);
        assertEquals(null, tag.readNDEF());
        tag.writeNDEF(MESSAGE);
        assertArrayEquals(MESSAGE.toBytes(), tag.readNDEF().toBytes());
        // After the write, page 4 starts with TLV type 03.
        assertEquals(0x03, tag.read(4)[0]);
    }

    @Test
    public void passwordProtectionNeedsTheRightPasswordAndPack() {
        Ntag21xStandIn standIn = new Ntag21xStandIn(213, true);
        INTag213215216 tag = connect(standIn);
        tag.programPassword(PASSWORD, PACK);
        // Protection starts at the first user page, so NDEF writes fall under it.
        tag.setProtectionStartPage(tag.getFirstUserPage());
        tag.getReader().close();
        // Reconnecting between programming and writing makes the write run on a connection with no
        // password authentication.
        tag.getReader().connect();
        assertThrows(NxpNfcLibException.class, () -> tag.writeNDEF(MESSAGE));
        assertThrows(NxpNfcLibException.class, () -> tag.authenticatePassword(new byte[4], PACK));
        // Right password but wrong expected PACK fails differently from a wrong password, with
        // SecurityException.
        assertThrows(SecurityException.class, () -> tag.authenticatePassword(PASSWORD, new byte[2]));
        tag.authenticatePassword(PASSWORD, PACK);
        tag.writeNDEF(MESSAGE);
        // A PACK must be two bytes; four is a usage error even on an authenticated connection.
        assertThrows(UsageException.class, () -> tag.programPassword(PASSWORD, new byte[4]));
    }

    @Test
    public void lockingMakesTheMemoryReadOnly() {
        INTag213215216 tag = connect(new Ntag21xStandIn(213, true));
        // read(0) returns four pages, so bytes 12 to 15 are page 3, the capability container.
        byte[] cc = java.util.Arrays.copyOfRange(tag.read(0), 12, 16);
        // Access byte 0F marks the tag read-only, so isWritable turns false and writeNDEF is
        // refused.
        cc[3] = 0x0F;
        tag.writeCapabilityContainer(cc);
        assertFalse(tag.isWritable());
        assertThrows(UsageException.class, () -> tag.writeNDEF(MESSAGE));
        tag.lockPages();
        NTag213215216 card = (NTag213215216) tag;
        assertTrue(card.isPageLocked(4));
        assertTrue(card.isPageLocked(39));
        // Locking covers pages 4 through 39 of the NTAG213 but not page 41.
        assertFalse(card.isPageLocked(41));
    }

    @Test
    public void counterAndOriginalitySignatureFailWhenTheTagRefuses() {
        INTag213215216 tag = connect(new Ntag21xStandIn(216, true));
        assertThrows(NxpNfcLibException.class, tag::readStatus);
        assertThrows(NxpNfcLibException.class, tag::doOriginalityCheck);
    }

    @Test
    public void ndefIsWrittenOnlyToWritableUserMemory() {
        INTag213215216 tag = connect(new Ntag21xStandIn(213, true));
        // setPage(40) on an NTAG213 is a usage error.
        assertThrows(UsageException.class, () -> tag.setPage(40));
        tag.writeNDEF(MESSAGE);
        byte[] cc = java.util.Arrays.copyOfRange(tag.read(0), 12, 16);
        cc[3] = 0x0F;
        tag.writeCapabilityContainer(cc);
        // With the container read-only, clear is refused, and the NDEF written earlier stays
        // readable.
        assertThrows(UsageException.class, tag::clear);
        assertArrayEquals(MESSAGE.toBytes(), tag.readNDEF().toBytes());
    }
}
