/*
 * Parses an FCI record whose byte 2 must be 0xC1 into key versions and feature flags. The
 * constructor copies the input, checks the marker and then calls decodeFCIData once, which fills
 * the private fields from fixed offsets 4 to 8; the getters return those fields afterwards.
 * decryptString builds the exception message and the identity type string from the static
 * cipherKey. The static counters and key are shared by every instance rather than held per object.
 */
package com.ralvelor.nfclib.desfire;

import android.view.KeyEvent;
import android.view.ViewConfiguration;

import com.stringcodec.runtime.BlockCipher;
import com.stringcodec.runtime.CharCipherState;
import com.ralvelor.nfclib.exceptions.UsageException;

/**
 * An IdentityFCIInfoForC1Type holds information about FCI as returned by
 * reading a FCI file .
 */
public class IdentityFCIInfoForC1Type
{

	public IdentityFCIInfoForC1Type(byte[] fciData) {

		super();
		// The input is copied so later changes by the caller cannot alter the parsed record; a
		// null array fails here with a NullPointerException.
		this.fciData = new byte[fciData.length];

		System.arraycopy(fciData, 0, this.fciData, 0, fciData.length);

		// Checking the validity of FCI data file
		if ((fciData[2] & 0xff) != 0xC1) {
			// Reached when byte 2, read unsigned, is not 0xC1; the message text comes from
			// decryptString, and an array shorter than 3 bytes fails earlier with an index
			// exception at the marker check.
			int touchSlop = ViewConfiguration.getTouchSlop();
			Object[] messageOut = new Object[1];
			decryptString("", (touchSlop >> 8) + 1, messageOut);
			throw new UsageException(((String) messageOut[0]).intern());
		}

		// decodeFCIData reads indices up to 8, so valid data needs at least 9 bytes, or an
		// ArrayIndexOutOfBoundsException follows the marker check.
		decodeFCIData();
	}

	/***
	 * decode it into variables native to the class
	 */
	private void decodeFCIData() {
		// Byte 4 is widened with its sign, so sizes 0x80 to 0xFF come back negative, e.g. 0x90
		// gives -112.
		mstTokenSize = fciData[4];

		mstAccessKeyVersion = fciData[5];

		offlineTransactionKeyVersion = fciData[6];

		// Byte 8 holds feature bits, 0x02 static-key dynamic encryption, 0x10 static signature and
		// 0x20 ECC dynamic authentication, e.g. 0x32 sets those three; flags are only set here, so
		// a clear bit leaves the field's default false.
		byte mstTypeByte = fciData[8];
		if ((mstTypeByte & 0x01) == 0x01) {
			int step = pendingState + 51;
			currentState = step % 128;
			if (step % 2 == 0) {
				isSecureMessagingSupported = false;
			} else {
				isSecureMessagingSupported = true;
			}
		}

		if ((mstTypeByte & 0x02) == 0x02) {
			isStaticKeyBasedDynamicEncryptionSupported = true;
		}

		if ((mstTypeByte & 0x10) == 0x10)
			isMSTStaticallySigned = true;

		if ((mstTypeByte & 0x20) == 0x20)
			isECCDynamicAuthenticationSupported = true;

		// Byte 7 holds access bits: 0x01 offline transaction key diversified, 0x02 MST access key
		// diversified, 0x80 offline transactions allowed.
		byte mstAccessByte = fciData[7];
		if ((mstAccessByte & 0x01) == 0x01)
			isOfflineTransactionKeyIsDiversified = true;

		if ((mstAccessByte & 0x02) == 0x02) {
			isMSTAccessKeyIsDiversified = true;
			currentState = (pendingState + 89) % 128;
		}

		// identityType gets a derived string only when bits 0x3C of byte 7 are all clear, e.g.
		// 0x83 qualifies while 0x87 does not, leaving the default empty string.
		if ((mstAccessByte & 0x3C) == 0x00) {
			int step = currentState + 119;
			pendingState = step % 128;
			Object[] typeOut = new Object[1];
			if (step % 2 != 0) {
				int deadChar = KeyEvent.getDeadChar(1, 0);
				decryptString("", deadChar, typeOut);
			} else {
				int deadChar = KeyEvent.getDeadChar(0, 0);
				decryptString("", 1 - deadChar, typeOut);
			}
			identityType = ((String) typeOut[0]).intern();
		}

		// The 0xFF mask before testing 0x80 checks the top bit of byte 7 without sign extension
		// getting in the way.
		if (((fciData[7] & 0xFF) & 0x80) == 0x80) {
			isOfflineTransactionIsAllowed = true;
		}

		int step = pendingState + 9;
		currentState = step % 128;
		if (step % 2 == 0) {
			throw null;
		}
	}

	/**
	 * Decodes an obfuscated string of the given length into out[0].
	 */
	private static void decryptString(String str, int length, Object[] out) {
		// Builds a string from cipherKey and the length argument: transform yields a char array
		// whose first four chars act as a key, each later char is XORed with char index mod 4 and
		// mixed, and the result omits those four leading chars.
		int counter = stepCounter;
		int step = counter + 53;
		stepCounterNext = step % 128;
		if (step % 2 == 0) {
			throw null;
		}
		char[] data = null;
		if (str != null) {
			counter += 69;
			stepCounterNext = counter % 128;
			data = str.toCharArray();
		}
		CharCipherState state = new CharCipherState();
		char[] chars = CharCipherState.transform(cipherKey ^ 0x9601c573329c8da2L, data, length);
		state.index = 4;
		while (state.index < chars.length) {
			state.offset = state.index - 4;
			chars[state.index] = MifareDUOXFile.DUOXFileSettings.mixChar(chars[state.index]
					^ chars[state.index % 4], state.offset, cipherKey);
			BlockCipher.advanceIndex(state, state);
		}
		out[0] = new String(chars, 4, chars.length - 4);
	}

	private int mstTokenSize = 0x00;

	private byte mstAccessKeyVersion = 0;

	private byte offlineTransactionKeyVersion = 0;

	private boolean isSecureMessagingSupported = false;

	private boolean isStaticKeyBasedDynamicEncryptionSupported = false;

	private boolean isMSTStaticallySigned = false;

	private boolean isECCDynamicAuthenticationSupported = false;

	private boolean isOfflineTransactionKeyIsDiversified = false;

	private boolean isMSTAccessKeyIsDiversified = false;

	private String identityType = "";

	private boolean isOfflineTransactionIsAllowed = false;

	/**
	 * Private copy taken in the constructor; decodeFCIData reads only this copy.
	 */
	private final byte[] fciData;
	// Control-flow counters and key used by the string decoding
	private static int currentState = 1, pendingState = 0;
	/**
	 * Static, so every instance and decryptString read and update the same values, each change
	 * reduced modulo 128.
	 */
	private static int stepCounterNext = 1, stepCounter = 0;
	/**
	 * XORed with a fixed constant before transform and also passed unchanged to mixChar for every
	 * char.
	 */
	private static long cipherKey = 413630867374731273L;

	/**
	 * Each getter returns a field set by decodeFCIData and also steps the shared static counters.
	 */
	public int getMstTokenSize() {
		currentState = (pendingState + 75) % 128;
		int ret = mstTokenSize;
		pendingState = (currentState + 15) % 128;
		return ret;
	}

	public byte getMstAccessKeyVersion() {
		int step = pendingState + 13;
		currentState = step % 128;
		if (step % 2 == 0) {
			throw null;
		}
		return mstAccessKeyVersion;
	}

	public byte getOfflineTransactionKeyVersion() {
		int state = currentState;
		int step = state + 57;
		pendingState = step % 128;
		byte version = offlineTransactionKeyVersion;
		if (step % 2 != 0) {
			throw new ArithmeticException();
		}
		state += 9;
		pendingState = state % 128;
		if (state % 2 != 0) {
			throw new ArithmeticException();
		}
		return version;
	}

	public boolean isSecureMessagingSupported() {
		int step = pendingState + 45;
		int next = step % 128;
		currentState = next;
		if (step % 2 == 0) {
			throw null;
		}
		boolean bool = isSecureMessagingSupported;
		next += 33;
		pendingState = next % 128;
		if (next % 2 != 0) {
			throw new ArithmeticException();
		}
		return bool;
	}

	public boolean isStaticKeyBasedDynamicEncryptionSupported() {
		int step = currentState + 49;
		pendingState = step % 128;
		if (step % 2 != 0) {
			throw null;
		}
		return isStaticKeyBasedDynamicEncryptionSupported;
	}

	public boolean isMSTStaticallySigned() {
		pendingState = (currentState + 37) % 128;
		boolean bool = isMSTStaticallySigned;
		currentState = (pendingState + 5) % 128;
		return bool;
	}

	public boolean isECCDynamicAuthenticationSupported() {
		int state = pendingState;
		currentState = (state + 1) % 128;
		boolean bool = isECCDynamicAuthenticationSupported;
		currentState = (state + 35) % 128;
		return bool;
	}

	public boolean isOfflineTransactionKeyIsDiversified() {
		int step = pendingState + 125;
		currentState = step % 128;
		boolean bool = isOfflineTransactionKeyIsDiversified;
		if (step % 2 == 0) {
			throw new ArithmeticException();
		}
		return bool;
	}

	public boolean isMSTAccessKeyIsDiversified() {
		int state = pendingState;
		currentState = (state + 31) % 128;
		boolean bool = isMSTAccessKeyIsDiversified;
		currentState = (state + 63) % 128;
		return bool;
	}

	public String getIdentityType() {
		int state = pendingState;
		int step = state + 3;
		currentState = step % 128;
		if (step % 2 == 0) {
			throw null;
		}
		String type = identityType;
		state += 61;
		currentState = state % 128;
		return type;
	}

	public boolean isOfflineTransactionIsAllowed() {
		int state = pendingState;
		currentState = (state + 27) % 128;
		boolean bool = isOfflineTransactionIsAllowed;
		int step = state + 11;
		currentState = step % 128;
		if (step % 2 == 0) {
			throw null;
		}
		return bool;
	}
}
