package com.ralvelor.nfclib.plus;

/**
 * <h1>Contactless IC</h1>
 * <h2>MIFARE Plus in Security Level 3</h2>
 */
public interface IPlusSL3 extends IPlus {

	/**
	 * How a block is read in security level 3, with its command code.
	 */
	enum ReadMode {
		/** Read plain, no MAC on the response, unMACed command. */
		PLAIN((byte) 0x36);

		final byte command;

		ReadMode(byte command) {
			this.command = command;
		}
	}
}
