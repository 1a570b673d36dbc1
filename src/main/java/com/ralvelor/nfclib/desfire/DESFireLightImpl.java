package com.ralvelor.nfclib.desfire;

import com.ralvelor.nfclib.CustomModules;
import com.ralvelor.nfclib.exceptions.NxpNfcLibException;

/**
 * DESFire Light through the prime command stack (ISO 7816-4 wrapped commands).
 */
class DESFireLightImpl extends PrimeCard implements IDESFireLight {

	DESFireLightImpl(CustomModules customModules) {
		super(customModules);
	}

	/**
	 * The GetVersion storage size byte n gives 2^(n/2) bytes.
	 */
	@Override
	public int getTotalMemory() {
		byte[] version = (byte[]) run(new MFPGetVersionCommand());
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
		select(new MFPSelectApplicationByDFName(dfName));
	}

	@Override
	public byte[] isoReadBinary(byte[] fileId, int offset, int length) {
		return (byte[]) run(new MFPReadBinaryCommand(fileId, offset, length));
	}

	@Override
	public void isoUpdateBinary(byte[] fileId, int offset, byte[] data) {
		run(new MFPUpdateBinaryCommand(fileId, offset, data));
	}
}
