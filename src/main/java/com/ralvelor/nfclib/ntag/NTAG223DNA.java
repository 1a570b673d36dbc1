package com.ralvelor.nfclib.ntag;

import com.ralvelor.nfclib.CardType;
import com.ralvelor.nfclib.CustomModules;

/**
 * NTAG 223 DNA: 144 bytes of user memory, laid out as on NTAG213, with the ACCESS flags of CFG1.
 */
public class NTAG223DNA extends NTag213215216 implements INTAG223DNA {

	/** Bit of ACCESS that switches the NFC counter on. */
	static final int NFC_CNT_EN = 0x10;

	NTAG223DNA(CustomModules customModules) {
		super(customModules, CardType.NTAG223DNA);
	}

	@Override
	void setLayout(int storageSize) {
		setLayout(45, 40);
	}

	/**
	 * Sets the given bits of ACCESS.
	 */
	@Override
	public void setFlags(int flags) {
		NTAG22xHelper.checkRange(flags, 0, 0xFF, "ACCESS is one byte");
		writeAccess(readAccess() | flags);
	}

	/**
	 * Clears bit id (0 to 3) of ACCESS.
	 */
	@Override
	public void clear(int id) {
		NTAG22xHelper.checkIndex(id);
		writeAccess(readAccess() & ~(1 << id));
	}

	/**
	 * Switches the NFC counter on or off.
	 */
	@Override
	public void setEnabled(boolean enable) {
		int access = readAccess();
		writeAccess(enable ? access | NFC_CNT_EN : access & ~NFC_CNT_EN);
	}

	private int readAccess() {
		return readPage(configPage() + 1)[0] & 0xFF;
	}

	private void writeAccess(int access) {
		int page = configPage() + 1;
		byte[] cfg1 = readPage(page);
		cfg1[0] = (byte) access;
		writePage(page, cfg1);
	}
}
