package com.ralvelor.nfclib.desfire;

import com.ralvelor.nfclib.CardType;
import com.ralvelor.nfclib.CustomModules;
import com.ralvelor.nfclib.exceptions.SecurityException;
import com.ralvelor.nfclib.exceptions.UsageException;
import com.ralvelor.nfclib.interfaces.ICryptoGram;
import com.ralvelor.nfclib.interfaces.IKeyData;

import java.util.Arrays;

/**
 * DESFire EV2: EV1 plus AuthenticateEV2First/NonFirst and their secure messaging (command counter
 * and transaction identifier), transaction MAC, record commands and virtual card selection.
 */
class DESFireEV2 extends DESFireEV1 implements IDESFireEV2 {

	/**
	 * Additional access rights of an EV2 file: their number and the rights, two bytes each.
	 */
	static class AdditionalAccessRightsInfo {
		final byte numberOfAdditionalAccessRights;
		final byte[] additionalAccessRights;

		AdditionalAccessRightsInfo(byte numberOfAdditionalAccessRights, byte[] additionalAccessRights) {
			this.numberOfAdditionalAccessRights = numberOfAdditionalAccessRights;
			this.additionalAccessRights = additionalAccessRights;
		}
	}

	DESFireEV2(CustomModules modules) {
		super(modules);
		mType = CardType.DESFireEV2;
	}

	/**
	 * Reads the additional access rights of a file settings answer: their count is the byte
	 * before the offset, the rights follow from it.
	 */
	static AdditionalAccessRightsInfo retrieveAdditionalAccessRightsInfo(byte[] fileSettings, int offset) {
		byte count = fileSettings[offset - 1];
		int end = Math.min(fileSettings.length, offset + 2 * (count & 0xFF));
		return new AdditionalAccessRightsInfo(count, Arrays.copyOfRange(fileSettings, offset, Math.max(offset, end)));
	}

	/**
	 * Once EV2 authenticated every command without its own setting is MACed.
	 */
	@Override
	IDESFireEV1.CommunicationType getCommandCommunicationMode(byte command) {
		return mIsEv2Authenticated || mIsAuthenticated ? IDESFireEV1.CommunicationType.MACed
				: IDESFireEV1.CommunicationType.Plain;
	}

	/**
	 * ISO wrapped ReadData, WriteData, ReadRecords, WriteRecord and UpdateRecord use their ISO
	 * 14443-4 chaining codes.
	 */
	@Override
	byte getProperFrameCommand(byte command) {
		if (mCmdSet != IDESFireEV1.CommandSet.ISO) {
			return command;
		}
		switch (command) {
		case DESFireCommandSet.CMD_READ_DATA:
			return DESFireCommandSet.CMD_READ_DATA_L4_CHAINING;
		case DESFireCommandSet.CMD_WRITE_DATA:
			return DESFireCommandSet.CMD_WRITE_DATA_L4_CHAINING;
		case DESFireCommandSet.CMD_READ_RECORDS:
			return DESFireCommandSet.CMD_READ_RECORDS_L4_CHAINING;
		case DESFireCommandSet.CMD_WRITE_RECORD:
			return DESFireCommandSet.CMD_WRITE_RECORD_L4_CHAINING;
		case DESFireCommandSet.CMD_UPDATE_RECORD:
			return DESFireCommandSet.CMD_UPDATE_RECORD_L4_CHAINING;
		default:
			return command;
		}
	}

	// ---------------------------------------------------------------- EV2 authentication

	@Override
	public void authenticateEV2First(int keyNo, IKeyData key, byte[] pcdCap2) {
		byte[] cap = pcdCap2 == null ? new byte[0] : pcdCap2;
		byte[] plain = ev2Authenticate(concat(new byte[] { DESFireCommandSet.CMD_EV2_AUTH_FIRST, (byte) keyNo,
				(byte) cap.length }, cap), key);
		mTranscationIdentifier = Arrays.copyOfRange(plain, 0, 4);
		mCommandCounter = 0;
	}

	public void authenticateEV2NonFirst(int keyNo, IKeyData key) {
		if (!mIsEv2Authenticated) {
			throw new UsageException("AuthenticateEV2NonFirst needs an EV2 session");
		}
		ev2Authenticate(new byte[] { DESFireCommandSet.CMD_EV2_AUTH_NON_FIRST, (byte) keyNo }, key);
	}

	/**
	 * Runs the EV2 three-pass exchange with zero IVs, checks RndA' and sets the session keys.
	 * Returns the card's deciphered last message (TI || RndA' || caps for the first auth).
	 */
	private byte[] ev2Authenticate(byte[] first, IKeyData key) {
		if (key == null) {
			throw new UsageException("Key is null");
		}
		boolean firstAuth = first[0] == DESFireCommandSet.CMD_EV2_AUTH_FIRST;
		int keyNo = first[1];
		byte[] counterTi = mTranscationIdentifier;
		int counter = mCommandCounter;
		resetAuthentication();
		ICryptoGram cbc = getmCbcAESCryptogram();
		byte[] zero = new byte[16];
		byte[] reply = exchangeEV2(first);
		byte[] rndB = cbc.decrypt(key, zero, Arrays.copyOfRange(reply, 1, 17));
		byte[] rndA = modulesObj.crypto.generateRandomBytes(16);
		reply = exchangeEV2(concat(new byte[] { DESFireCommandSet.CMD_ADDITIONAL_FRAME },
				cbc.encrypt(key, zero, concat(rndA, rotateLeft(rndB)))));
		byte[] plain = cbc.decrypt(key, zero, Arrays.copyOfRange(reply, 1, reply.length));
		int rndAStart = firstAuth ? 4 : 0;
		if (!Arrays.equals(rotateLeft(rndA), Arrays.copyOfRange(plain, rndAStart, rndAStart + 16))) {
			throw new SecurityException("Authentication failed: RndA mismatch");
		}
		byte[][] vectors = sessionVectors(rndA, rndB);
		sessionKey = cbc.createKeyData(cbc.computeMac(key, vectors[0]));
		macSessionKeyInfo = cbc.createKeyData(cbc.computeMac(key, vectors[1]));
		if (!firstAuth) {
			mTranscationIdentifier = counterTi;
			mCommandCounter = counter;
		}
		mCurrentKeyNo = keyNo;
		setCurrentAuth(IDESFireEV1.AuthType.AES);
		mIsAuthenticated = true;
		mIsEv2Authenticated = true;
		return plain;
	}

	/**
	 * SV1 and SV2 of EV2 authentication: A5 5A (5A A5 for the MAC key) 00 01 00 80, RndA[15..14],
	 * RndA[13..8] XOR RndB[15..10], RndB[9..0], RndA[7..0] (byte 15 is the first byte).
	 */
	static byte[][] sessionVectors(byte[] rndA, byte[] rndB) {
		byte[] tail = new byte[26];
		System.arraycopy(rndA, 0, tail, 0, 2);
		for (int i = 0; i < 6; i++) {
			tail[2 + i] = (byte) (rndA[2 + i] ^ rndB[i]);
		}
		System.arraycopy(rndB, 6, tail, 8, 10);
		System.arraycopy(rndA, 8, tail, 18, 8);
		return new byte[][] { concat(new byte[] { (byte) 0xA5, 0x5A, 0x00, 0x01, 0x00, (byte) 0x80 }, tail),
				concat(new byte[] { 0x5A, (byte) 0xA5, 0x00, 0x01, 0x00, (byte) 0x80 }, tail) };
	}

	private byte[] exchangeEV2(byte[] frame) {
		byte[] reply = mCmdSet == IDESFireEV1.CommandSet.ISO ? fromIso(transmit(toIso(frame))) : transmit(frame);
		if (reply == null || reply.length < 17
				|| reply[0] != DESFireCommandSet.RESP_ADDITIONAL_FRAME && reply[0] != 0x00) {
			DESFireUtil.invalidResponse(reply);
			throw new SecurityException("Authentication failed");
		}
		return reply;
	}

	/**
	 * Read_Sig (0x3C, address 00): the 56-byte originality signature, enciphered once
	 * authenticated.
	 */
	byte[] readSignature() {
		return exchange((byte) 0x3C, new byte[] { 0x00 }, null, mIsEv2Authenticated || mIsAuthenticated
				? IDESFireEV1.CommunicationType.Enciphered : IDESFireEV1.CommunicationType.Plain);
	}

	// ---------------------------------------------------------------- transactions and records

	@Override
	public byte[] commitAndGetTransactionMac() {
		return exchange(DESFireCommandSet.CMD_COMMIT_TRANSACTION, new byte[] { 0x01 }, null,
				getCommandCommunicationMode(DESFireCommandSet.CMD_COMMIT_TRANSACTION));
	}

	/**
	 * CommitReaderID: the 16-byte reader ID goes MACed; the card answers with the encrypted
	 * previous reader ID.
	 */
	@Override
	public byte[] commitReaderId(byte[] readerId) {
		return exchange(DESFireCommandSet.CMD_COMMIT_READER_ID, null, readerId, IDESFireEV1.CommunicationType.MACed);
	}

	@Override
	public byte[] readRecords(int fileNo, int offset, int numberOfRecords) {
		byte[] header = concat(new byte[] { (byte) fileNo }, intToLsb(offset, 3), intToLsb(numberOfRecords, 3));
		return exchange(getProperFrameCommand(DESFireCommandSet.CMD_READ_RECORDS), header, null,
				getCommandCommunicationMode(DESFireCommandSet.CMD_READ_RECORDS));
	}

	@Override
	public void writeRecord(int fileNo, int offset, byte[] data, IDESFireEV1.CommunicationType commType) {
		byte[] header = concat(new byte[] { (byte) fileNo }, intToLsb(offset, 3), intToLsb(data.length, 3));
		exchange(getProperFrameCommand(DESFireCommandSet.CMD_WRITE_RECORD), header, data, commType);
	}

	/**
	 * ISO SELECT of a virtual card by its installation identifier; returns the FCI. The selection
	 * keys are not needed for the plain selection done here.
	 */
	@Override
	public byte[] selectVirtualCard(byte[] iid, IKeyData vcSelectMacKey, IKeyData vcSelectEncKey) {
		return isoSelectFile(false, (byte) 0x04, true, iid);
	}
}
