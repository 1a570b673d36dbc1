package com.ralvelor.nfclib.desfire;

/**
 * Names shared by the prime (DESFire Light, NTAG 424 DNA) command stack. The static methods are
 * string-decoder helpers whose tables are not in the project.
 */
public class MFPCard {

	/**
	 * Communication mode of a prime command or file: 0 plain, 1 MAC, 3 encrypted.
	 */
	public enum CommunicationMode {
		Plain, MAC, Encrypted, Unknown
	}

	/**
	 * Prime commands are sent ISO 7816-4 wrapped (CLA 0x90).
	 */
	public enum APDUFormat {
		ISO7816
	}

	public enum AuthState {
		NoAuth, AESAuthMode, LRPAuthMode, Unknown
	}

	public enum KeyType {
		AES, Unknown
	}

	public enum RandomIDType {
		ISOCompliantRandomID, LegacyRandomID
	}

	public enum HardwareOption {
		StandardBackModulation, StrongBackModulation
	}

	MFPCard() {
	}

	public static long e(long value, int index, long key, char seed) {
		throw new IllegalStateException("decoder table not in the project");
	}

	public static long decodeChar(long value, int index, long key, char seed) {
		return e(value, index, key, seed);
	}

	public static long decodeCharValue(long value, int index, long key, char seed) {
		return e(value, index, key, seed);
	}

	public static long decodeSymbol(long value, int index, long key, char seed) {
		return e(value, index, key, seed);
	}

	public static long decodeValue(long value, int index, long key, char seed) {
		return e(value, index, key, seed);
	}

	public static long decryptChar(long value, int index, long key, char seed) {
		return e(value, index, key, seed);
	}

	public static long mixChar(long value, int index, long key, char seed) {
		return e(value, index, key, seed);
	}

	public static long mixCode(long value, int index, long key, char seed) {
		return e(value, index, key, seed);
	}

	public static long scramble(long value, int index, long key, char seed) {
		return e(value, index, key, seed);
	}

	public static long transform(long value, int index, long key, char seed) {
		return e(value, index, key, seed);
	}

	public static long transformChar(long value, int index, long key, char seed) {
		return e(value, index, key, seed);
	}
}
