package com.ralvelor.nfclib.desfire;

import com.ralvelor.nfclib.CardType;
import com.ralvelor.nfclib.CustomModules;
import com.ralvelor.nfclib.KeyType;
import com.ralvelor.nfclib.exceptions.SecurityException;
import com.ralvelor.nfclib.exceptions.UsageException;
import com.ralvelor.nfclib.interfaces.ICryptoGram;
import com.ralvelor.nfclib.interfaces.IKeyData;

import java.util.Arrays;

/**
 * DESFire EV3: EV2 plus key sets (ChangeKeyEV2), delegated (MI smart) application creation and
 * the EV3 proximity check.
 */
class DESFireEV3 extends DESFireEV2 implements IDESFireEV3 {

	DESFireEV3(CustomModules modules) {
		super(modules);
		mType = CardType.DESFireEV3;
	}

	/**
	 * ChangeKeyEV2 (0xC6): key set number and key number, then the key data as ChangeKey sends
	 * it.
	 */
	public void ev2ChangeKey(int keySetNumber, int keyNumber, KeyType keyType, byte[] newKey, byte[] oldKey,
			byte keyVersion) {
		changeKey(DESFireCommandSet.CMD_EV2_CHANGE_KEY, new byte[] { (byte) keySetNumber, (byte) keyNumber }, keyNumber,
				oldKey, newKey, keyVersion);
	}

	/**
	 * CreateFile for a MIFARE DUOX file: file number (and ISO file ID) as given, file option and
	 * access rights, additional access rights, then the type's own fields (size; limits, value
	 * and flags; record size and count).
	 */
	void createFileIntern(byte[] fileNumberAndIsoId, MifareDUOXFile.DUOXFileSettings settings) {
		byte[] header = MifareDUOXFile.DUOXFileSettings.toByteArray(settings);
		byte code;
		byte[] body;
		switch (settings.type) {
		case DataStandard:
		case DataBackup: {
			MifareDUOXFile.DUOXDataFileSettings data = (MifareDUOXFile.DUOXDataFileSettings) settings;
			code = settings.type == MifareDUOXFile.MifareDUOXFileType.DataStandard ? DESFireCommandSet.CMD_CREATE_DATA_FILE
					: DESFireCommandSet.CMD_CREATE_BACKUP_FILE;
			body = additionalRights(header, data.numberOfAdditionalAccessConditions, data.numberOfAdditionalAccessRights,
					intToLsb(data.fileSize, 3));
			break;
		}
		case Value: {
			MifareDUOXFile.ValueFileSettings value = (MifareDUOXFile.ValueFileSettings) settings;
			code = DESFireCommandSet.CMD_CREATE_VALUE_FILE;
			byte flags = (byte) ((value.limitedCreditValueEnabled ? 0x01 : 0) | (value.getFreeValueEnabled ? 0x02 : 0));
			body = additionalRights(header, value.numberOfAdditionalAccessConditions, value.numberOfAdditionalAccessRights,
					concat(intToLsb(value.lowerLimit, 4), intToLsb(value.upperLimit, 4),
							intToLsb(value.limitedCreditValue, 4), new byte[] { flags }));
			break;
		}
		case RecordLinear:
		case RecordCyclic: {
			MifareDUOXFile.RecordFileSettings record = (MifareDUOXFile.RecordFileSettings) settings;
			code = settings.type == MifareDUOXFile.MifareDUOXFileType.RecordLinear ? DESFireCommandSet.CMD_CREATE_LINEAR_FILE
					: DESFireCommandSet.CMD_CREATE_CYCLIC_FILE;
			body = additionalRights(header, record.numberOfAdditionalAccessConditions,
					record.numberOfAdditionalAccessRights,
					concat(intToLsb(record.recordSize, 3), intToLsb(record.maxNumberOfRecords, 3)));
			break;
		}
		default:
			throw new UsageException("A transaction MAC file is created with its key");
		}
		exchange(code, concat(fileNumberAndIsoId, body), null, getCommandCommunicationMode(code));
	}

	/**
	 * File option and access rights, then the type's fields, then the additional access rights
	 * (file option bit 7 set) when there are any.
	 */
	private static byte[] additionalRights(byte[] header, byte count, byte[] rights, byte[] fields) {
		if (rights == null) {
			return concat(header, fields);
		}
		header[0] |= (byte) 0x80;
		return concat(header, fields, new byte[] { count }, rights);
	}

	/**
	 * CreateDelegatedApplication (0xC9): AID, DAM slot number, DAM slot version, quota limit and
	 * key settings in the first frame; EncK and the DAM MAC in the additional frame.
	 */
	void createMISmartApplication(byte[] aid, EV3ApplicationKeySettings keySettings,
			MISmartApplicationSettings damSettings, byte[] encryptedKeyData, byte[] damMac) {
		createMISmartApplication(aid, keySettings, damSettings, encryptedKeyData, damMac, null, null);
	}

	void createMISmartApplication(byte[] aid, EV3ApplicationKeySettings keySettings,
			MISmartApplicationSettings damSettings, byte[] encryptedKeyData, byte[] damMac, byte[] smartAppData,
			byte[] encryptedSmartKeyData) {
		byte[] first = concat(new byte[] { DESFireCommandSet.CMD_CREATE_DELEGATE_APP },
				damCommandData(aid, keySettings, damSettings), smartAppData, encryptedSmartKeyData);
		byte[] reply = mCmdSet == IDESFireEV1.CommandSet.ISO ? fromIso(transmit(toIso(first))) : transmit(first);
		if (reply == null || reply.length < 1 || reply[0] != DESFireCommandSet.RESP_ADDITIONAL_FRAME) {
			DESFireUtil.invalidResponse(reply);
		}
		exchange(DESFireCommandSet.CMD_ADDITIONAL_FRAME, null, concat(encryptedKeyData, damMac),
				IDESFireEV1.CommunicationType.Plain);
	}

	private static byte[] damCommandData(byte[] aid, EV3ApplicationKeySettings keySettings,
			MISmartApplicationSettings damSettings) {
		return concat(aid, damSettings.getDamSlotNo(), new byte[] { damSettings.getDamSlotVersion() },
				damSettings.getQuotaLimit(), keySettings.toByteArray());
	}

	/**
	 * EncK = E(KDAMEnc, Random(7) || default application key || its version), zero padded to two
	 * AES blocks, CBC with a zero IV.
	 */
	byte[] generateEncryptedMISmartAppDefaultKey(IKeyData damEncKey, KeyType keyType, byte[] damSlotVersion,
			byte algoIndicator) {
		byte[] plain = concat(modulesObj.crypto.generateRandomBytes(7), DESFireKeyUtils.KEY_AES128_DEFAULT,
				new byte[] { damSlotVersion == null || damSlotVersion.length == 0 ? 0 : damSlotVersion[0] });
		return getmCbcAESCryptogram().encrypt(damEncKey, new byte[16], Arrays.copyOf(plain, 32));
	}

	/**
	 * DAM MAC: CMAC under KDAMMAC over 0xC9 || the first frame's data || EncK, truncated to its
	 * odd-indexed bytes.
	 */
	byte[] generateMISmartAppMAC(byte[] aid, EV3ApplicationKeySettings keySettings,
			MISmartApplicationSettings damSettings, byte[] encryptedKeyData, IKeyData damMacKey, KeyType keyType) {
		return generateMISmartAppMAC(aid, keySettings, damSettings, encryptedKeyData, damMacKey, keyType, null, null);
	}

	byte[] generateMISmartAppMAC(byte[] aid, EV3ApplicationKeySettings keySettings,
			MISmartApplicationSettings damSettings, byte[] encryptedKeyData, IKeyData damMacKey, KeyType keyType,
			byte[] dsaEncKeyData, byte[] extraData) {
		byte[] input = concat(new byte[] { DESFireCommandSet.CMD_CREATE_DELEGATE_APP },
				damCommandData(aid, keySettings, damSettings), dsaEncKeyData, extraData, encryptedKeyData);
		return truncate(getmCbcAESCryptogram().computeMac(damMacKey, input));
	}

	/**
	 * PreparePC (0xF0), ProximityCheck (0xF2) over eight random challenge bytes in the given
	 * number of rounds, then VerifyPC (0xFD) with the MACs over the recorded exchange.
	 */
	void proximityCheckEV3(IKeyData proximityKey, int rounds) {
		byte[] prepared = exchange(DESFireCommandSet.CMD_PREPARE_PC, null, null, IDESFireEV1.CommunicationType.Plain);
		int count = Math.max(1, Math.min(8, rounds));
		byte[] challenge = modulesObj.crypto.generateRandomBytes(8);
		byte[] record = new byte[0];
		int perRound = 8 / count;
		for (int i = 0; i < 8; i += perRound) {
			byte[] part = Arrays.copyOfRange(challenge, i, Math.min(8, i + perRound));
			byte[] frame = concat(new byte[] { (byte) 0xF2, (byte) part.length }, part);
			byte[] reply = transmit(mCmdSet == IDESFireEV1.CommandSet.ISO ? toIso(frame) : frame);
			byte[] response = mCmdSet == IDESFireEV1.CommandSet.ISO ? Arrays.copyOf(reply, reply.length - 2) : reply;
			for (int j = 0; j < part.length && j < response.length; j++) {
				record = concat(record, new byte[] { response[j], part[j] });
			}
		}
		ICryptoGram cbc = getmCbcAESCryptogram();
		byte[] macInput = concat(new byte[] { DESFireCommandSet.CMD_VERIFY_PC }, prepared, record);
		byte[] reply = exchange(DESFireCommandSet.CMD_VERIFY_PC, null, truncate(cbc.computeMac(proximityKey, macInput)),
				IDESFireEV1.CommunicationType.Plain);
		byte[] expected = truncate(cbc.computeMac(proximityKey,
				concat(new byte[] { (byte) 0x90 }, prepared, record)));
		if (reply == null || !Arrays.equals(expected, Arrays.copyOf(reply, 8))) {
			throw new SecurityException("Proximity check failed");
		}
	}
}
