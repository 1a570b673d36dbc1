/*
 * Drives an NTAG X DNA card by building prime command objects and passing them to the shared
 * command controller through run, or through select, which first clears the secure session.
 * Authentication installs AES secure messaging in that shared state, so later commands rely on it
 * until a select resets it. GetVersion data is fetched once and cached, and the memory size,
 * manufacturer UID and NXP check are all read from it. The NDEF methods select the NDEF
 * application, read the capability container, then read or write the NDEF file it points to.
 */
package com.ralvelor.nfclib.desfire;

import com.ralvelor.nfclib.CustomModules;
import com.ralvelor.nfclib.ProtocolDetails;
import com.ralvelor.nfclib.exceptions.NotSupportedException;
import com.ralvelor.nfclib.exceptions.UsageException;
import com.ralvelor.nfclib.interfaces.IKeyData;
import com.ralvelor.nfclib.ndef.INdefMessage;
import com.ralvelor.nfclib.ndef.NdefMessageWrapper;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

/**
 * NTAG X DNA through the prime command stack: ISO 7816-4 wrapped commands, AES secure messaging
 * set up by AuthenticateEV2First/NonFirst, file access by the file's own settings.
 */
class NTagXDNA extends PrimeCard implements INTagXDNA {
	/**
	 * Fixed file ID of the Type 4 Tag capability container; both NDEF methods read its first 15
	 * bytes.
	 */
	private static final byte[] ISO_CC_FILE_ID = { 0x03, (byte) 0xE1 };

	/**
	 * Cached GetVersion answer: null until the first getVersion call, and never cleared
	 * afterwards.
	 */
	private byte[] version;

	NTagXDNA(CustomModules customModules) {
		super(customModules);
	}

	@Override
	public void authenticateEV2First(int keyNo, IKeyData key, byte[] parameters) {
		new AESSecureMessagingTypeInitializer(customModules).initialize((byte) keyNo, parameters, key);
	}

	@Override
	public void authenticateEV2NonFirst(int keyNo, IKeyData key) {
		// Runs the same initializer as the first authentication, but sets the non-first flag and
		// passes no parameters.
		new AESSecureMessagingTypeInitializer(customModules).setNonFirstAuthentication(true).initialize((byte) keyNo,
				null, key);
	}

	@Override
	public byte[] getVersion() {
		if (version == null) {
			version = (byte[]) run(new MFPGetVersionCommand());
		}
		return version;
	}

	@Override
	public byte[] getCardUID() {
		return (byte[]) run(new MFPGetCardUIDCommand());
	}

	@Override
	public byte[] getUID() {
		ProtocolDetails protocol = getReader().getProtocolDetails();
		return protocol == null ? null : protocol.uid;
	}

	@Override
	public byte[] getManufacturerUID() {
		byte[] versionData = getVersion();
		// Uses version bytes 14 to 20 (seven bytes) when the data has at least 21 bytes; otherwise
		// falls back to the reader's UID, which may be null.
		return versionData.length >= 21 ? Arrays.copyOfRange(versionData, 14, 21) : getUID();
	}

	/**
	 * The GetVersion storage size byte n gives 2^(n/2) bytes.
	 */
	@Override
	public int getTotalMemory() {
		// Example: a size byte of 0x13 (19) shifts right to 9, giving 1 << 9 = 512 bytes.
		return 1 << ((getVersion()[5] & 0xFF) >> 1);
	}

	@Override
	public boolean isNXP() {
		return getVersion()[0] == 0x04;
	}

	/**
	 * The NXP originality key is not in the project; the check needs the key file.
	 */
	@Override
	public boolean doOriginalityCheck() {
		throw new NotSupportedException("Originality check needs the public key file");
	}

	/**
	 * Verifies the originality signature (Read_Sig) over the UID with the ECDSA public key that
	 * the file holds as hex text.
	 */
	@Override
	public boolean doOriginalityCheck(File file) {
		// Without a file this falls through to the no-argument check, which always throws
		// NotSupportedException.
		if (file == null) {
			return doOriginalityCheck();
		}
		String publicKey;
		try {
			publicKey = new String(Files.readAllBytes(file.toPath()), StandardCharsets.US_ASCII).trim();
		} catch (IOException e) {
			throw new UsageException(e.getMessage());
		}
		byte[] signature = (byte[]) run(new MFPReadSignatureCommand());
		// The signature is checked over the reader's UID, not over the UID from the version data.
		return customModules.crypto.getEcdsaSecp224Cryptogram().verify(publicKey, signature, getUID());
	}

	@Override
	public byte[] isoSelectApplicationByDFName(byte[] dfName) {
		return (byte[]) select(new MFPSelectApplicationByDFName(dfName));
	}

	@Override
	public byte[] isoSelectApplicationByFileID(byte[] fileId) {
		return (byte[]) select(new MFPSelectApplicationOrFileCommand(fileId));
	}

	@Override
	public void isoSelectPICC() {
		// Unlike the application selects, this goes through run, so the secure session is not
		// cleared.
		run(new MFPSelectPICCCommand());
	}

	/**
	 * READ BINARY of the selected file with P1 and P2 as the offset, to its end.
	 */
	@Override
	public byte[] isoReadBinary(int p1, int p2) {
		// Bit 7 of P1 is dropped and the rest forms the offset: p1 0x01 and p2 0x20 give 0x0120 =
		// 288. A length of 0 reads to the file's end.
		return (byte[]) run(new MFPReadBinaryCommand(null, (p1 & 0x7F) << 8 | p2 & 0xFF, 0));
	}

	@Override
	public byte[] isoReadBinary(byte[] fileId, int offset, int length) {
		return (byte[]) run(new MFPReadBinaryCommand(fileId, offset, length));
	}

	@Override
	public void isoUpdateBinary(byte[] fileId, int offset, byte[] data) {
		run(new MFPUpdateBinaryCommand(fileId, offset, data));
	}

	@Override
	public NTAGXDNAFileSettings getFileSettings(int fileNo) {
		return NTAGXDNAFileSettingsHelper.parse((byte[]) run(new MFPGetFileSettings(fileNo)));
	}

	@Override
	public byte[] getFileCounters(int fileNo) {
		// Reads the file settings first, which costs an extra command, because the counters
		// command takes them.
		return (byte[]) run(new NTAGXGetFileCounters(fileNo, getFileSettings(fileNo)));
	}

	@Override
	public byte getKeyVersion(int keyNo) {
		return (Byte) run(new MFPGetKeyVersionCommand((byte) keyNo));
	}

	@Override
	public byte[] readData(int fileNo, int offset, int length) {
		return readData(fileNo, offset, length, getFileSettings(fileNo));
	}

	@Override
	public byte[] readData(int fileNo, int offset, int length, NTAGXDNAFileSettings settings) {
		return (byte[]) run(new MFPReadDataCommand((byte) fileNo, offset, length, settings));
	}

	@Override
	public byte[] readData(int fileNo, int offset, int length, MFPCard.CommunicationMode commMode, byte readAccess,
			byte readWriteAccess) {
		return (byte[]) run(new MFPReadDataCommand((byte) fileNo, offset, length, commMode, readAccess,
				readWriteAccess, 0));
	}

	/**
	 * Type 4 Tag NDEF: the capability container gives the NDEF file, whose first two bytes are
	 * the message length.
	 */
	@Override
	public INdefMessage readNDEF() {
		isoSelectApplicationByDFName(DESFireConstants.NDEF_APP_DFNAME);
		byte[] cc = isoReadBinary(ISO_CC_FILE_ID, 0, 15);
		// The NDEF file ID is built from capability container bytes 10 and 9, with byte 10 first.
		byte[] ndefFile = { cc[10], cc[9] };
		byte[] length = isoReadBinary(ndefFile, 0, 2);
		// Big-endian length prefix: bytes 00 2A give 42, so 42 bytes are read from offset 2. A
		// zero length skips the read and wraps an empty array.
		int size = (length[0] & 0xFF) << 8 | length[1] & 0xFF;
		return new NdefMessageWrapper(size == 0 ? new byte[0] : isoReadBinary(ndefFile, 2, size));
	}

	@Override
	public void writeNDEF(INdefMessage message) {
		byte[] bytes = message.toBytes();
		isoSelectApplicationByDFName(DESFireConstants.NDEF_APP_DFNAME);
		byte[] cc = isoReadBinary(ISO_CC_FILE_ID, 0, 15);
		byte[] ndefFile = { cc[10], cc[9] };
		// A single UPDATE BINARY at offset 0 writes the two-byte big-endian length and then the
		// message; only the low 16 bits of the length are kept.
		isoUpdateBinary(ndefFile, 0, DESFireEV1.concat(new byte[] { (byte) (bytes.length >> 8), (byte) bytes.length },
				bytes));
	}
}
