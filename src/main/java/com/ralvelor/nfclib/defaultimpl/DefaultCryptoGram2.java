/*
 * Wraps one javax.crypto Cipher, chosen at construction for CBC or ECB mode, and uses it for block
 * encryption and decryption, zero or ISO 9797 method 2 padding, a chained CBC-MAC and a CMAC-style
 * MAC. The transformation name, the key algorithm name in createKeyData and several error messages
 * all come from decodeString, which writes its string into a one-element array. Every public
 * crypto method casts the key data to KeyData and re-initialises the shared cipher field before
 * using it, so calls on one instance must not overlap. The static counters are shared by all
 * instances and change as calls run.
 */
package com.ralvelor.nfclib.defaultimpl;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import com.decoder.state.DecodeState2;
import com.ralvelor.nfclib.desfire.EV1PICCKeySettings;
import com.ralvelor.nfclib.desfire.EV3CMFCValuePairConfiguration;
import com.ralvelor.nfclib.exceptions.NotSupportedException;
import com.ralvelor.nfclib.exceptions.NxpNfcLibException;
import com.ralvelor.nfclib.exceptions.SecurityException;
import com.ralvelor.nfclib.interfaces.ICrypto;
import com.ralvelor.nfclib.interfaces.ICryptoGram;
import com.ralvelor.nfclib.interfaces.IKeyData;
import com.ralvelor.nfclib.interfaces.IUtility;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.security.Provider;
import java.util.Arrays;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

class DefaultCryptoGram2 implements ICryptoGram {
	/**
	 * Set only by the CBC and ECB constructor branches; for any other mode it stays null and every
	 * later method that touches it fails with a NullPointerException.
	 */
	Cipher cipher = null;
	/**
	 * Static, so shared by every instance; the % 128 updates keep these counters in 0..127, and
	 * the parity of some sums picks branches in the methods below.
	 */
	private static int nextState = 1, tempState;
	IUtility utility;
	private com.ralvelor.nfclib.interfaces.ICrypto.CryptAlgoMode mode;
	private Provider provider=null;
	private static int state, stateFlag=1;
	/**
	 * Source bytes that decodeString reads from; each entry is XORed with the low byte of a long
	 * constant before it is used.
	 */
	private static byte[] encodedData = {35, -33, -33, -38, -39, -53, 59, -5, -59, 54, -37, 37, -50, 16, -37, 37, -56, -44, -37, 35, -33, -33, -38, -39, -53, 59, -5, -59, 55, 37, 36, -52, 16, -37, 37, -56, -44, -37, -54, 119, -48, -109, 97, 49, -53, 44, -46, -46, 46, -39, -48, -104, 105, -42, 53, -47, 34, 33, -34, 45, -35, -11, -39, 38, 43, -37, -33, -33, -109, 7, -40, 46, -48, 53, -37, -48, 33, 0, -43, 36, -99, 97, 40, 36, -113, 97, 40, -56, 38, 35, 38, -118, 46, -42, 102, 37, 43, -36, -45, 34, -46, 35, 38, -39, -34, -109, 118, -33, -37, -108, 119, -48, -109, 102, 47, -35, 46, -43, 34, -105, 119, -48, -37, -50, -37, 37, -56, -44, -37, -42, 53, -15, 2, 33, -34, 45, -35, -11, 42, -44, -37, -51, 17, 35, -57, 51, 39, -62, 4, 34, -16, -39, 39, -38, -9, -38, -38, -38, -38, -38, -38, -38}; 

	/**
	 * Builds the cipher eagerly, so an unsupported transformation fails here rather than on the
	 * first encrypt. Provider and padding exceptions are rethrown as the library's own
	 * SecurityException, not java.lang.SecurityException.
	 */
	public DefaultCryptoGram2(ICrypto.CryptAlgoMode mode, IUtility utility) {
		this.utility = utility;
		this.mode = mode;
		switch (this.mode) {

		case CBC:

			try {
				float fraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
				Object[] result = new Object[1];
				decodeString((short) View.resolveSizeAndState(0, 0, 0), 17 - (ViewConfiguration.getEdgeSlop() >> 16), (byte) (fraction > 0.0F ? 1 : fraction == 0.0F ? 0 : -1), -481275383 - (ViewConfiguration.getScrollBarSize() >> 8), ((android.os.Process.getThreadPriority(0) + 20) >> 6) + 1274097754, result);
				// The decoded name is read back from result[0] and interned before it is passed to
				// Cipher.getInstance.
				cipher = Cipher.getInstance(((String) result[0]).intern());
				// The break sits inside the try; without it a successful CBC setup would fall
				// through into the ECB case and replace the cipher.
				break;			
			} catch (NoSuchAlgorithmException e) {
				throw new SecurityException(e.getMessage());
			} catch (NoSuchPaddingException e) {
				throw new SecurityException(e.getMessage());
			}
		case ECB :
			try {
				Object[] result = new Object[1];
				decodeString((short) Drawable.resolveOpacity(0, 0), TextUtils.getTrimmedLength("") + 17, (byte) (Long.signum(android.os.Process.getElapsedCpuTime()) - 1), Color.green(0) - 481275383, Long.signum(ViewConfiguration.getGlobalActionKeyTimeout()) + 1274097772, result);
				cipher = Cipher.getInstance(((String) result[0]).intern());
				break;
			} catch (NoSuchAlgorithmException e) {
				throw new SecurityException(e.getMessage());
			} catch (NoSuchPaddingException e) {
				throw new SecurityException(e.getMessage());
			}
		// Any other mode leaves cipher null, because no case assigns it.
		default :
		}
	}


	/**
	 * Encrypts all of data in one doFinal call. The key must be a KeyData, since the cast fails
	 * for any other IKeyData implementation.
	 */
	@Override
	public final byte[] encrypt(IKeyData keyData,
			byte[] initialVector,
			byte[] data) {

		byte[] encryptedData = null;
		Key key = ((KeyData)keyData).key;

		if (initialVector == null) {
			state = (nextState+9) % 128;
			// A null IV becomes a fresh all-zero block as long as the cipher block, for example 16
			// zero bytes for a 16-byte block cipher.
			initialVector = new byte[cipher.getBlockSize()];
			state = (nextState+71) % 128;
		}

		// The spec is built in both modes but passed to init only for CBC; ECB ignores it.
		IvParameterSpec ivParam = new IvParameterSpec(initialVector);
		try {
			if (mode == ICrypto.CryptAlgoMode.CBC) {
				cipher.init(Cipher.ENCRYPT_MODE, key, ivParam);
			}
			else {
				cipher.init(Cipher.ENCRYPT_MODE, key);
			}

		} catch (InvalidKeyException e) {
			throw new SecurityException(e.getMessage());
		} catch (InvalidAlgorithmParameterException e) {
			throw new SecurityException(e.getMessage());
		}
		try {
			encryptedData = cipher.doFinal(data);
		} catch (IllegalBlockSizeException e) {
			throw new SecurityException(e.getMessage());
		} catch (BadPaddingException e) {
			throw new SecurityException(e.getMessage());
		}

		return encryptedData;
	}


	/**
	 * Mirrors encrypt: the same KeyData cast, a zero-block IV when none is given, and a single
	 * doFinal over the whole input.
	 */
	@Override
	public final byte[] decrypt(IKeyData keyData,
			byte[] initialVector,
			byte[] data) {

		byte[] decryptedData = null;
		Key key = ((KeyData)keyData).key;

		if (initialVector == null) {
			state = (nextState+19) % 128;
			initialVector = new byte[cipher.getBlockSize()];
		}

		IvParameterSpec ivParam = new IvParameterSpec(initialVector);

		try {
			if (mode != ICrypto.CryptAlgoMode.CBC) {
				// Non-CBC modes initialise with the key alone, so the IV argument has no effect
				// here.
				cipher.init(Cipher.DECRYPT_MODE, key);
				nextState = (state+39) % 128;
			}else {
				int next = state + 95;
				nextState = next % 128;
				if (next % 2 == 0) {
					cipher.init(Cipher.WRAP_MODE, key, ivParam);
				} else {
					cipher.init(Cipher.DECRYPT_MODE, key, ivParam);
				}
			}

		} catch (InvalidKeyException e) {
			throw new SecurityException(e.getMessage());
		} catch (InvalidAlgorithmParameterException e) {
			throw new SecurityException(e.getMessage());
		}
		try {
			decryptedData = cipher.doFinal(data);
		} catch (IllegalBlockSizeException e) {
			throw new SecurityException(e.getMessage());
		} catch (BadPaddingException e) {
			throw new SecurityException(e.getMessage());
		}

		return decryptedData;
	}


	/**
	 * Chains every padded block through the cipher and returns the last output as the MAC. In CBC
	 * mode each doFinal resets the cipher to the zero IV, so each one-block call acts as a plain
	 * block encryption of the running value XORed with the next block.
	 */
	@Override
	public final byte[] computeCbcMac(IKeyData keyData, byte[] data) {
		Key key = ((KeyData)keyData).key;
		// This array doubles as the running chain value; with empty data the loop never runs and
		// the zero block is returned.
		byte[] initialVector = new byte[cipher.getBlockSize()];
		IvParameterSpec ivParam = new IvParameterSpec(initialVector);

		try {
			if (mode == ICrypto.CryptAlgoMode.CBC) {
				cipher.init(Cipher.ENCRYPT_MODE, key, ivParam);
				state = (nextState+117) % 128;
			}
			else {
				cipher.init(Cipher.ENCRYPT_MODE, key);
			}
		} catch (InvalidKeyException e) {
			throw new SecurityException(e.getMessage());
		} catch (InvalidAlgorithmParameterException e) {
			throw new SecurityException(e.getMessage());
		}

		int blockSize = cipher.getBlockSize();
		// Zero padding rounds the input up to whole blocks, e.g. 20 bytes with a 16-byte block
		// become 32, giving two chain steps.
		byte[] paddedData = pad(data, PaddingMethod.ZERO_PADDING, 0);
		for (int i = 0; i < paddedData.length; ) {
			try {
				initialVector = cipher.doFinal(utility.xor(
						initialVector,
						Arrays.copyOfRange(paddedData, i, i+blockSize)
						)
						);
			} catch (IllegalBlockSizeException e) {
				throw new SecurityException(e.getMessage());
			} catch (BadPaddingException e) {
				throw new SecurityException(e.getMessage());
			}
			int next = nextState + 101;
			state = next % 128;
			if (next % 2 != 0) {
				i -= blockSize;
			} else {
				i += blockSize;
			}
			nextState = (state+19) % 128;
		}

		return initialVector;
	}


	/**
	 * Pads data to a whole number of cipher blocks, reserving unusedBytes of extra space after the
	 * data before the padding length is worked out.
	 */
	@Override
	public final byte[] pad(byte[] data,
			ICryptoGram.PaddingMethod paddingMethod,
			int unusedBytes) {

		if (data == null) {
			int next = nextState + 89;
			state = next % 128;
			if (next % 2 != 0) {
				throw new ArithmeticException();
			}
			next = state + 115;
			nextState = next % 128;
			if (next % 2 == 0) {
				throw null;
			}
			return data;
		} else if (data.length == 0) {
			// An empty array is returned as the same object, with no padding added.
			return data;
		}
		int blockLength = cipher.getBlockSize();
		if (blockLength != 0) {
			// bytes needed to fill up the last block, 0 when already aligned
			int padLength = (blockLength - (data.length + unusedBytes) % blockLength) % blockLength;
			switch (paddingMethod) {
			// Always returns a new array, even when padLength is 0; every byte past the copied
			// data, including the unusedBytes area, is zero.
			case ZERO_PADDING: {
				byte[] initializeData = new byte[data.length + unusedBytes
												 + padLength];
				System.arraycopy(data, 0, initializeData, 0, data.length);
				return initializeData;
			}
			case ISO9797_M2: {
				if (padLength > 0) {
					byte[] initializeData = new byte[data.length
													 + unusedBytes + padLength];
					System.arraycopy(data, 0, initializeData, 0,
							data.length);
					// The 0x80 marker goes right after the data, ahead of any unusedBytes area,
					// and the zeros after it finish the block.
					initializeData[data.length] = (byte) 0x80;
					return initializeData;
				}
				// Data that already fills whole blocks comes back unchanged; no extra padding
				// block is added.
				return data;
			}
			default: {
				return data;
			}
			}
		} else {
			float fraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
			float fraction1 = TypedValue.complexToFraction(0, 0.0F, 0.0F);
			Object[] result = new Object[1];
			decodeString((short) (ViewConfiguration.getKeyRepeatTimeout() >> 16), 23 - Long.compare(SystemClock.currentThreadTimeMillis(), -1L), (byte) (fraction > 0.0F ? 1 : fraction == 0.0F ? 0 : -1), -481275384 - TextUtils.indexOf("", "", 0, 0), 1274097792 - (fraction1 > 0.0F ? 1 : fraction1 == 0.0F ? 0 : -1), result);
			throw new NxpNfcLibException(((String) result[0]).intern());
		}
	}


	@Override
	public final int getBlockSize() {
		state = (nextState+67) % 128;
		if ((nextState+67) % 2 != 0) {
			cipher.getBlockSize();
			throw null;
		}
		int blockSize = this.cipher.getBlockSize();
		state = (nextState+11) % 128;
		if ((nextState+11) % 2 != 0) {
			throw new ArithmeticException();
		}
		return blockSize;
	}


	/**
	 * Never returns a value: it builds a message and always ends by throwing
	 * NotSupportedException.
	 */
	@Override
	public final byte[] process(IKeyData keyData,
			byte[] initialVector,
			byte[] data) {

		Object[] result = new Object[1];
		decodeString((short) View.resolveSizeAndState(0, 0, 0), View.MeasureSpec.makeMeasureSpec(0, 0) + 60, (byte) (1 - Long.compare(SystemClock.currentThreadTimeMillis(), -1L)), View.resolveSize(0, 0) - 481275367, (android.os.Process.myTid() >> 22) + 1274097816, result);
		throw new NotSupportedException(((String) result[0]).intern());
	}

	/**
	 * Wraps the raw key bytes in a SecretKeySpec, whose constructor rejects null or empty bytes
	 * with IllegalArgumentException. The result is the KeyData that the other methods cast back.
	 */
	@Override
	public final IKeyData createKeyData(byte[] keyBytes) {
		float complexFloat = TypedValue.complexToFloat(0);
		Object[] result = new Object[1];
		decodeString((short) KeyEvent.getDeadChar(0, 0), 3 - ExpandableListView.getPackedPositionType(0L), (byte) (Long.signum(ViewConfiguration.getZoomControlsTimeout()) - 1), -481275383 - Color.argb(0, 0, 0, 0), (complexFloat > 0.0F ? 1 : complexFloat == 0.0F ? 0 : -1) + 1274097878, result);
		SecretKeySpec key = new SecretKeySpec(keyBytes, ((String) result[0]).intern());
		KeyData keyData = new KeyData();
		keyData.key = key;
		return keyData;
	}

	/**
	 * Follows the CMAC scheme: derive subkeys from the encryption of an all-zero block, mask the
	 * last block with K1 or K2, then chain all blocks through the cipher. A caller-supplied iv
	 * becomes the starting chain value; a null iv starts from zero.
	 */
	@Override
	public byte[] computeCmac(IKeyData keyData, byte[] data,
			byte[] iv) {
		byte[] calculatedIV = null;
		int blockSize = 0;
		Key key = ((KeyData)keyData).key;
		blockSize = cipher.getBlockSize();

		if (iv == null) {
			iv = new byte[cipher
						  .getBlockSize()];
			Arrays.fill(iv, (byte) 0x00);
		}

		byte[] paddedData = pad(data, PaddingMethod.ZERO_PADDING, 0);
		if (paddedData.length == 0) {
			// Empty input still needs one block, which is then marked with 0x80 at index 0 and
			// masked with K2.
			paddedData = new byte[blockSize];
		}

		byte[] k1 = new byte[blockSize];
		byte[] k2 = new byte[blockSize];

		try {
			cipher.init(Cipher.ENCRYPT_MODE, key);

		} catch (InvalidKeyException e) {
			throw new SecurityException(e.getMessage());
		}

		try {
			// L is the cipher output for one all-zero block, the base for both subkeys.
			byte[] l = cipher.doFinal(new byte[blockSize]);
			System.arraycopy(utility.shiftLeft(l), 0, k1, 0, blockSize);

			byte MSB = l[0];
			// When L's top bit is set, Rb is XORed into the last byte of K1: 0x87 for 16-byte
			// blocks and 0x1B for any other size, such as 8-byte blocks.
			if ((MSB & 0x80) != 0) {
				byte b = k1[blockSize - 1];
				int Rb;
				if (blockSize == 16) {
					state = (nextState+33) % 128;
					Rb = 0x87;
				} else {
					Rb = 0x1B;
				}
				b ^= Rb;
				k1[blockSize - 1] = b;
			}

			// A non-empty input that fills whole blocks has its last block masked with K1; any
			// other input takes the padded path with K2.
			if (data.length != 0 && data.length % blockSize == 0) {
				byte[] blockEncrypt = utility.xor(Arrays.copyOfRange(paddedData, paddedData.length - blockSize,
						paddedData.length), k1);
				System.arraycopy(blockEncrypt, 0, paddedData, paddedData.length - blockSize, blockSize);
			} else {
				// Because data is not aligned here, index data.length is always inside paddedData;
				// e.g. 20 bytes with a 16-byte block put 0x80 at index 20 of 32.
				paddedData[data.length] = (byte) 0x80;

				// K2 comes from K1 by the same shift-and-reduce rule that produced K1 from L.
				System.arraycopy(utility.shiftLeft(k1), 0, k2, 0, blockSize);

				byte MSB1;
				MSB1 = k1[0];

				if ((MSB1 & 0x80) != 0) {
					byte b = k2[blockSize - 1];
					int Rb = 0x87;
					if (blockSize == 16) {
						int next = state + 65;
						nextState = next % 128;
						if (next % 2 == 0) {
							Rb = 19143;
						}
					} else {
						Rb = 0x1B;
					}
					b ^= Rb;
					k2[blockSize - 1] = b;
				}

				byte[] blockEncrypt = utility.xor(Arrays.copyOfRange(paddedData, paddedData.length - blockSize,
						paddedData.length), k2);
				System.arraycopy(blockEncrypt, 0, paddedData, paddedData.length - blockSize, blockSize);
			}

			// Each step encrypts the running value XORed with the next block, so the last
			// iteration leaves the MAC in iv.
			for (int i = 0; i < paddedData.length;) {
				nextState = (state+123) % 128;
				iv = cipher.doFinal(utility.xor(iv,
						Arrays.copyOfRange(paddedData, i, i + blockSize)));
				i += blockSize;
			}

			calculatedIV = iv;
		} catch (IllegalBlockSizeException e) {
			throw new SecurityException(e.getMessage());
		} catch (BadPaddingException e) {
			throw new SecurityException(e.getMessage());
		}

		return calculatedIV;
	}

	// Decodes a string from encodedData and stores it in objectArray[0].
	private static void decodeString(short k, int length, byte j, int length1, int j1, Object[] objectArray) {
		// The result goes back through objectArray rather than a return value, so every caller
		// reads result[0] after the call.
		DecodeState2 decodeState = new DecodeState2();
		StringBuilder stringBuilder = new StringBuilder();
		int value = EV1PICCKeySettings.Builder.o(length, -777401383);
		int count = (value == -1 ? 1 : 0);
		int value1;
		if (count != 0) {
			byte[] bytes = encodedData;
			if (bytes != null) {
					stateFlag = (tempState + 95) % 128;
				int length2 = bytes.length;
				byte[] bytes1 = new byte[length2];
				int i = 0;
				while (i < length2) {
					int next = tempState + 85;
					stateFlag = next % 128;
					if (next % 2 == 0) {
						bytes1[i] = EV1PICCKeySettings.Builder.l(bytes[i]);
						continue;
					}
					bytes1[i] = EV1PICCKeySettings.Builder.l(bytes[i]);
					i++;
				}
				bytes = bytes1;
			}
			bytes.getClass();
			value1 = (byte) (encodedData[(EV1PICCKeySettings.Builder.o(j1, 1705444476))] ^ 0x5a064b4dd1a9cbdaL);
			value1 = ((byte) (value1 + 3));
		} else {
			value1 = value;
		}
		// Characters are produced only for a positive length; otherwise the builder stays empty.
		if (value1 > 0) {
			decodeState.index = j1 + value1 - 1274097756 + count;
			StringBuilder stringBuilder1 = (StringBuilder) EV3CMFCValuePairConfiguration.m(decodeState, length1, -855218719, stringBuilder);
			stringBuilder1.append(decodeState.currentChar);
			decodeState.previousChar = decodeState.currentChar;
			byte[] bytes = encodedData;
			if (bytes != null) {
				int base64 = (stateFlag + 33) % 128;
				tempState = base64;
				int length2 = bytes.length;
				byte[] bytes1 = new byte[length2];
				stateFlag = (base64 + 13) % 128;
				for (int i = 0; i < length2; i++) {
					bytes1[i] = (byte) (bytes[i] ^ 0x5a064b4dd1a9cbdaL);
				}
				bytes = bytes1;
			}
			if (bytes != null) {
				value = 1;
			} else {
				value = 0;
			}
			decodeState.position = 1;
			while (decodeState.position < value1) {
				if (value == 0) {
					decodeState.index--;
					throw null;
				}
				// Reads encodedData backwards from decodeState.index, one byte per output
				// character.
				byte decoded = (byte) (encodedData[(decodeState.index)--] ^ 0x5a064b4dd1a9cbdaL);
				// Each character builds on the one before it, so they must be produced in order
				// starting from the first appended character.
				decodeState.currentChar = (char) (decodeState.previousChar + ((byte) (decoded + k) ^ j));
				stringBuilder.append(decodeState.currentChar);
				decodeState.previousChar = decodeState.currentChar;
				decodeState.position = (decodeState.position + 1);
				stateFlag = ((tempState + 31) % 128);
			}
		}
		// Always stores a string, an empty one when nothing was appended, so callers never find
		// null here.
		objectArray[0] = stringBuilder.toString();
	}

}
