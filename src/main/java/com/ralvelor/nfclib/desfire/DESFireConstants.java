package com.ralvelor.nfclib.desfire;

/**
 * NFC Forum Type 4 Tag identifiers of the NDEF application on DESFire cards.
 */
public final class DESFireConstants {

	/**
	 * Which ISO file level is selected: the master file, an application (DF) or a file (EF).
	 */
	public enum SELECTED_ISO_FILE_TYPE {
		MF, DF, EF
	}

	/** NDEF application name (NFC Forum T4T v2). */
	public static final byte[] NDEF_APP_DFNAME = { (byte) 0xD2, 0x76, 0x00, 0x00, (byte) 0x85, 0x01, 0x01 };
	public static final byte[] NDEF_APP_FID = { (byte) 0xE1, 0x10 };
	/** Capability container file. */
	public static final byte[] NDEF_FID_CC = { (byte) 0xE1, 0x03 };
	/** NDEF message file. */
	public static final byte[] NDEF_FID_DATA = { (byte) 0xE1, 0x04 };

	private DESFireConstants() {
	}
}
