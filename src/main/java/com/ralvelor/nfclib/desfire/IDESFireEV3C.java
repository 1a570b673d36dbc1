/*
 * Adds to EV3 the EV3C file settings, value and counter operations, MIFARE Classic mapping and
 * licence handling, restore and transfer, and the MIFARE Classic state, which is one of the two
 * EV3CMFCState values, Unlocked or Killed.
 */
package com.ralvelor.nfclib.desfire;

import com.ralvelor.nfclib.KeyType;
import com.ralvelor.nfclib.interfaces.IKeyData;

/**
 * DESFire EV3C: EV3 plus MIFARE Classic file mapping and its licence.
 */
public interface IDESFireEV3C extends IDESFireEV3 {

	/**
	 * The two overloads differ only in whether the new file also gets an ISO file ID.
	 */
	void createFile(int fileNumber, DESFireEV3CFile.EV3CFileSettings fileSettings);

	void createFile(int fileNumber, byte[] isoFileId, DESFireEV3CFile.EV3CFileSettings fileSettings);

	DESFireEV3CFile.EV3CFileSettings getDESFireEV3CFileSettings(int fileNo);

	void changeDESFireEV3CFileSettings(int fileNo, DESFireEV3CFile.EV3CFileSettings fileSettings);

	byte[] getFileCounters(int fileNo);

	void writeData(int fileNo, int offset, byte[] data);

	void credit(int fileNo, int value);

	void debit(int fileNo, int value);

	void limitedCredit(int fileNo, int value);

	int getValue(int fileNo);

	void changeToMFCStateKilled();

	void enableMFCLicenseMACKey(byte[] mac, byte[] enc);

	/**
	 * Builds the licence bytes from the block settings; computeMFCLicenseMAC then takes that
	 * licence, extra licence data and a key.
	 */
	byte[] constructMFCLicense(EV3CMFCMappingBlockSettings[] blockSettings);

	byte[] computeMFCLicenseMAC(byte[] mfcLicense, byte[] mfcLicenseData, IKeyData keyData);

	void createMFCMapping(int fileNumber, EV3CMFCMappingFileSettings mappingSettings,
			EV3CMFCMappingBlockSettings[] blockSettings, byte[] cmdOpt, byte[] commandData);

	void restoreTransfer(int fileNumber, int secondFileNumber, boolean buffering, boolean commit);

	/**
	 * The update restriction takes either single block settings or value pairs, each with its own
	 * communication option and APDU bytes.
	 */
	void restrictMFCUpdate(EV3CMFCMappingBlockSettings[] blockSettings, byte[] communicationOption, byte[] apdu);

	void restrictMFCUpdate(EV3CMFCValuePairConfiguration[] valuePairs, byte[] communicationOption, byte[] apdu);

	String getDeliveryType();

	void ev2ChangeKey(int keySetNumber, int keyNumber, KeyType keyType, byte[] newKey, byte[] oldKey, byte keyVersion);

	EV1KeySettings getKeySettings();

	EV3CMFCState getMifareClassicCardState();
}
