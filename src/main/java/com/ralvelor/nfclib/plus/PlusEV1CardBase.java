package com.ralvelor.nfclib.plus;

import com.ralvelor.nfclib.CustomModules;
import com.ralvelor.nfclib.exceptions.NxpNfcLibException;
import com.ralvelor.nfclib.exceptions.UsageException;

import java.util.Arrays;

/**
 * Base of the MIFARE Plus EV1 cards.
 */
abstract class PlusEV1CardBase extends PlusCardBase implements IPlusEV1 {

	/** Whether the card is in security level 3, where blocks are read with the SL3 commands. */
	boolean sl3Mode;

	PlusEV1CardBase(CustomModules customModules) {
		super(customModules);
	}

	/**
	 * Reads one block (16 bytes) in security level 3 with the read command of the mode.
	 */
	public byte[] readData(IPlusSL3.ReadMode mode, int blockNumber) {
		if (!sl3Mode) {
			throw new UsageException("Blocks are read this way in security level 3 only");
		}
		byte[] response = transceive(new byte[] { mode.command, (byte) blockNumber, (byte) (blockNumber >> 8), 1 });
		if (response == null || response.length != 17 || response[0] != OK) {
			throw new NxpNfcLibException("The card refused to read block " + blockNumber);
		}
		return Arrays.copyOfRange(response, 1, 17);
	}
}
