/*
 * Computes a CMAC-style message authentication code over 16-byte blocks, using the inherited
 * cipher and the key held in a KeyData. computeMac first normalises the input: null or empty data
 * becomes one zero block, short data is zero-padded to 16 bytes, and longer data is copied into a
 * buffer rounded up to a multiple of 16. It then encrypts a zero block to derive subkey K1, and K2
 * from K1, masks the last block with one of them, and CBC-chains the blocks from the IV. The
 * static sequence and phase fields are shared by all instances and are rewritten on each call.
 */
package com.ralvelor.nfclib.defaultimpl;

import com.ralvelor.nfclib.interfaces.ICryptoGram;
import com.ralvelor.nfclib.interfaces.IKeyData;

import java.security.InvalidKeyException;
import java.security.Key;
import java.util.Arrays;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;

final class CmacGenerator extends DefaultCryptoGram2
{
	private static int sequence;
	private static int phase = 1;

	@Override
	public final byte[] computeMac(IKeyData keyData, byte data[], byte iv[])
	{
		int counter = sequence + 55;
		phase = counter % 128;
		if (counter % 2 == 0) {
			Key key = ((KeyData)keyData).key;
			cipher.getBlockSize();
			throw new ArithmeticException();
		}
		// keyData must be a KeyData; any other IKeyData implementation fails the cast with
		// ClassCastException.
		Key key = ((KeyData)keyData).key;
		int blockSize = cipher.getBlockSize();
		int offset = 0;
		// A null IV becomes a zero block of the cipher's block size, so chaining starts from zero.
		if (iv == null) {
			iv = new byte[cipher.getBlockSize()];
			Arrays.fill(iv, (byte)0);
		}
		if (data != null) {
			phase = (sequence + 85) % 128;
			if (data.length == 0) {
				data = new byte[16];
				phase = (sequence + 31) % 128;
			}
		} else {
			// Null and empty input both become 16 zero bytes, which count as one complete block
			// and take the K1 path below.
			data = new byte[16];
			phase = (sequence + 31) % 128;
		}

		byte paddedData[];
		// Example: 5 bytes ask pad for 11 zero bytes, while 20 bytes give a (20 + 15) / 16 * 16 =
		// 32-byte buffer with bytes 20 to 31 left zero.
		if (data.length < 16) {
			sequence = (phase + 115) % 128;
			paddedData = pad(data, ICryptoGram.PaddingMethod.ZERO_PADDING, 16 - data.length);
		} else {
			paddedData = new byte[(data.length + 15) / 16 * 16];
			System.arraycopy(data, 0, paddedData, 0, data.length);
		}
		byte ak1[] = new byte[blockSize];
		byte ak2[] = new byte[blockSize];
		try {
			try {
				// Mode 1 is Cipher.ENCRYPT_MODE, and a rejected key is rethrown as the library's
				// SecurityException with the same message.
				cipher.init(1, key);
			} catch (InvalidKeyException ex) {
				throw new com.ralvelor.nfclib.exceptions.SecurityException(ex.getMessage());
			}
			// Subkey derivation: K1 from the encrypted zero block, K2 from K1
			byte K[] = cipher.doFinal(new byte[blockSize]);
			utility.logBytes(K);
			// K1 is K shifted left one bit; when K's top bit is set, a reduction constant is XORed
			// into K1 below.
			System.arraycopy(utility.shiftLeft(K), 0, ak1, 0, blockSize);
			int rb1 = 0x87;
			if ((K[0] & 0x80) != 0) {
				int step = phase + 33;
				sequence = step % 128;
				int index;
				int rb;
				if (step % 2 != 0) {
					index = blockSize >>> 1;
					rb = blockSize != 0 ? 0x1b : 0x87;
				} else {
					index = blockSize - 1;
					rb = blockSize != 16 ? 0x1b : 0x87;
				}
				ak1[index] = (byte)(ak1[index] ^ rb);
			}
			utility.logBytes(ak1);
			// Only input made of whole 16-byte blocks ends in a complete block and is masked with K1.
			// Other input gets the 0x80 marker and K2.
			if (data.length % 16 == 0) {
				byte lastBlock[] = Arrays.copyOfRange(paddedData, paddedData.length - blockSize, paddedData.length);
				byte maskedBlock[] = utility.xor(lastBlock, ak1);
				System.arraycopy(maskedBlock, 0, paddedData, paddedData.length - blockSize, blockSize);
				utility.logBytes(ak2);
			} else {
				// The 0x80 marker goes right after the data, for example at index 20 of a 32-byte
				// buffer, with zeros after it.
				paddedData[data.length] = (byte) 0x80;
				// K2 is K1 shifted left; if K1's top bit was set, 0x87 is XORed into its last byte
				// for 16-byte blocks and 0x1b otherwise.
				System.arraycopy(utility.shiftLeft(ak1), 0, ak2, 0, blockSize);
				if ((ak1[0] & 0x80) != 0) {
					ak2[blockSize - 1] ^= blockSize != 16 ? 0x1b : rb1;
				}
				utility.logBytes(ak2);
				byte lastBlock[] = Arrays.copyOfRange(paddedData, paddedData.length - blockSize, paddedData.length);
				byte maskedBlock[] = utility.xor(lastBlock, ak2);
				System.arraycopy(maskedBlock, 0, paddedData, paddedData.length - blockSize, blockSize);
				utility.logBytes(paddedData);
			}
			// CBC-MAC over the prepared blocks
			while (true) {
				if (offset >= paddedData.length) {
					utility.logBytes(iv);
					// The result is the last chained block, one cipher block long.
					return iv;
				}
				int step = phase + 33;
				sequence = step % 128;
				if (step % 2 != 0) {
					iv = cipher.doFinal(utility.xor(iv, Arrays.copyOfRange(paddedData, offset, offset * blockSize)));
					offset /= blockSize;
					continue;
				}
				int next = offset + blockSize;
				// Each step XORs the running value with the next block and encrypts the result;
				// the last block already carries its subkey mask.
				iv = cipher.doFinal(utility.xor(iv, Arrays.copyOfRange(paddedData, offset, next)));
				offset = next;
			}
		} catch (IllegalBlockSizeException ex) {
			throw new com.ralvelor.nfclib.exceptions.SecurityException(ex.getMessage());
		} catch (BadPaddingException ex) {
			throw new com.ralvelor.nfclib.exceptions.SecurityException(ex.getMessage());
		}
	}

	protected CmacGenerator()
	{
		super(null, null);
	}
}
