package com.ralvelor.nfclib.desfire;

import com.ralvelor.nfclib.interfaces.ICard;
import com.ralvelor.nfclib.interfaces.IReader;

/**
 * DESFire EV1 card: the native commands and their ISO 7816-4 wrapped form.
 */
public interface IDESFireEV1 extends ICard {

	/**
	 * Communication settings of a file or command: plain, plain with MAC, or enciphered.
	 */
	enum CommunicationType {
		Plain((byte) 0), MACed((byte) 1), Enciphered((byte) 3);

		public final byte mValue;

		CommunicationType(byte value) {
			mValue = value;
		}

		/**
		 * Reads the communication mode from the two low bits of a file option byte; 0 and 2 are
		 * plain.
		 */
		public static CommunicationType get(byte fileOption) {
			switch (fileOption & 0x03) {
			case 1:
				return MACed;
			case 3:
				return Enciphered;
			default:
				return Plain;
			}
		}
	}

	/**
	 * Native sends the bare command frame; ISO wraps it as CLA 0x90 INS P1 P2 Lc data Le.
	 */
	enum CommandSet {
		Native, ISO
	}

	/**
	 * Native is the DES/3DES authentication (0x0A), ISO the 3K3DES one (0x1A), AES 0xAA; ECC is
	 * the asymmetric authentication of MIFARE DUOX.
	 */
	enum AuthType {
		Native, ISO, AES, ECC
	}

	IReader getReader();

	void setCommandSet(CommandSet commandSet);

	byte[] getVersion();

	CardDetails getCardDetails();

	boolean isT4T();

	void isoSelectFile(byte[] dfName, byte p1);

	void isoSelectFileEFunderDF(byte[] fileId);

	byte[] isoReadBinary(byte[] fileId, int offset, int length);

	void isoUpdateBinary(byte[] fileId, int offset, byte[] data);
}
