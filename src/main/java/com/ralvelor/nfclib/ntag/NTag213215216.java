package com.ralvelor.nfclib.ntag;

import com.ralvelor.nfclib.CardType;
import com.ralvelor.nfclib.CustomModules;
import com.ralvelor.nfclib.exceptions.InvalidResponseLengthException;

/**
 * NTAG213, NTAG215 and NTAG216: NTAG21x with the NFC counter.
 */
public class NTag213215216 extends NTag210 implements INTag213215216 {

	/** Bit of ACCESS that locks the configuration pages, PWD and PACK aside, for good. */
	static final int CFGLCK = 0x40;
	/** Bit of the MIRROR byte that mirrors the UID. */
	static final int UID_MIRROR = 0x40;
	/** Pages that one FAST_READ asks for. */
	private static final int FAST_READ_PAGES = 15;

	NTag213215216(CustomModules customModules, CardType cardType) {
		super(customModules);
		this.cardType = cardType;
	}

	/**
	 * Reads the user memory with FAST_READ; with the NFC counter on, the first read after the card
	 * is powered counts.
	 */
	@Override
	public void readContent() {
		int first = getFirstUserPage();
		for (int page = first; page <= lastUserPage; page += FAST_READ_PAGES) {
			int last = Math.min(page + FAST_READ_PAGES - 1, lastUserPage);
			byte[] data = sendCommand(new byte[] { FAST_READ, (byte) page, (byte) last });
			if (data == null || data.length != (last - page + 1) * 4) {
				throw new InvalidResponseLengthException("FAST_READ answers 4 bytes a page");
			}
		}
	}

	/**
	 * READ_CNT: the 24-bit NFC counter, least significant byte first.
	 */
	@Override
	public int readStatus() {
		byte[] counter = sendCommand(new byte[] { READ_CNT, 0x02 });
		if (counter == null || counter.length != 3) {
			throw new InvalidResponseLengthException("READ_CNT answers 3 bytes");
		}
		return (counter[0] & 0xFF) | (counter[1] & 0xFF) << 8 | (counter[2] & 0xFF) << 16;
	}

	/**
	 * Switches the mirror of the UID into the NDEF message on or off; the counter mirror stays.
	 */
	@Override
	public void setUidEnabled(boolean bUIDEnabled) {
		int page = configPage();
		byte[] cfg0 = readPage(page);
		cfg0[0] = (byte) (bUIDEnabled ? cfg0[0] | UID_MIRROR : cfg0[0] & ~UID_MIRROR);
		writePage(page, cfg0);
	}

	@Override
	public void lockConfiguration() {
		int page = configPage() + 1;
		byte[] cfg1 = readPage(page);
		cfg1[0] = (byte) (cfg1[0] | CFGLCK);
		writePage(page, cfg1);
	}
}
