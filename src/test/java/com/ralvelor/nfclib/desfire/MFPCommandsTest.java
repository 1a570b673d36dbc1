/*
 * Checks how MFPUpdateBinaryCommand splits a long write into ISO 7816 APDUs, with each
 * generateAPDU call returning the next chunk. The offset carried in P1 and P2 advances by the
 * chunk size, and a short file ID keeps every chunk addressed to that file.
 */
package com.ralvelor.nfclib.desfire;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * Prime commands of the MIFARE Plus family: the APDUs they build, chunk by chunk.
 */
public class MFPCommandsTest {

    @Test
    public void longUpdateBinaryWritesEachChunkAfterTheOneBefore() {
        // Null file ID, start offset 16 and 600 bytes give three chunks, the first at offset 16.
        MFPUpdateBinaryCommand update = new MFPUpdateBinaryCommand(null, 16, new byte[600]);
        update.generateAPDU(MFPCard.APDUFormat.ISO7816);
        MIFAREPrimeAPDU second = update.generateAPDU(MFPCard.APDUFormat.ISO7816);
        // 16 + 248 = 264 = 0x0108
        assertEquals(0x01, second.getP1());
        assertEquals(0x08, second.getP2());
        MIFAREPrimeAPDU third = update.generateAPDU(MFPCard.APDUFormat.ISO7816);
        // 16 + 496 = 512 = 0x0200
        assertEquals(0x02, third.getP1());
        assertEquals(0x00, third.getP2());
    }

    @Test
    public void longUpdateBinaryOfAShortFileIdSendsEveryChunkToThatFile() {
        MFPUpdateBinaryCommand update = new MFPUpdateBinaryCommand(new byte[] { 0x03, 0x01 }, 0, new byte[300]);
        // P1 83 is bit 8 set over short file ID 03. The 300 bytes need two chunks, and both must
        // carry it.
        assertEquals((byte) 0x83, update.generateAPDU(MFPCard.APDUFormat.ISO7816).getP1());
        assertEquals((byte) 0x83, update.generateAPDU(MFPCard.APDUFormat.ISO7816).getP1());
    }
}
