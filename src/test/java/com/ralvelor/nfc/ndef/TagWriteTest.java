/*
 * Drives write, erase, format and lock operations on Ntag21xStandIn tags and checks the result
 * codes and what Ndef reads back. Most tests go through FormatTag and EraseTag with a discovery
 * intent. The Type 1 and Type 3 tests override transceive to keep a memory image the test inspects
 * afterwards, while the Type 2 tests call T2T on a plain tag. Every test builds its own tags, so
 * no tag state passes between tests.
 */
package com.ralvelor.nfc.ndef;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.TransceiveResult;
import android.nfc.tech.Ndef;
import android.os.Bundle;

import java.io.IOException;

import com.ralvelor.nfc.ndef.record.NDEFUriRecord;
import com.ralvelor.nfc.tagwriter.activities.WriterActivity.WriteResult;
import com.ralvelor.nfc.tagwriter.stub.NfcStandIn;
import com.ralvelor.nfc.tagwriter.stub.Ntag21xStandIn;
import com.ralvelor.nfclib.CardType;
import com.ralvelor.nfclib.NxpNfcLib;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Writing, erasing and formatting a tag through the writer task's tag
 * operations, on the NTAG stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class TagWriteTest {

    private final NxpNfcLib lib = NxpNfcLib.getInstance();

    @Before
    public void nfcOn() {
        NfcStandIn.enableNfc();
    }

    /**
     * Opens a fresh Ndef connection, which the try block closes, and reads the message. Ndef.get
     * answers null for a tag without NDEF, as formatsABlankTagAsNdef shows, so call this only on a
     * tag that holds NDEF.
     */
    private static NdefMessage read(Ntag21xStandIn standIn) throws Exception {
        try (Ndef ndef = Ndef.get(standIn.tag())) {
            ndef.connect();
            return ndef.getNdefMessage();
        }
    }

    @Test
    public void writesTheMessageAndReadsItBack() throws Exception {
        Ntag21xStandIn standIn = new Ntag21xStandIn(213, true);
        NdefMessage message = new NdefMessage(NdefRecord.createUri("https://example.com/written"),
                NdefRecord.createApplicationRecord("com.example.app"));
        assertEquals(WriteResult.WRITE_OK, FormatTag.writeFormat(standIn.discoveryIntent(), message, lib));
        assertEquals(message, read(standIn));
        // A second read, now parsed: the URI record comes first and the application record's
        // package is reported on its own.
        ParsedNdefMessage parsed = NdefMessageParser.parse(read(standIn));
        assertEquals("https://example.com/written", ((NDEFUriRecord) parsed.getRecords().get(0)).getUri().toString());
        assertEquals("com.example.app", parsed.getAarPackagename());
    }

    @Test
    public void aBlankTagIsFormattedWithTheMessage() throws Exception {
        // With false the tag is built without NDEF, so writeFormat must format it and write the
        // message in one go.
        Ntag21xStandIn blank = new Ntag21xStandIn(213, false);
        NdefMessage message = new NdefMessage(NdefRecord.createUri("tel:+3140123"));
        assertEquals(WriteResult.WRITE_OK, FormatTag.writeFormat(blank.discoveryIntent(), message, lib));
        assertEquals(message, read(blank));
    }

    @Test
    public void refusesWhatDoesNotFitOrCannotBeWritten() throws Exception {
        Ntag21xStandIn standIn = new Ntag21xStandIn(213, true);
        // A 200-byte payload is more than the 213 model holds. This check comes before the lock
        // below so that it sees a writable tag.
        NdefMessage tooBig = new NdefMessage(NdefRecord.createMime("application/octet-stream", new byte[200]));
        assertEquals(WriteResult.NO_SPACE, FormatTag.writeFormat(standIn.discoveryIntent(), tooBig, lib));
        try (Ndef ndef = Ndef.get(standIn.tag())) {
            ndef.connect();
            ndef.makeReadOnly();
        }
        NdefMessage message = new NdefMessage(NdefRecord.createUri("https://example.com"));
        assertEquals(WriteResult.WRITE_PROTECTED, FormatTag.writeFormat(standIn.discoveryIntent(), message, lib));
        assertEquals(WriteResult.WRITE_PROTECTED, EraseTag.erase(standIn.discoveryIntent(), lib));
        assertEquals(WriteResult.NO_TAG, EraseTag.erase(new Intent(), lib));
    }

    @Test
    public void eraseLeavesOneEmptyRecord() throws Exception {
        Ntag21xStandIn standIn = new Ntag21xStandIn(215, true);
        FormatTag.writeFormat(standIn.discoveryIntent(), new NdefMessage(NdefRecord.createUri("https://example.com")), lib);
        // A tag that already holds NDEF is emptied in place.
        assertEquals(WriteResult.ERASE_OK_EMPTY_MSG, EraseTag.erase(standIn.discoveryIntent(), lib));
        assertEquals(NdefRecord.TNF_EMPTY, read(standIn).getRecords()[0].getTnf());

        Ntag21xStandIn blank = new Ntag21xStandIn(213, false);
        // A blank tag is formatted instead, and ends the same way, with one TNF_EMPTY record.
        assertEquals(WriteResult.ERASE_OK_FORMATTED, EraseTag.erase(blank.discoveryIntent(), lib));
        assertEquals(NdefRecord.TNF_EMPTY, read(blank).getRecords()[0].getTnf());
    }

    @Test
    public void formatsABlankTagAsNdef() throws Exception {
        Ntag21xStandIn blank = new Ntag21xStandIn(216, false);
        assertNull(Ndef.get(blank.tag()));
        // The -1 is passed as it stands; the check is that a tag Ndef.get could not open now reads
        // one empty record.
        assertEquals(WriteResult.FORMAT_OK, FormatTag.quickFormat(blank.discoveryIntent(), lib, -1));
        assertEquals(NdefRecord.TNF_EMPTY, read(blank).getRecords()[0].getTnf());
    }

    /**
     * On a Type 1 tag, locking sets the static lock bytes, at 70h and 71h (block 0Eh), and
     * leaves the data blocks as they were. The stand-in answers READ (01h), WRITE-E (53h) and
     * WRITE-NE (1Ah) from a Type 1 memory.
     */
    @Test
    public void lockingAType1TagSetsItsLockBytes() throws Exception {
        // 120 bytes, addresses 00h to 77h, enough to reach the lock bytes at 70h and 71h.
        byte[] memory = new byte[0x78];
        Ntag21xStandIn topaz = new Ntag21xStandIn(213, true) {
            @Override
            public TransceiveResult transceive(int handle, byte[] data, boolean raw) {
                int address = data[1] & 0xFF;
                if (data[0] == 0x53) {
                    memory[address] = data[2];
                } else if (data[0] == 0x1A) {
                    // Write-no-erase can only set bits, so it ORs into the byte; any other
                    // command, READ included, changes nothing.
                    memory[address] |= data[2];
                }
                // Every command answers the address and the byte now stored there, so a read and
                // the echo of a write look alike.
                return new TransceiveResult(TransceiveResult.RESULT_SUCCESS, new byte[] {data[1], memory[address]});
            }
        };
        T1T.makeT1TLockReadOnly(topaz.tag());
        // Addresses 0Eh and 0Fh start at zero and must stay so, while 0Bh must end as 0Fh.
        assertEquals(0x0F, memory[0x0B]);
        assertEquals((byte) 0xFF, memory[0x70]);
        assertEquals((byte) 0xFF, memory[0x71]);
        assertEquals(0, memory[0x0E]);
        assertEquals(0, memory[0x0F]);
    }

    /** A Type 3 tag of 14 blocks that answers POLLING (00h), READ (06h) and WRITE (08h). */
    private static Tag felica(byte[][] blocks) {
        Ntag21xStandIn felica = new Ntag21xStandIn(213, true) {
            @Override
            public TransceiveResult transceive(int handle, byte[] data, boolean raw) {
                // length, command, IDm (8), service count and code (3), block count, (80h, block) each, data
                int count = data[1] == 0 ? 0 : data[13];
                // Polling (00h) answers 18 bytes; READ answers 13 header bytes plus 16 per block,
                // so two blocks give 45; WRITE answers the header only.
                byte[] response = new byte[data[1] == 0 ? 18 : 13 + (data[1] == 6 ? 16 * count : 0)];
                response[1] = (byte) (data[1] + 1);
                response[12] = (byte) count;
                for (int i = 0; i < count; i++) {
                    // Each block entry is two bytes from offset 14, 80h then the number, so entry
                    // i's number sits at 15 + 2i.
                    int block = data[15 + 2 * i];
                    if (block >= blocks.length) {
                        // A block past the 14 given sets the status flag, but the loop goes on, so
                        // other blocks in the same command are still served.
                        response[10] = 1; // status flag: no such block
                    } else if (data[1] == 6) {
                        System.arraycopy(blocks[block], 0, response, 13 + 16 * i, 16);
                    } else {
                        // Write data starts after the block list: with one block, the list takes
                        // bytes 14 and 15 and the data bytes 16 to 31.
                        System.arraycopy(data, 14 + 2 * count + 16 * i, blocks[block], 0, 16);
                    }
                }
                return new TransceiveResult(TransceiveResult.RESULT_SUCCESS, response);
            }
        };
        // The Tag is built on the felica object, so every transceive on it lands in the override
        // above.
        return new Tag(new byte[8], new int[] {4}, new Bundle[] {new Bundle()}, 1, 0L, felica);
    }

    /**
     * Sums bytes 0 to 13 as unsigned values; with only bytes 0 and 10 set to 10h and 01h the sum
     * is 11h.
     */
    private static int checksum(byte[] block) {
        int sum = 0;
        for (int i = 0; i < 14; i++) {
            sum += block[i] & 0xFF;
        }
        return sum;
    }

    /**
     * Cleaning a Type 3 tag ends by writing its attribute block (block 0) with the checksum of
     * bytes 0 to 13 in bytes 14 and 15.
     */
    @Test
    public void cleaningAType3TagWritesItsAttributeBlock() throws Exception {
        byte[][] blocks = new byte[14][16];
        T3T.doClean(felica(blocks));
        // Bytes 14 and 15 read big-endian must equal that sum, so a sum of 11h is stored as 00h
        // 11h.
        assertEquals(checksum(blocks[0]), (blocks[0][14] & 0xFF) << 8 | (blocks[0][15] & 0xFF));
    }

    /** Soft read-only clears the write flag (byte 10) of the attribute block and fixes its checksum. */
    @Test
    public void softReadOnlyClearsTheWriteFlagOfAType3TagsAttributeBlock() throws Exception {
        byte[][] blocks = new byte[14][16];
        blocks[0][0] = 0x10;
        blocks[0][10] = 1;
        T3T.makeT3TSoftReadOnly(felica(blocks));
        assertEquals(0, blocks[0][10]);
        assertEquals(checksum(blocks[0]), (blocks[0][14] & 0xFF) << 8 | (blocks[0][15] & 0xFF));
    }

    @Test(expected = IOException.class)
    public void cleaningAType2TagThatLeftTheFieldReportsTheFailure() throws Exception {
        Ntag21xStandIn standIn = new Ntag21xStandIn(213, true);
        Tag tag = standIn.tag();
        // The Tag is taken while the tag is present and only then marked gone, so doClean meets a
        // tag that left the field.
        standIn.present = false;
        T2T.doClean(tag);
    }

    /** A message of 255 bytes or more goes in an NDEF TLV with the three-byte length (FFh, length). */
    @Test
    public void aType2TagTakesAMessageOf255BytesOrMore() throws Exception {
        Ntag21xStandIn standIn = new Ntag21xStandIn(215, true);
        NdefMessage message = new NdefMessage(NdefRecord.createMime("application/octet-stream", new byte[300]));
        T2T.doWriteNdef(standIn.tag(), message);
        assertEquals(message, read(standIn));
    }

    /** A tag that leaves the field while its type is probed reads as an unknown tag. */
    @Test
    public void typingATagThatLeftTheFieldAnswersUnknown() {
        Ntag21xStandIn gone = new Ntag21xStandIn(213, true) {
            @Override
            public TransceiveResult transceive(int handle, byte[] data, boolean raw) {
                return new TransceiveResult(TransceiveResult.RESULT_TAGLOST, null);
            }
        };
        Bundle nfcA = new Bundle();
        nfcA.putShort("sak", (short) 0);
        nfcA.putByteArray("atqa", new byte[] {0x44, 0x00});
        Tag tag = new Tag(new byte[] {0x05, 0x01, 0x02, 0x03}, new int[] {1}, new Bundle[] {nfcA}, 1, 0L, gone);
        assertEquals(CardType.Unknown, lib.getCardType(new Intent().putExtra(NfcAdapter.EXTRA_TAG, tag)));
    }
}
