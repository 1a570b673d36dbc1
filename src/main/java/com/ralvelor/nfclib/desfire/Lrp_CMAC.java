/*
 * Computes a CMAC with LRP as the block function, the key and updated key index being fixed at
 * construction. doMac derives K1 from the encryption of a zero block and K2 by doubling K1, then
 * chains the full blocks. The last block is masked with K1 when it is full, or padded with 0x80
 * and masked with K2 otherwise.
 */
package com.ralvelor.nfclib.desfire;

import java.util.Arrays;

/**
 * CMAC (NIST SP 800-38B) with the LRP evaluation as its block function: a block X is
 * EvalLRP(P, UK, X, final) over its 32 nibbles, under the updated key chosen by the index.
 */
class Lrp_CMAC extends Lrp_Eval {

	Lrp_CMAC(byte[] key, int updatedKeyIndex) {
		super(key);
		generateSecretPlaintexts(updatedKeyIndex);
	}

	byte[] doMac(byte[] message) {
		byte[] k1 = doubleBlock(encryptBlock(new byte[16]));
		byte[] k2 = doubleBlock(k1);
		int length = message == null ? 0 : message.length;
		// A null or empty message counts as one incomplete block, so last becomes 0x80 then zeros,
		// masked with K2. A 20-byte message gives two blocks, the last holding bytes 16 to 19 and
		// then 0x80.
		int blocks = length == 0 ? 1 : (length + 15) / 16;
		boolean complete = length != 0 && length % 16 == 0;
		byte[] last = new byte[16];
		int lastStart = (blocks - 1) * 16;
		if (complete) {
			System.arraycopy(message, lastStart, last, 0, 16);
			xorInto(last, k1);
		} else {
			System.arraycopy(message == null ? new byte[0] : message, lastStart, last, 0, length - lastStart);
			last[length - lastStart] = (byte) 0x80;
			xorInto(last, k2);
		}
		byte[] state = new byte[16];
		for (int i = 0; i < blocks - 1; i++) {
			xorInto(state, Arrays.copyOfRange(message, i * 16, i * 16 + 16));
			state = encryptBlock(state);
		}
		xorInto(state, last);
		return encryptBlock(state);
	}

	private byte[] encryptBlock(byte[] block) {
		return doEval(block, 32, true);
	}

	/**
	 * Shifts the 128-bit block left by one bit, carrying the top bit of the next byte into each
	 * byte. When the dropped top bit was set, 0x87 is XORed into the last byte.
	 */
	private static byte[] doubleBlock(byte[] block) {
		byte[] result = new byte[16];
		for (int i = 0; i < 16; i++) {
			int next = i < 15 ? (block[i + 1] & 0xFF) >>> 7 : 0;
			result[i] = (byte) ((block[i] << 1) | next);
		}
		if ((block[0] & 0x80) != 0) {
			result[15] ^= (byte) 0x87;
		}
		return result;
	}

	private static void xorInto(byte[] target, byte[] source) {
		for (int i = 0; i < 16; i++) {
			target[i] ^= source[i];
		}
	}
}
