package com.ralvelor.nfclib.desfire;

import com.ralvelor.nfclib.CustomModules;
import com.ralvelor.nfclib.interfaces.IKeyData;

/**
 * NTAG 424 DNA through the prime command stack: ISO 7816-4 wrapped commands, EV2 (AES) secure
 * messaging set up by AuthenticateEV2First, file access by the file's own settings.
 */
class NTAG424DNAImpl extends PrimeCard implements INTAG424DNA {
	private final NTAG424DNAHelper helper;

	NTAG424DNAImpl(CustomModules customModules) {
		super(customModules);
		helper = new NTAG424DNAHelper(customModules);
	}

	@Override
	public void isoSelectApplicationByDFName(byte[] dfName) {
		select(new MFPSelectApplicationByDFName(dfName));
	}

	@Override
	public void isoSelectApplicationByFileID(byte[] fileId) {
		select(new MFPSelectApplicationOrFileCommand(fileId));
	}

	@Override
	public void authenticateEV2First(int keyNo, IKeyData key, byte[] pcdCap2) {
		new AESSecureMessagingTypeInitializer(customModules).initialize((byte) keyNo, pcdCap2, key);
	}

	byte[] getRawFileSettings(int fileNo) {
		return (byte[]) run(new MFPGetFileSettings(fileNo));
	}

	MFPDESFireFile.FileSettings getFileSettings(int fileNo) {
		return NTAG424DNAFileSettingsHelper.parse(getRawFileSettings(fileNo));
	}

	/**
	 * Reads in the file's communication mode; length 0 reads the whole file.
	 */
	@Override
	public byte[] readData(int fileNo, int offset, int length) {
		return helper.readDataHelper(fileNo, length, offset, getFileSettings(fileNo));
	}

	@Override
	public void writeData(int fileNo, int offset, byte[] data) {
		MFPDESFireFile.FileSettings settings = getFileSettings(fileNo);
		run(new MFPWriteDataCommand(fileNo, offset, data, settings.getCommunicationMode(), settings.writeAccess,
				settings.readWriteAccess));
	}
}
