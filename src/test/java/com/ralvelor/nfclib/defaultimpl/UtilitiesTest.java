/*
 * Checks three helpers of the default IUtility: the CRC-32 variant DESFire uses, the one-bit left
 * shift behind CMAC subkeys, and little-endian integer conversion.
 */
package com.ralvelor.nfclib.defaultimpl;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.ralvelor.nfclib.interfaces.IUtility;

import java.nio.charset.StandardCharsets;

import org.junit.Test;

public class UtilitiesTest {

    private final IUtility utility = new Utilities();

    @Test
    public void crc32IsTheDesfireVariantWithoutFinalInversion() {
        // CRC-32/JAMCRC check value of "123456789"
        assertEquals(0x340BC6D9, utility.computeCrc32("123456789".getBytes(StandardCharsets.US_ASCII)));
    }

    @Test
    public void cmacSubkeyShiftCarriesBitsAcrossBytes() {
        // NIST SP 800-38B, AES-128 example: L = AES(K, 0^128), K1 = L << 1 (before the 0x87 fold)
        byte[] l = utility.hexToBytes("7df76b0c1ab899b33e42f047b91b546f");
        // Each byte takes in the top bit of the byte after it: 7d shifted gives fa, and f7's set
        // top bit turns that into fb.
        assertArrayEquals(utility.hexToBytes("fbeed618357133667c85e08f7236a8de"), utility.shiftLeft(l));
    }

    @Test
    public void numbersAreLittleEndianBothWays() {
        // The second argument fixes the output length, and the least significant byte 56 comes
        // first.
        assertArrayEquals(new byte[]{0x56, 0x34, 0x12}, utility.intToBytes(0x123456, 3));
        assertEquals(0x123456, utility.bytesToInt(new byte[]{0x56, 0x34, 0x12}));
    }
}
