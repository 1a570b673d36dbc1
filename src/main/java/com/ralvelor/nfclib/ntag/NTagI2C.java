package com.ralvelor.nfclib.ntag;

import com.ralvelor.nfclib.CardType;
import com.ralvelor.nfclib.CustomModules;
import com.ralvelor.nfclib.exceptions.UsageException;

/**
 * NTAG I2C 1k and 2k. The NFC side reaches sector 0 only: user memory in pages 4 to 225, the
 * dynamic lock bytes in page 226. The memory size comes from GET_VERSION, read when first needed.
 */
public class NTagI2C extends AbstractNTag implements INTagI2C {

	private int memorySize;

	/**
	 * Details of an NTAG I2C card, from its version.
	 */
	public static class CardDetails {
		/** Memory size in bytes: 1024 or 2048. */
		public int totalMemory;
	}

	NTagI2C(CustomModules customModules, CardType cardType) {
		super(customModules);
		this.cardType = cardType;
	}

	/**
	 * GET_VERSION, once: storage size 0x13 is 1k, 0x15 is 2k.
	 */
	@Override
	void ensureLayout() {
		if (memorySize == 0) {
			byte[] version = readVersion();
			switch (version[6]) {
			case 0x13:
				memorySize = 1024;
				break;
			case 0x15:
				memorySize = 2048;
				break;
			default:
				throw new UsageException("Unknown NTAG I2C storage size " + version[6]);
			}
			setLayout(231, 226);
		}
	}

	@Override
	public int getTotalMemory() {
		ensureLayout();
		return memorySize;
	}

	@Override
	public CardDetails getCardDetails() {
		CardDetails details = new CardDetails();
		details.totalMemory = getTotalMemory();
		return details;
	}

	/**
	 * NTAG I2C has no NFC counter to mirror.
	 */
	@Override
	public void enableCounterMirror() {
		throw new UsageException("NTAG I2C has no NFC counter");
	}
}
