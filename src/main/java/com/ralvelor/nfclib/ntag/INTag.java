package com.ralvelor.nfclib.ntag;

import com.ralvelor.nfclib.interfaces.ICard;
import com.ralvelor.nfclib.interfaces.IReader;
import com.ralvelor.nfclib.ndef.INdefOperations;
import com.ralvelor.nfclib.ndef.IType2NdefSupport;

/**
 * Operations common to the NTAG family (NFC Forum Type 2 tags, 4-byte pages).
 */
public interface INTag extends ICard, INdefOperations, IType2NdefSupport {

	/**
	 * @return the reader the card talks through; connect it before the first command.
	 */
	IReader getReader();

	/**
	 * READ: four pages from the given page on, 16 bytes.
	 */
	byte[] read(int pageNumber);

	/**
	 * Writes the four bytes of the capability container (page 3). Bits can only be set.
	 */
	void writeCapabilityContainer(byte[] capabilityContainer);

	/**
	 * Sets every lock bit, so the user memory becomes read-only for good.
	 */
	void lockPages();

	/**
	 * Sets the block-locking bits, so that the lock bits themselves can no longer be changed.
	 */
	void configure();
}
