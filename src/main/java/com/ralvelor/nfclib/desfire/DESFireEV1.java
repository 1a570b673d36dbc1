/*
 * Drives a DESFire EV1 card through the APDU handler of CustomModules: each operation builds a
 * DESFireCommand and a DESFireResponse, and transceive secures the command, sends it in frames,
 * gathers the card's additional frames and checks or deciphers the answer. An authentication keeps
 * the session in shared fields (session key, running IV, key number and type), and each secured
 * command and response moves the IV on, so commands must reach the card in the order they are
 * built. Selecting an application or file, changing the authenticated key or a new authentication
 * clears that state. NDEF access uses the ISO 7816-4 file commands.
 */
package com.ralvelor.nfclib.desfire;

import com.ralvelor.nfclib.CardType;
import com.ralvelor.nfclib.CustomModules;
import com.ralvelor.nfclib.KeyType;
import com.ralvelor.nfclib.ProtocolDetails;
import com.ralvelor.nfclib.defaultimpl.KeyData;
import com.ralvelor.nfclib.exceptions.NotSupportedException;
import com.ralvelor.nfclib.exceptions.SecurityException;
import com.ralvelor.nfclib.exceptions.UsageException;
import com.ralvelor.nfclib.interfaces.ICrypto;
import com.ralvelor.nfclib.interfaces.ICryptoGram;
import com.ralvelor.nfclib.interfaces.IKeyData;
import com.ralvelor.nfclib.interfaces.IReader;
import com.ralvelor.nfclib.interfaces.IUtility;
import com.ralvelor.nfclib.ndef.INdefMessage;
import com.ralvelor.nfclib.ndef.NdefMessageWrapper;

import java.util.Arrays;
import java.util.zip.CRC32;

/**
 * DESFire EV1. Commands go out natively (command byte, data) or ISO 7816-4 wrapped
 * (90 INS 00 00 Lc data 00). After an AES or ISO authentication every command is CMACed under the
 * session key with the running IV; MACed commands carry the first 8 CMAC bytes and enciphered
 * ones data || CRC32 padded and CBC-encrypted. After an EV2 authentication (DESFireEV2) the EV2
 * secure messaging of transceive applies instead.
 */
class DESFireEV1 implements IDESFireEV1 {

	/**
	 * Where the NDEF application and its capability container file were found on a card set up
	 * in native mode.
	 */
	static class NativeNdefInfo {
		int appId;
		byte fileid;
		boolean isInfoValid;
	}

	/**
	 * CLA INS P1 P2 of ISO SELECT by DF name (P1 04h, P2 00h); isoSelectNdefApplication appends
	 * Lc, the name and Le.
	 */
	static final byte[] ISO_NDEF_SELECT_HEADER = { 0x00, (byte) 0xA4, 0x04, 0x00 };

	final CustomModules modulesObj;
	final IUtility mUtility;
	CardType mType = CardType.DESFireEV1;
	/**
	 * Native sends the command byte first; ISO wraps the same command as an APDU, and
	 * exchangeAuth, changeKey and statusFirst then read the status from the reply's end.
	 */
	IDESFireEV1.CommandSet mCmdSet = IDESFireEV1.CommandSet.Native;
	PICCFrameSize piccFrameSize = PICCFrameSize.PICC_FRAME_SIZE_64;
	/**
	 * Frame limit used when the reader reports no maximum transceive length; maxFrameLength caps
	 * it further by the PICC frame size.
	 */
	int maxAPDULength = 55;
	/**
	 * Set only at the end of a successful authentication and cleared by resetAuthentication;
	 * secureCommand and secureResponse do nothing for EV1 sessions while it is false.
	 */
	boolean mIsAuthenticated;
	/**
	 * When set, secureCommand and secureResponse take the EV2 path with macSessionKeyInfo,
	 * mCommandCounter and mTranscationIdentifier, and transceive frames with getFrameDESFireEV2.
	 */
	boolean mIsEv2Authenticated;
	IDESFireEV1.AuthType mCurrentAuth;
	/**
	 * -1 means no key is authenticated; changeKey compares the low six bits of the key number with
	 * it.
	 */
	int mCurrentKeyNo = -1;
	IKeyData sessionKey;
	/**
	 * Read only on the EV2 path; EV1 sessions MAC with sessionKey.
	 */
	IKeyData macSessionKeyInfo;
	/**
	 * Running IV of EV1 secure messaging: one block of zeros right after authentication, null
	 * outside a session, and replaced by each CMAC result or last cipher block.
	 */
	byte[] mIV;
	int mSelectedApplication;
	int iSAI;
	boolean mIsT4T;
	boolean isFormatT4tInvoked;
	NativeNdefInfo infoObj;
	/**
	 * EV2 command counter, raised after each response in secureResponse and sent as 2 bytes LSB
	 * first in MACs and IVs.
	 */
	int mCommandCounter;
	byte[] mTranscationIdentifier;
	DESFireConstants.SELECTED_ISO_FILE_TYPE mSelectedIsoFileType = DESFireConstants.SELECTED_ISO_FILE_TYPE.MF;
	/**
	 * GetVersion answer, fetched once and reused by getCardDetails, getTotalMemory,
	 * getManufacturerUID and isNXP.
	 */
	private byte[] mVersion;
	private ICryptoGram mCbcAESCryptogram;
	private ICryptoGram mEcbAESCryptogram;
	private ICryptoGram mDESCryptogram;

	DESFireEV1(CustomModules modules) {
		if (modules == null) {
			throw new UsageException("CustomModules is null");
		}
		modulesObj = modules;
		mUtility = CustomModules.getUtility();
	}

	// ---------------------------------------------------------------- card and reader

	@Override
	public IReader getReader() {
		return modulesObj.apduHandler.getReader();
	}

	@Override
	public void setCommandSet(IDESFireEV1.CommandSet commandSet) {
		mCmdSet = commandSet;
	}

	IDESFireEV1.CommandSet getCommandSet() {
		return mCmdSet;
	}

	void setPICCFrameSize(PICCFrameSize frameSize) {
		piccFrameSize = frameSize;
	}

	public CardType getType() {
		return mType;
	}

	@Override
	public byte[] getVersion() {
		if (mVersion == null) {
			DESFireCommand command = new DESFireCommand(DESFireCommandSet.CMD_GET_VERSION, getCommandCommunicationMode(
					DESFireCommandSet.CMD_GET_VERSION), mCmdSet);
			DESFireResponse response = new DESFireResponse(command.mComType, mCmdSet);
			transceive(command, response);
			response.invalidResponse();
			mVersion = response.getData();
		}
		return mVersion;
	}

	@Override
	public CardDetails getCardDetails() {
		CardDetails details = new CardDetails();
		details.cardName = getType().toString();
		ProtocolDetails protocol = getReader().getProtocolDetails();
		if (protocol != null) {
			details.uid = protocol.uid;
			details.atqa = protocol.atqa;
			details.sak = protocol.sak;
			details.historicalBytes = protocol.historicalBytes;
			details.maxTranscieveLength = protocol.maxTransceiveLength;
		}
		byte[] version = getVersion();
		// Byte 0 is the vendor and bytes 3 and 4 the hardware major and minor version of the
		// GetVersion answer.
		details.vendorID = version[0];
		details.majorVersion = version[3];
		details.minorVersion = version[4];
		details.totalMemory = getTotalMemory();
		return details;
	}

	/**
	 * The storage size byte of GetVersion gives 2^(n/2) bytes; an odd n means a little more,
	 * which is counted as the lower power.
	 */
	@Override
	public int getTotalMemory() {
		// Example: storage byte 18h (24) shifts to 12 and gives 4096 bytes; 1Ah gives 8192, and
		// 19h also gives 4096.
		return 1 << ((getVersion()[5] & 0xFF) >> 1);
	}

	@Override
	public byte[] getUID() {
		ProtocolDetails protocol = getReader().getProtocolDetails();
		return protocol == null ? null : protocol.uid;
	}

	@Override
	public byte[] getManufacturerUID() {
		byte[] version = getVersion();
		// Bytes 14 to 20 of a full GetVersion answer are the seven-byte UID; a shorter answer
		// falls back to the reader's UID.
		return version.length >= 21 ? Arrays.copyOfRange(version, 14, 21) : getUID();
	}

	@Override
	public boolean isNXP() {
		// Vendor byte 04h is NXP.
		return getVersion()[0] == 0x04;
	}

	int getFreeMemory() {
		return lsbToInt(exchange(DESFireCommandSet.CMD_GET_FREE_MEMORY, null, null,
				getCommandCommunicationMode(DESFireCommandSet.CMD_GET_FREE_MEMORY)));
	}

	/**
	 * The application identifiers as the card lists them, three bytes (LSB first) each, every
	 * byte as an unsigned int.
	 */
	int[] getApplicationIDs() {
		byte[] data = exchange(DESFireCommandSet.CMD_GET_AIDS, null, null,
				getCommandCommunicationMode(DESFireCommandSet.CMD_GET_AIDS));
		// Every answer byte becomes one entry, so three entries make one AID;
		// getUniqueAppIdForNdefAppUse reassembles them.
		int[] ids = new int[data == null ? 0 : data.length];
		for (int i = 0; i < ids.length; i++) {
			ids[i] = data[i] & 0xFF;
		}
		return ids;
	}

	void selectApplication(int aid) {
		DESFireCommand command = new DESFireCommand(DESFireCommandSet.CMD_SELECT_APP, intToLsb(aid, 3),
				IDESFireEV1.CommunicationType.Plain, mCmdSet);
		DESFireResponse response = new DESFireResponse(IDESFireEV1.CommunicationType.Plain, mCmdSet);
		transceive(command, response);
		// The session is cleared before the status is checked, so it is gone whatever the card
		// answers.
		resetAuthentication();
		response.invalidResponse();
		mSelectedApplication = aid;
		// AID 0 is the PICC level, which counts as the master file.
		mSelectedIsoFileType = aid == 0 ? DESFireConstants.SELECTED_ISO_FILE_TYPE.MF
				: DESFireConstants.SELECTED_ISO_FILE_TYPE.DF;
	}

	/**
	 * CreateApplication: AID (3 bytes), the two key setting bytes, then optionally the ISO file ID
	 * (LSB first) and the ISO DF name.
	 */
	void createApplication(byte[] aid, EV1ApplicationKeySettings keySettings, byte[] isoFileId, byte[] dfName) {
		// Null optional parts add nothing, since concat skips them.
		exchange(DESFireCommandSet.CMD_CREATE_APP, concat(aid, keySettings.toByteArray(), isoFileId, dfName), null,
				getCommandCommunicationMode(DESFireCommandSet.CMD_CREATE_APP));
	}

	/**
	 * GetKeyVersion of a key of the selected application (or the PICC).
	 */
	byte getKeyVersionFor(byte keyNo) {
		// Only the first answer byte, the key version, is returned.
		return exchange(DESFireCommandSet.CMD_GET_KEY_VERSION, new byte[] { keyNo }, null,
				getCommandCommunicationMode(DESFireCommandSet.CMD_GET_KEY_VERSION))[0];
	}

	/**
	 * Raw GetFileSettings answer: file type, option, access rights and the type's fields.
	 */
	byte[] getRawFileSettings(int fileNo) {
		return exchange((byte) 0xF5, new byte[] { (byte) fileNo }, null, getCommandCommunicationMode((byte) 0xF5));
	}

	EV1KeySettings getKeySettings() {
		byte[] data = exchange(DESFireCommandSet.CMD_GET_KEY_SETTINGS, null, null,
				getCommandCommunicationMode(DESFireCommandSet.CMD_GET_KEY_SETTINGS));
		// At the PICC level (AID 0) only the first byte is used; an application passes the whole
		// answer on.
		return mSelectedApplication == 0 ? new EV1PICCKeySettings(data[0]) : new EV1ApplicationKeySettings(data);
	}

	/**
	 * A 3-byte application ID, not yet on the card, for a new NDEF application: 0x000001 upward.
	 */
	Integer getUniqueAppIdForNdefAppUse() {
		int[] ids = getApplicationIDs();
		// The scan restarts after each hit, so the candidate moves past every AID it meets: with
		// 000001 and 000002 on the card the result is 3.
		int candidate = 1;
		boolean taken = true;
		while (taken) {
			taken = false;
			for (int i = 0; i + 2 < ids.length; i += 3) {
				// AIDs come LSB first, so entries 01 00 00 are AID 1.
				if ((ids[i] | ids[i + 1] << 8 | ids[i + 2] << 16) == candidate) {
					taken = true;
					candidate++;
					break;
				}
			}
		}
		return Integer.valueOf(candidate);
	}

	// ---------------------------------------------------------------- ISO 7816-4 file access

	@Override
	public boolean isT4T() {
		// Both command sets find the NDEF application with the same ISO SELECT.
		if (mCmdSet == IDESFireEV1.CommandSet.Native) {
			handleIsT4TInNativeMode();
		} else {
			mIsT4T = isoSelectNdefApplication();
		}
		return mIsT4T;
	}

	void handleIsT4TInNativeMode() {
		mIsT4T = isoSelectNdefApplication();
	}

	private boolean isoSelectNdefApplication() {
		// Sends 00 A4 04 00, Lc 07, the NDEF DF name and Le 00; only a trailing 90 00 counts as
		// found.
		byte[] response = transmit(concat(ISO_NDEF_SELECT_HEADER, new byte[] { (byte) DESFireConstants.NDEF_APP_DFNAME.length },
				DESFireConstants.NDEF_APP_DFNAME, new byte[] { 0x00 }));
		return response != null && response.length >= 2 && response[response.length - 2] == (byte) 0x90
				&& response[response.length - 1] == 0x00;
	}

	@Override
	public void isoSelectFile(byte[] name, byte p1) {
		isoSelectFile(false, p1, false, name);
	}

	/**
	 * ISO SELECT: P1 as given (0 file ID, 2 EF under the current DF, 4 DF name), P2 first or
	 * next occurrence, with or without the FCI. File IDs are given LSB first, as the library
	 * passes them everywhere, and go out MSB first.
	 */
	public byte[] isoSelectFile(boolean nextOccurrence, byte p1, boolean returnFci, byte[] identifier) {
		// A DF name goes as given; a file ID is reversed to MSB first, so {04 E1} goes out as E1
		// 04.
		byte[] data = p1 == 0x04 ? identifier : mUtility.reverseBytes(identifier);
		// Example: first occurrence without FCI gives P2 0Ch, next occurrence with FCI gives 02h;
		// only with the FCI is an Le of 0 sent.
		byte p2 = (byte) ((nextOccurrence ? 0x02 : 0x00) | (returnFci ? 0x00 : 0x0C));
		DESFireCommand command = returnFci
				? new DESFireCommand(DESFireCommandSet.CMD_ISO_SELECT_FILE, p1, p2, data, (byte) 0,
						IDESFireEV1.CommunicationType.Plain)
				: new DESFireCommand(DESFireCommandSet.CMD_ISO_SELECT_FILE, p1, p2, data,
						IDESFireEV1.CommunicationType.Plain);
		DESFireResponse response = new DESFireResponse(IDESFireEV1.CommunicationType.Plain, IDESFireEV1.CommandSet.ISO);
		transceiveISO(command, response);
		// Runs after transceiveISO has checked the status, so the selection state and the session
		// change only once the card has answered.
		updateSelectedFileTypeAndAuthStatus(p1);
		return response.getData();
	}

	/**
	 * A selection ends the authentication; P1 4 selects an application (DF), others a file.
	 */
	void updateSelectedFileTypeAndAuthStatus(byte p1) {
		resetAuthentication();
		// P1 0, a selection by file ID, also counts as an EF.
		mSelectedIsoFileType = p1 == 0x04 ? DESFireConstants.SELECTED_ISO_FILE_TYPE.DF
				: DESFireConstants.SELECTED_ISO_FILE_TYPE.EF;
	}

	@Override
	public void isoSelectFileEFunderDF(byte[] fileId) {
		isoSelectFile(false, (byte) 0x02, false, fileId);
	}

	/**
	 * Selects the elementary file when an ID (LSB first) is given, then READ BINARY from the
	 * offset.
	 */
	@Override
	public byte[] isoReadBinary(byte[] fileId, int offset, int length) {
		if (fileId != null) {
			isoSelectFileEFunderDF(fileId);
		}
		return isoReadBinary(offset, length);
	}

	byte[] isoReadBinary(int offset, int length) {
		// The offset splits into P1 (high byte) and P2 (low byte), and Le is the low byte of
		// length, so offset 300 and length 15 give P1 01h, P2 2Ch, Le 0Fh.
		DESFireCommand command = new DESFireCommand(DESFireCommandSet.CMD_ISO_READ_BINARY, (byte) (offset >> 8),
				(byte) offset, (byte) length, IDESFireEV1.CommunicationType.Plain);
		DESFireResponse response = new DESFireResponse(IDESFireEV1.CommunicationType.Plain, IDESFireEV1.CommandSet.ISO);
		transceiveISO(command, response);
		return response.getData();
	}

	@Override
	public void isoUpdateBinary(byte[] fileId, int offset, byte[] data) {
		if (fileId != null) {
			isoSelectFileEFunderDF(fileId);
		}
		DESFireCommand command = new DESFireCommand(DESFireCommandSet.CMD_ISO_UPDATE_BINARY, (byte) (offset >> 8),
				(byte) offset, data, IDESFireEV1.CommunicationType.Plain);
		transceiveISO(command, new DESFireResponse(IDESFireEV1.CommunicationType.Plain, IDESFireEV1.CommandSet.ISO));
	}

	private void transceiveISO(DESFireCommand command, DESFireResponse response) {
		byte[] reply = transmit(command.getDataToSend());
		response.addFrame(reply);
		DESFireUtil.invalidResponseISO(response.getSW1SW2());
	}

	// ---------------------------------------------------------------- NDEF

	public INdefMessage readNDEF() {
		isoSelectFile(DESFireConstants.NDEF_APP_DFNAME, (byte) 0x04);
		// The capability container E103h is reversed to LSB first, as isoReadBinary expects, and
		// its first 15 bytes are read; bytes 9-10 hold the NDEF file ID MSB first, so they are
		// reversed too.
		byte[] cc = isoReadBinary(mUtility.reverseBytes(DESFireConstants.NDEF_FID_CC), 0, 15);
		byte[] ndefFile = mUtility.reverseBytes(Arrays.copyOfRange(cc, 9, 11));
		byte[] length = isoReadBinary(ndefFile, 0, 2);
		// The first two bytes of the NDEF file are NLEN, big-endian; the message follows from
		// offset 2.
		int size = (length[0] & 0xFF) << 8 | length[1] & 0xFF;
		byte[] message = readBinaryChunks(2, size);
		return new NdefMessageWrapper(message);
	}

	public void writeNDEF(INdefMessage message) {
		writeNDEFMessage(message, null, null);
	}

	/**
	 * Writes NLEN || message to the NDEF file of the T4T application. The key is for cards whose
	 * NDEF file needs authentication; none is used when it is null.
	 */
	void writeNDEFMessage(INdefMessage message, IKeyData ndefAppKey, KeyType keyType) {
		handleWriteNDEFMessageInISOWrappedMode(message.toBytes(), ndefAppKey, keyType);
	}

	void handleWriteNDEFMessageInISOWrappedMode(byte[] ndefMessage, IKeyData ndefAppKey, KeyType keyType) {
		isoSelectFile(DESFireConstants.NDEF_APP_DFNAME, (byte) 0x04);
		byte[] cc = isoReadBinary(mUtility.reverseBytes(DESFireConstants.NDEF_FID_CC), 0, 15);
		isoSelectFileEFunderDF(mUtility.reverseBytes(Arrays.copyOfRange(cc, 9, 11)));
		// Chunk size is the CC's maximum command data size (bytes 5-6) minus one, at least 1; with
		// 00 3B there each chunk is 58 bytes.
		int maxWrite = Math.max(1, ((cc[5] & 0xFF) << 8 | cc[6] & 0xFF) - 1);
		// NLEN is zeroed first and written last, so a reader that stops in between finds an empty
		// message rather than a half-written one.
		isoUpdateBinary(null, 0, new byte[2]);
		for (int offset = 0; offset < ndefMessage.length; offset += maxWrite) {
			// Message bytes start at file offset 2, after NLEN.
			isoUpdateBinary(null, offset + 2,
					Arrays.copyOfRange(ndefMessage, offset, Math.min(ndefMessage.length, offset + maxWrite)));
		}
		isoUpdateBinary(null, 0, new byte[] { (byte) (ndefMessage.length >> 8), (byte) ndefMessage.length });
	}

	private byte[] readBinaryChunks(int offset, int size) {
		byte[] result = new byte[0];
		while (result.length < size) {
			// At most F0h (240) bytes per READ BINARY: a 500-byte message is read as 240, 240 and
			// 20.
			int chunk = Math.min(size - result.length, 0xF0);
			result = concat(result, isoReadBinary(offset + result.length, chunk));
		}
		return result;
	}

	// ---------------------------------------------------------------- data and value files

	public byte[] readData(int fileNo, int offset, int length) {
		return readData(fileNo, offset, length, getCommandCommunicationMode(DESFireCommandSet.CMD_READ_DATA), length);
	}

	/**
	 * ReadData: file number, offset and length (3 bytes each, LSB first); length 0 reads to the
	 * end of the file. The response comes back in the given communication mode.
	 */
	byte[] readData(int fileNo, int offset, int length, IDESFireEV1.CommunicationType commType, int fileSize) {
		// Example: file 1, offset 32, length 16 gives 01 20 00 00 10 00 00.
		byte[] header = concat(new byte[] { (byte) fileNo }, intToLsb(offset, 3), intToLsb(length, 3));
		DESFireCommand command = new DESFireCommand(getProperFrameCommand(DESFireCommandSet.CMD_READ_DATA), header,
				commType == IDESFireEV1.CommunicationType.Plain ? commType : IDESFireEV1.CommunicationType.MACed, mCmdSet);
		DESFireResponse response = new DESFireResponse(commType, mCmdSet);
		// With length 0 the expected length is the rest of the file, which secureResponse uses to
		// find the CRC in a deciphered answer.
		response.setExpectedDataLength(length == 0 ? fileSize - offset : length);
		transceive(command, response);
		response.invalidResponse();
		byte[] data = response.getData();
		// A longer answer is cut to the requested length; length 0 keeps it whole.
		return length != 0 && data != null && data.length > length ? Arrays.copyOf(data, length) : data;
	}

	public void writeData(int fileNo, int offset, byte[] data) {
		writeData(fileNo, offset, data, getCommandCommunicationMode(DESFireCommandSet.CMD_WRITE_DATA));
	}

	public void writeData(int fileNo, int offset, byte[] data, IDESFireEV1.CommunicationType commType) {
		if (data == null) {
			throw new UsageException("Data is null");
		}
		// Header: file number, offset and data length, LSB first in 1, 3 and 3 bytes.
		byte[] header = concat(new byte[] { (byte) fileNo }, intToLsb(offset, 3), intToLsb(data.length, 3));
		byte command = getProperFrameCommand(getProperWriteDataCommand(data.length, DESFireCommandSet.CMD_WRITE_DATA));
		DESFireResponse response = new DESFireResponse(IDESFireEV1.CommunicationType.Plain, mCmdSet);
		transceive(new DESFireCommand(command, header, data, commType, mCmdSet), response);
		response.invalidResponse();
	}

	/**
	 * Plain WriteData under the current authentication, used while a file is being set up.
	 */
	void writeDataHelper(int fileNo, int offset, byte[] data) {
		writeData(fileNo, offset, data, mIsAuthenticated ? IDESFireEV1.CommunicationType.MACed
				: IDESFireEV1.CommunicationType.Plain);
	}

	int getValue(int fileNo, IDESFireEV1.CommunicationType commType) {
		DESFireCommand command = new DESFireCommand(DESFireCommandSet.CMD_GET_VALUE, new byte[] { (byte) fileNo },
				commType == IDESFireEV1.CommunicationType.Plain ? commType : IDESFireEV1.CommunicationType.MACed, mCmdSet);
		DESFireResponse response = new DESFireResponse(commType, mCmdSet);
		transceive(command, response);
		response.invalidResponse();
		// The value comes back as 4 bytes, LSB first.
		return lsbToInt(response.getData());
	}

	void credit(int fileNo, int value, IDESFireEV1.CommunicationType commType) {
		valueOperation(DESFireCommandSet.CMD_CREDIT, fileNo, value, commType);
	}

	void debit(int fileNo, int value, IDESFireEV1.CommunicationType commType) {
		valueOperation(DESFireCommandSet.CMD_DEBIT, fileNo, value, commType);
	}

	void limitedCredit(int fileNo, int value, IDESFireEV1.CommunicationType commType) {
		valueOperation(DESFireCommandSet.CMD_LIMITED_CREDIT, fileNo, value, commType);
	}

	private void valueOperation(byte code, int fileNo, int value, IDESFireEV1.CommunicationType commType) {
		DESFireResponse response = new DESFireResponse(IDESFireEV1.CommunicationType.Plain, mCmdSet);
		// The value goes as 4 bytes LSB first, so 100 is 64 00 00 00, after the file number byte.
		transceive(new DESFireCommand(code, new byte[] { (byte) fileNo }, intToLsb(value, 4), commType, mCmdSet),
				response);
		response.invalidResponse();
	}

	/**
	 * EV1 has no chained (ISO 14443-4) variants of ReadData and WriteData.
	 */
	byte getProperFrameCommand(byte command) {
		return command;
	}

	/**
	 * WriteData keeps its code in EV1; larger cards pick a chained variant by length.
	 */
	byte getProperWriteDataCommand(int length, byte command) {
		return command;
	}

	/**
	 * Communication mode of a command without file settings: MACed once authenticated, else
	 * plain.
	 */
	IDESFireEV1.CommunicationType getCommandCommunicationMode(byte command) {
		return mIsAuthenticated ? IDESFireEV1.CommunicationType.MACed : IDESFireEV1.CommunicationType.Plain;
	}

	// ---------------------------------------------------------------- authentication

	public void authenticate(int keyNo, IDESFireEV1.AuthType authType, KeyType keyType, IKeyData key) {
		authenticateHelper(keyNo, authType, keyType, key);
	}

	void authenticateHelper(int keyNo, IDESFireEV1.AuthType authType, KeyType keyType, IKeyData key) {
		if (key == null) {
			throw new UsageException("Key is null");
		}
		// Cleared first and set only after the exchange and the RndA check pass, so a failing
		// authentication leaves the object unauthenticated.
		mIsAuthenticated = false;
		switch (authType) {
		case Native:
			authenticateNative(keyNo, keyType, key, authType);
			break;
		case ISO:
			authenticateISO(keyNo, keyType, key, authType);
			break;
		case AES:
			authenticateAES(keyNo, keyType, key, authType);
			break;
		default:
			throw new UsageException("ECC authentication is done by ISO General Authenticate");
		}
		// Key number and type are recorded only after success; changeKey and sessionCryptogram
		// read them.
		mCurrentKeyNo = keyNo;
		setCurrentAuth(authType);
		mIsAuthenticated = true;
	}

	void setCurrentAuth(IDESFireEV1.AuthType type) {
		mCurrentAuth = type;
	}

	void authenticateNative(int keyNo, KeyType keyType, IKeyData key, IDESFireEV1.AuthType authType) {
		// The native exchange uses the ECB DES cryptogram with the legacy chaining; the ISO and
		// AES exchanges below use CBC.
		threePassAuthentication(DESFireCommandSet.CMD_AUTHENTICATE, keyNo, key, getDESCryptogram(ICrypto.CryptAlgoMode.ECB), true);
	}

	void authenticateISO(int keyNo, KeyType keyType, IKeyData key, IDESFireEV1.AuthType authType) {
		threePassAuthentication(DESFireCommandSet.CMD_AUTHENTICATE_ISO, keyNo, key, getDESCryptogram(ICrypto.CryptAlgoMode.CBC), false);
	}

	void authenticateAES(int keyNo, KeyType keyType, IKeyData key, IDESFireEV1.AuthType authType) {
		threePassAuthentication(DESFireCommandSet.CMD_AUTHENTICATE_AES, keyNo, key, getmCbcAESCryptogram(), false);
	}

	/**
	 * The card sends ek(RndB); the reader answers ek(RndA || RndB') and checks ek(RndA'). ISO and
	 * AES chain the IV through the three messages; the legacy 0x0A exchange deciphers the reader's
	 * message in send mode (each block XORed with the previous result, then deciphered). The
	 * session key is taken from the two randoms as the card does.
	 */
	private void threePassAuthentication(byte code, int keyNo, IKeyData key, ICryptoGram cryptoGram, boolean legacy) {
		// A new authentication first drops any running session.
		resetAuthentication();
		byte[] reply = exchangeAuth(new byte[] { code, (byte) keyNo });
		byte[] encRndB = Arrays.copyOfRange(reply, 1, reply.length);
		// The random's length is taken from the card's answer, and RndA is made the same length.
		int size = encRndB.length;
		int block = cryptoGram.getBlockSize();
		byte[] zeroIV = new byte[block];
		byte[] rndB = cryptoGram.decrypt(key, zeroIV, encRndB);
		byte[] rndA = modulesObj.crypto.generateRandomBytes(size);
		// RndB' is RndB rotated left by one byte.
		byte[] plain = concat(rndA, rotateLeft(rndB));
		byte[] encrypted;
		if (legacy) {
			encrypted = new byte[plain.length];
			byte[] previous = zeroIV;
			for (int i = 0; i < plain.length; i += block) {
				// Zeros chain into the first block, then each output block into the next.
				byte[] input = Arrays.copyOfRange(plain, i, i + block);
				for (int j = 0; j < block; j++) {
					input[j] ^= previous[j];
				}
				previous = cryptoGram.decrypt(key, zeroIV, input);
				System.arraycopy(previous, 0, encrypted, i, block);
			}
		} else {
			// The IV is the last cipher block of ek(RndB), chaining the second message onto the
			// first.
			encrypted = cryptoGram.encrypt(key, Arrays.copyOfRange(encRndB, size - block, size), plain);
		}
		reply = exchangeAuth(concat(new byte[] { DESFireCommandSet.CMD_ADDITIONAL_FRAME }, encrypted));
		byte[] encRndA = Arrays.copyOfRange(reply, 1, reply.length);
		byte[] rndARot = cryptoGram.decrypt(key,
				legacy ? zeroIV : Arrays.copyOfRange(encrypted, encrypted.length - block, encrypted.length), encRndA);
		// The card must return RndA rotated left by one byte; anything else ends the
		// authentication.
		if (!Arrays.equals(rotateLeft(rndA), rndARot)) {
			throw new SecurityException("Authentication failed: RndA mismatch");
		}
		byte[] sessionBytes;
		if (size == 16 && block == 16) {
			// 16-byte randoms with 16-byte blocks: RndA 0-3, RndB 0-3, RndA 12-15, RndB 12-15, a
			// 16-byte key.
			sessionBytes = concat(Arrays.copyOfRange(rndA, 0, 4), Arrays.copyOfRange(rndB, 0, 4),
					Arrays.copyOfRange(rndA, 12, 16), Arrays.copyOfRange(rndB, 12, 16));
		} else if (size == 16) {
			// 16-byte randoms with 8-byte blocks: three four-byte pairs, a 24-byte key.
			sessionBytes = concat(Arrays.copyOfRange(rndA, 0, 4), Arrays.copyOfRange(rndB, 0, 4),
					Arrays.copyOfRange(rndA, 6, 10), Arrays.copyOfRange(rndB, 6, 10),
					Arrays.copyOfRange(rndA, 12, 16), Arrays.copyOfRange(rndB, 12, 16));
		} else {
			// 8-byte randoms: RndA 0-3, RndB 0-3, RndA 4-7, RndB 4-7, a 16-byte key.
			sessionBytes = concat(Arrays.copyOfRange(rndA, 0, 4), Arrays.copyOfRange(rndB, 0, 4),
					Arrays.copyOfRange(rndA, 4, 8), Arrays.copyOfRange(rndB, 4, 8));
		}
		sessionKey = cryptoGram.createKeyData(sessionBytes);
		// The running IV starts as one block of zeros.
		mIV = new byte[block];
		mIsEv2Authenticated = false;
	}

	private byte[] exchangeAuth(byte[] frame) {
		// In ISO mode the native frame is wrapped by toIso and the answer turned back by fromIso,
		// so reply[0] is the status in both modes.
		byte[] reply = mCmdSet == IDESFireEV1.CommandSet.ISO ? fromIso(transmit(toIso(frame))) : transmit(frame);
		if (reply == null || reply.length < 1) {
			throw new SecurityException("Authentication failed: no response");
		}
		// AFh (more frames) and 00h are the only accepted status bytes; any other goes to
		// invalidResponse, and a SecurityException follows if that returns.
		if (reply[0] != DESFireCommandSet.RESP_ADDITIONAL_FRAME && reply[0] != 0x00) {
			DESFireUtil.invalidResponse(reply);
			throw new SecurityException("Authentication failed");
		}
		return reply;
	}

	/**
	 * ChangeKey. In an EV2 session the key data goes enciphered by the secure messaging: the new
	 * key and its version, or, for another key than the authenticated one, (new XOR old) ||
	 * version || CRC32(new). In an EV1 session the reader builds the cryptogram itself with the
	 * CRC32 over command, key number and data. Changing the authenticated key ends the session.
	 */
	public void changeKey(int keyNo, KeyType keyType, byte[] oldKey, byte[] newKey, byte newKeyVersion) {
		changeKey(DESFireCommandSet.CMD_CHG_KEY, new byte[] { (byte) keyNo }, keyNo, oldKey, newKey, newKeyVersion);
	}

	void changeKey(byte code, byte[] header, int keyNo, byte[] oldKey, byte[] newKey, byte newKeyVersion) {
		if (!mIsAuthenticated) {
			throw new UsageException("ChangeKey needs an authenticated session");
		}
		// Only the low six bits of keyNo are compared with the authenticated key number.
		boolean sameKey = (keyNo & 0x3F) == mCurrentKeyNo;
		// For another key the card receives the new key XORed with the old one.
		byte[] keyData = sameKey ? newKey : xor(newKey, oldKey);
		if (mIsEv2Authenticated) {
			byte[] data = sameKey ? concat(keyData, new byte[] { newKeyVersion })
					: concat(keyData, new byte[] { newKeyVersion }, crc32(newKey));
			exchange(code, header, data, IDESFireEV1.CommunicationType.Enciphered);
		} else {
			ICryptoGram cryptoGram = sessionCryptogram();
			byte[] plain = concat(keyData, new byte[] { newKeyVersion });
			// Example in an AES session for another key: 16 key bytes, the version byte, a CRC32
			// over command, header and data, and the new key's CRC32 make 25 bytes, zero-padded to
			// 32.
			plain = concat(plain, crc32(concat(new byte[] { code }, header, plain)), sameKey ? null : crc32(newKey));
			int block = cryptoGram.getBlockSize();
			byte[] cryptogram = cryptoGram.encrypt(sessionKey, mIV,
					Arrays.copyOf(plain, (plain.length + block - 1) / block * block));
			// The last cipher block becomes the IV for the response MAC.
			mIV = Arrays.copyOfRange(cryptogram, cryptogram.length - block, cryptogram.length);
			byte[] frame = concat(new byte[] { code }, header, cryptogram);
			byte[] reply = mCmdSet == IDESFireEV1.CommandSet.ISO ? fromIso(transmit(toIso(frame))) : transmit(frame);
			DESFireUtil.invalidResponse(reply);
			if (!sameKey && mCurrentAuth != IDESFireEV1.AuthType.Native) {
				// The response CMAC over the status byte moves the IV on and must match reply
				// bytes 1-8.
				mIV = cryptoGram.computeCmac(sessionKey, new byte[] { reply[0] }, mIV);
				if (reply.length < 9 || !Arrays.equals(Arrays.copyOf(mIV, 8), Arrays.copyOfRange(reply, 1, 9))) {
					throw new SecurityException("Response MAC verification failed");
				}
			}
		}
		if (sameKey) {
			resetAuthentication();
		}
	}

	static byte[] xor(byte[] first, byte[] second) {
		byte[] result = first.clone();
		// Keeps the length of first; bytes past the end of second stay unchanged.
		for (int i = 0; i < result.length && i < second.length; i++) {
			result[i] ^= second[i];
		}
		return result;
	}

	void resetAuthentication() {
		mIsAuthenticated = false;
		mIsEv2Authenticated = false;
		mCurrentAuth = null;
		mCurrentKeyNo = -1;
		sessionKey = null;
		macSessionKeyInfo = null;
		mIV = null;
	}

	ICryptoGram getmCbcAESCryptogram() {
		if (mCbcAESCryptogram == null) {
			mCbcAESCryptogram = modulesObj.crypto.getCryptoGram(ICrypto.CryptAlgoMode.CBC);
		}
		return mCbcAESCryptogram;
	}

	ICryptoGram getmEcbAESCryptogram() {
		if (mEcbAESCryptogram == null) {
			mEcbAESCryptogram = modulesObj.crypto.getCryptoGram(ICrypto.CryptAlgoMode.ECB);
		}
		return mEcbAESCryptogram;
	}

	/**
	 * The secondary cryptogram is the (triple) DES one.
	 */
	private ICryptoGram getDESCryptogram(ICrypto.CryptAlgoMode mode) {
		// The ECB DES cryptogram is fetched on each call; the CBC one is kept in mDESCryptogram.
		if (mode == ICrypto.CryptAlgoMode.ECB) {
			return modulesObj.crypto.getSecondaryCryptoGram(mode);
		}
		if (mDESCryptogram == null) {
			mDESCryptogram = modulesObj.crypto.getSecondaryCryptoGram(mode);
		}
		return mDESCryptogram;
	}

	private ICryptoGram sessionCryptogram() {
		// AES and EV2 sessions use AES CBC; native and ISO sessions use (triple) DES CBC.
		return mCurrentAuth == IDESFireEV1.AuthType.AES || mIsEv2Authenticated ? getmCbcAESCryptogram()
				: getDESCryptogram(ICrypto.CryptAlgoMode.CBC);
	}

	// ---------------------------------------------------------------- exchange

	/**
	 * Sends a command of this card's command set and returns the response data (after status
	 * check and secure messaging).
	 */
	byte[] exchange(byte code, byte[] header, byte[] data, IDESFireEV1.CommunicationType commType) {
		// Picks the constructor by which parts are present: code only, code and header, or code,
		// header and data.
		DESFireCommand command = data == null
				? (header == null ? new DESFireCommand(code, commType, mCmdSet) : new DESFireCommand(code, header, commType, mCmdSet))
				: new DESFireCommand(code, header, data, commType, mCmdSet);
		DESFireResponse response = new DESFireResponse(commType, mCmdSet);
		transceive(command, response);
		response.invalidResponse();
		return response.getData();
	}

	/**
	 * Secures the command, sends it frame by frame, follows the card's additional frames and
	 * checks or deciphers the response for its communication type.
	 */
	void transceive(DESFireCommand command, DESFireResponse response) {
		secureCommand(command);
		int maxLength = maxFrameLength();
		byte[] reply = null;
		while (command.hasAdditionalFrame()) {
			// EV2 framing applies after an EV2 authentication or with a PICC frame size other than
			// 64.
			byte[] frame = mIsEv2Authenticated || piccFrameSize != PICCFrameSize.PICC_FRAME_SIZE_64
					? command.getFrameDESFireEV2(maxLength, piccFrameSize) : command.getFrameDESFireEV1(maxLength);
			if (frame == null) {
				break;
			}
			reply = transmit(frame);
			// An intermediate reply that DESFireUtil.isValidResponse rejects stops the sending
			// loop; the last reply goes to the response either way.
			if (command.hasAdditionalFrame() && !DESFireUtil.isValidResponse(statusFirst(reply), mCmdSet)) {
				break;
			}
		}
		int before = 0;
		response.addFrame(reply);
		byte[] data = response.getData();
		// Additional frames are fetched only while the collected data grows, so a frame that adds
		// no data ends the loop instead of repeating it.
		while (response.hasAdditionalFrame() && data != null && data.length > before) {
			before = data.length;
			response.addFrame(transmit(response.additionalFrame()));
			data = response.getData();
		}
		// Secure messaging sees the whole answer, after all frames are in.
		secureResponse(command, response);
	}

	private byte[] statusFirst(byte[] reply) {
		if (mCmdSet == IDESFireEV1.CommandSet.ISO && reply != null && reply.length >= 2) {
			// An ISO reply ends in SW1 SW2; swapping them puts SW2, the DESFire status, first as
			// in a native reply.
			return new byte[] { reply[reply.length - 1], reply[reply.length - 2] };
		}
		return reply;
	}

	private int maxFrameLength() {
		ProtocolDetails protocol = getReader().getProtocolDetails();
		// Example: a reader reporting 253 bytes with 64-byte PICC frames gives 64; one reporting
		// nothing gives 55.
		int max = protocol == null || protocol.maxTransceiveLength <= 0 ? maxAPDULength : protocol.maxTransceiveLength;
		switch (piccFrameSize) {
		case PICC_FRAME_SIZE_256:
			return Math.min(max, 256);
		case PICC_FRAME_SIZE_128:
			return Math.min(max, 128);
		default:
			return Math.min(max, 64);
		}
	}

	/**
	 * Every frame goes to the card here as built, native or ISO, with no further wrapping.
	 */
	byte[] transmit(byte[] frame) {
		return modulesObj.apduHandler.exchange(frame);
	}

	/**
	 * Part of the command the MAC and CRC cover: the command header data after the command byte
	 * (native) or after the five ISO header bytes.
	 */
	private static byte[] headerData(DESFireCommand command) {
		if (command.mHeader == null) {
			return new byte[0];
		}
		// Skips the command byte natively, or CLA, INS, P1, P2 and Lc in ISO mode.
		int start = command.mCmdSet == IDESFireEV1.CommandSet.ISO ? 5 : 1;
		return command.mHeader.length > start ? Arrays.copyOfRange(command.mHeader, start, command.mHeader.length)
				: new byte[0];
	}

	void secureCommand(DESFireCommand command) {
		if (mIsEv2Authenticated) {
			if (command.mComType == IDESFireEV1.CommunicationType.Enciphered && command.mData != null
					&& command.mData.length > 0) {
				// EV2 enciphering: the data is padded with 80h and zeros to 16-byte blocks and
				// CBC-encrypted under the session key with the command IV (label A5 5A).
				command.mData = getmCbcAESCryptogram().encrypt(sessionKey, ev2IV((byte) 0xA5, (byte) 0x5A),
						padM2(command.mData, 16));
			}
			if (command.mComType != IDESFireEV1.CommunicationType.Plain) {
				// Both MACed and enciphered EV2 commands carry the MAC, computed after the data is
				// enciphered.
				command.mMAC = calcMAC(command);
			}
			return;
		}
		// Outside a session, or for an additional frame, nothing is added and the IV stays as it
		// is.
		if (!mIsAuthenticated || mIV == null || command.mCommand == DESFireCommandSet.CMD_ADDITIONAL_FRAME) {
			return;
		}
		if (mCurrentAuth == IDESFireEV1.AuthType.Native && command.mComType != IDESFireEV1.CommunicationType.Plain) {
			throw new NotSupportedException("Legacy secure messaging is not supported");
		}
		ICryptoGram cryptoGram = sessionCryptogram();
		byte[] covered = concat(new byte[] { command.mCommand }, headerData(command), command.mData);
		// An enciphered command with no data has nothing to encipher and is handled as plain, only
		// moving the IV.
		IDESFireEV1.CommunicationType comType = command.mComType == IDESFireEV1.CommunicationType.Enciphered
				&& (command.mData == null || command.mData.length == 0) ? IDESFireEV1.CommunicationType.Plain
						: command.mComType;
		switch (comType) {
		case Enciphered:
			byte[] crc = crc32(covered);
			byte[] plain = concat(command.mData, crc);
			int block = cryptoGram.getBlockSize();
			// Example with AES: 10 data bytes plus the 4 CRC bytes make 14, zero-padded to 16 and
			// enciphered as one block.
			byte[] padded = Arrays.copyOf(plain, (plain.length + block - 1) / block * block);
			command.mData = cryptoGram.encrypt(sessionKey, mIV, padded);
			mIV = Arrays.copyOfRange(command.mData, command.mData.length - block, command.mData.length);
			break;
		case MACed:
			mIV = cryptoGram.computeCmac(sessionKey, covered, mIV);
			command.mMAC = Arrays.copyOf(mIV, 8);
			break;
		default:
			// A plain command carries no MAC on the wire, but its CMAC still moves the IV so it
			// stays in step with the card.
			mIV = cryptoGram.computeCmac(sessionKey, covered, mIV);
			break;
		}
	}

	void secureResponse(DESFireCommand command, DESFireResponse response) {
		byte[] data = response.getData();
		if (mIsEv2Authenticated) {
			// The counter goes up for every response of an EV2 session, before any check, so a
			// plain or error answer still counts.
			mCommandCounter++;
			if (response.mComType == IDESFireEV1.CommunicationType.Plain || data == null || data.length < 8
					|| response.mSW2 != 0x00) {
				return;
			}
			byte[] body = Arrays.copyOf(data, data.length - 8);
			// The response MAC covers the status, the new counter, TI and the body, and is
			// truncated like the command MAC.
			byte[] mac = truncate(getmCbcAESCryptogram().computeMac(macSessionKeyInfo,
					concat(new byte[] { response.mSW2 }, intToLsb(mCommandCounter, 2), mTranscationIdentifier, body)));
			if (!Arrays.equals(mac, Arrays.copyOfRange(data, data.length - 8, data.length))) {
				throw new SecurityException("Response MAC verification failed");
			}
			if (response.mComType == IDESFireEV1.CommunicationType.Enciphered && body.length > 0) {
				body = CryptoUtil.removeMethod2Padding(
						getmCbcAESCryptogram().decrypt(sessionKey, ev2IV((byte) 0x5A, (byte) 0xA5), body));
			}
			response.mData = body;
			return;
		}
		// Native sessions, additional frames and error statuses get no check and leave the IV as
		// it is.
		if (!mIsAuthenticated || mIV == null || mCurrentAuth == IDESFireEV1.AuthType.Native
				|| command.mCommand == DESFireCommandSet.CMD_ADDITIONAL_FRAME || response.mSW2 != 0x00) {
			return;
		}
		ICryptoGram cryptoGram = sessionCryptogram();
		byte[] status = { response.mSW2 };
		if (response.mComType == IDESFireEV1.CommunicationType.Enciphered && data != null && data.length > 0) {
			int block = cryptoGram.getBlockSize();
			byte[] plain = cryptoGram.decrypt(sessionKey, mIV, data);
			// The last cipher block of the answer becomes the next IV.
			mIV = Arrays.copyOfRange(data, data.length - block, data.length);
			// Without an expected length the data length is found by trying where the CRC fits.
			int length = response.mExpectedDataLength >= 0 ? response.mExpectedDataLength : findCrcLength(plain, status);
			if (length < 0 || !Arrays.equals(crc32(concat(Arrays.copyOf(plain, length), status)),
					Arrays.copyOfRange(plain, length, length + 4))) {
				throw new SecurityException("Response CRC verification failed");
			}
			response.mData = Arrays.copyOf(plain, length);
			return;
		}
		if (response.mComType == IDESFireEV1.CommunicationType.MACed && data != null && data.length >= 8) {
			byte[] body = Arrays.copyOf(data, data.length - 8);
			mIV = cryptoGram.computeCmac(sessionKey, concat(body, status), mIV);
			if (!Arrays.equals(Arrays.copyOf(mIV, 8), Arrays.copyOfRange(data, data.length - 8, data.length))) {
				throw new SecurityException("Response MAC verification failed");
			}
			response.mData = body;
			return;
		}
		// A plain answer carries no MAC, but its CMAC over data and status still moves the IV.
		mIV = cryptoGram.computeCmac(sessionKey, concat(data, status), mIV);
	}

	private static int findCrcLength(byte[] plain, byte[] status) {
		// Tries lengths from the longest down, so the first fit wins; with 16 bytes of plaintext
		// the search starts at 12, which fits 12 data bytes and their CRC.
		for (int length = plain.length - 4; length >= 0; length--) {
			if (Arrays.equals(crc32(concat(Arrays.copyOf(plain, length), status)),
					Arrays.copyOfRange(plain, length, length + 4))) {
				return length;
			}
		}
		return -1;
	}

	/**
	 * EV2 command MAC: CMAC under the MAC session key over Cmd || CmdCtr || TI || header || data,
	 * truncated to the odd-indexed bytes.
	 */
	byte[] calcMAC(DESFireCommand command) {
		// The counter goes in as 2 bytes LSB first; headerData leaves out the command byte or the
		// ISO header.
		byte[] input = concat(new byte[] { command.mCommand }, intToLsb(mCommandCounter, 2), mTranscationIdentifier,
				headerData(command), command.mData);
		return truncate(getmCbcAESCryptogram().computeMac(macSessionKeyInfo, input));
	}

	/**
	 * IV of EV2 secure messaging: E(KSesAuthENC, label || TI || CmdCtr || 00..00).
	 */
	byte[] ev2IV(byte label1, byte label2) {
		byte[] input = concat(new byte[] { label1, label2 }, mTranscationIdentifier, intToLsb(mCommandCounter, 2),
				new byte[8]);
		// One ECB encryption under the session key gives the IV.
		return getmEcbAESCryptogram().encrypt(sessionKey, null, input);
	}

	/**
	 * Deciphers response data of the EV2 session (IV from 5A A5) and strips its padding.
	 */
	byte[] decrypt(byte[] data) {
		return CryptoUtil.removeMethod2Padding(getmCbcAESCryptogram().decrypt(sessionKey, ev2IV((byte) 0x5A, (byte) 0xA5), data));
	}

	static byte[] truncate(byte[] mac) {
		byte[] truncated = new byte[8];
		for (int i = 0; i < 8; i++) {
			// Keeps bytes 1, 3, 5 up to 15 of the 16-byte CMAC.
			truncated[i] = mac[2 * i + 1];
		}
		return truncated;
	}

	// ---------------------------------------------------------------- byte helpers

	static byte[] padM2(byte[] data, int block) {
		// Always adds at least one byte: 10 bytes in 16-byte blocks become 16 with 80h at index
		// 10, and 16 bytes become 32.
		byte[] padded = Arrays.copyOf(data, (data.length / block + 1) * block);
		padded[data.length] = (byte) 0x80;
		return padded;
	}

	/**
	 * DESFire CRC32: the IEEE polynomial, preset 0xFFFFFFFF, no final inversion, LSB first.
	 */
	static byte[] crc32(byte[] data) {
		CRC32 crc = new CRC32();
		crc.update(data);
		// java.util.zip.CRC32 inverts its result at the end; the ~ undoes that, and the value goes
		// out LSB first.
		return intToLsb((int) ~crc.getValue(), 4);
	}

	static byte[] rotateLeft(byte[] data) {
		byte[] rotated = new byte[data.length];
		// Example: 01 02 03 becomes 02 03 01.
		System.arraycopy(data, 1, rotated, 0, data.length - 1);
		rotated[data.length - 1] = data[0];
		return rotated;
	}

	static byte[] intToLsb(int value, int length) {
		byte[] bytes = new byte[length];
		for (int i = 0; i < length; i++) {
			// LSB first; 100 with length 3 gives 64 00 00.
			bytes[i] = (byte) (value >> (8 * i));
		}
		return bytes;
	}

	static int lsbToInt(byte[] bytes) {
		int value = 0;
		// Null gives 0; at most four bytes are read, the last one first.
		for (int i = bytes == null ? -1 : Math.min(bytes.length, 4) - 1; i >= 0; i--) {
			value = value << 8 | bytes[i] & 0xFF;
		}
		return value;
	}

	static byte[] concat(byte[]... parts) {
		return CustomModules.getUtility().concat(parts);
	}

	static byte[] toIso(byte[] nativeFrame) {
		byte[] data = Arrays.copyOfRange(nativeFrame, 1, nativeFrame.length);
		// A frame of the command byte only gives a five-byte APDU with Lc 0 and no Le; with data
		// it is CLA, command, 00, 00, Lc, data, 00.
		return data.length == 0 ? new byte[] { DESFireCommand.NATIVE_ISO_CLA, nativeFrame[0], 0, 0, 0 }
				: concat(new byte[] { DESFireCommand.NATIVE_ISO_CLA, nativeFrame[0], 0, 0, (byte) data.length }, data,
						new byte[] { 0 });
	}

	static byte[] fromIso(byte[] isoReply) {
		if (isoReply == null || isoReply.length < 2) {
			return isoReply;
		}
		// Example: d1 d2 91 00 becomes 00 d1 d2, the native order with the status byte first.
		return concat(new byte[] { isoReply[isoReply.length - 1] }, Arrays.copyOf(isoReply, isoReply.length - 2));
	}
}
