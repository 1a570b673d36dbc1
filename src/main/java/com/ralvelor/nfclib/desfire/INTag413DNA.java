/*
 * Covers the NTAG 413 DNA commands: version, signature and card details, configuration and NFC
 * counters, file settings, AES first and non-first authentication with optional diversification
 * input, native and ISO data access, NDEF, key change, SUN MAC verification and originality
 * checks.
 */
package com.ralvelor.nfclib.desfire;

import com.ralvelor.nfclib.interfaces.ICard;
import com.ralvelor.nfclib.interfaces.IKeyData;
import com.ralvelor.nfclib.interfaces.IReader;
import com.ralvelor.nfclib.ndef.INdefMessage;

/**
 * NTAG 413 DNA: two standard data files, AES authentication and SUN messages.
 */
public interface INTag413DNA extends ICard {

	/**
	 * The value is the file option's communication bits: 0 plain, 1 MACed, 3 full (enciphered).
	 */
	enum CommunicationMode {
		/**
		 * The values match the two low bits of a file option byte, as
		 * IDESFireEV1.CommunicationType.get reads them. Value 2 has no constant here, whereas that
		 * method treats 2 as plain.
		 */
		Plain((byte) 0), MACed((byte) 1), FULL((byte) 3);

		private final byte value;

		CommunicationMode(byte value) {
			this.value = value;
		}

		public byte getValue() {
			return value;
		}
	}

	/**
	 * Any file type that is not a standard data file is reported as UNKNOWN.
	 */
	enum FileType {
		StandardData, UNKNOWN
	}

	/**
	 * Card details as the tag reports them; its static members are string-decoder helpers whose
	 * tables are not in the project.
	 */
	class CardDetails extends com.ralvelor.nfclib.desfire.CardDetails {

		public static void k(Object state, Object next) {
			throw new IllegalStateException("decoder table not in the project");
		}

		public static void advance(Object state, Object next) {
			throw new IllegalStateException("decoder table not in the project");
		}

		public static void advanceIndex(Object state, Object next) {
			throw new IllegalStateException("decoder table not in the project");
		}

		public static void advanceState(Object state, Object next) {
			throw new IllegalStateException("decoder table not in the project");
		}
	}

	IReader getReader();

	byte[] getVersion();

	CardDetails getCardDetails();

	byte[] readSignature();

	void setConfiguration(NTAG413DNAConfigurationSettings settings);

	int getNFCCounters(int option);

	void changeFileSettings(int fileNo, NTag413DNAFileSettings fileSettings);

	NTag413DNAFileSettings getFileSettings(int fileNo);

	void authenticateFirst(int keyNo, IKeyData keyData, byte[] divInput);

	void authenticateNonFirst(int keyNo, IKeyData keyData);

	void authenticateNonFirst(int keyNo, IKeyData keyData, byte[] divInput);

	void select(byte selectionMode, boolean ignored, byte[] identifier);

	void writeData(int fileNo, int offset, byte[] data);

	void writeData(int fileNo, int offset, byte[] data, CommunicationMode mode);

	byte[] readData(int fileNo, int offset, int length);

	/**
	 * This overload states the communication mode and the file size explicitly instead of leaving
	 * them to the shorter form.
	 */
	byte[] readData(int fileNo, int offset, int length, CommunicationMode mode, int fileSize);

	INdefMessage readNDEF();

	void writeNDEF(INdefMessage message);

	void changeKey(int keyNo, byte[] oldKey, byte[] newKey, byte newKeyVersion);

	byte[] readBinary(byte[] fileId, int offset, int length);

	void updateBinary(byte[] fileId, int offset, byte[] data);

	/**
	 * Returns true only when the MAC the tag sent matches the one computed from the file config,
	 * input and IV; the result is reported, not thrown.
	 */
	boolean verifySecureDynamicMessagingMac(byte[] fileConfig, byte[] input, byte[] inputIv,
			byte[] piccEncData, byte[] piccMacData);

	byte getKeyVersion(int keyNo);

	/**
	 * One overload checks the signature against a public key the caller supplies;
	 * doOriginalityCheck takes no key.
	 */
	boolean doAsymmetricOriginalityCheck(byte[] publicKey);

	boolean doOriginalityCheck();
}
