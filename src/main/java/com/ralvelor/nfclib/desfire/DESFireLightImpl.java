package com.ralvelor.nfclib.desfire;

import com.ralvelor.nfclib.CustomModules;
import com.ralvelor.nfclib.exceptions.NxpNfcLibException;
import com.ralvelor.nfclib.interfaces.IReader;

/**
 * DESFire Light through the prime command stack (ISO 7816-4 wrapped commands).
 */
class DESFireLightImpl implements IDESFireLight {
	private final CustomModules customModules;

	DESFireLightImpl(CustomModules customModules) {
		this.customModules = customModules;
		DESFireLightContext.getInstance().setCustomModules(customModules);
		MIFAREPrimeAPDUHandler.INS.setAPDUHandler(customModules.apduHandler);
		ChainingAwareMIFAREAPDUHandler.INS.setAPDUHandler(customModules.apduHandler);
	}

	@Override
	public IReader getReader() {
		return customModules.apduHandler.getReader();
	}

	/**
	 * The GetVersion storage size byte n gives 2^(n/2) bytes.
	 */
	@Override
	public int getTotalMemory() {
		byte[] version = (byte[]) MIFAREPrimeCommandController.INS.executeCommand(new MFPGetVersionCommand());
		return 1 << ((version[5] & 0xFF) >> 1);
	}

	/**
	 * A Type 4 tag holds the NDEF application; it is there when its selection succeeds.
	 */
	@Override
	public boolean isT4T() {
		try {
			isoSelectApplicationByDFName(DESFireConstants.NDEF_APP_DFNAME);
			return true;
		} catch (NxpNfcLibException e) {
			return false;
		}
	}

	@Override
	public void isoSelectApplicationByDFName(byte[] dfName) {
		MFPSecureMessagingManager.getIns().resetAuthStateAndClearSecureSessionData();
		MIFAREPrimeCommandController.INS.executeCommand(new MFPSelectApplicationByDFName(dfName));
	}

	@Override
	public byte[] isoReadBinary(byte[] fileId, int offset, int length) {
		return (byte[]) MIFAREPrimeCommandController.INS.executeCommand(new MFPReadBinaryCommand(fileId, offset, length));
	}

	@Override
	public void isoUpdateBinary(byte[] fileId, int offset, byte[] data) {
		MIFAREPrimeCommandController.INS.executeCommand(new MFPUpdateBinaryCommand(fileId, offset, data));
	}
}
