package com.ralvelor.nfclib.desfire;

import com.ralvelor.nfclib.CustomModules;

/**
 * NTAG 424 DNA TagTamper: the NTAG 424 DNA commands with the TT file settings (tamper status
 * mirroring).
 */
class NTAG424DNATTImpl extends NTAG424DNAImpl implements INTAG424DNATT {
	private final NTAG424DNATTHelper ttHelper;

	NTAG424DNATTImpl(CustomModules customModules) {
		super(customModules);
		ttHelper = new NTAG424DNATTHelper(customModules);
	}

	@Override
	MFPDESFireFile.FileSettings getFileSettings(int fileNo) {
		return NTAG424DNATTFileSettingsHelper.parse(getRawFileSettings(fileNo));
	}

	@Override
	public byte[] readData(int fileNo, int offset, int length) {
		return ttHelper.readDataHelper(fileNo, length, offset, (NTAG424DNATTFileSettings) getFileSettings(fileNo));
	}
}
