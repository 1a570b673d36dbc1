package com.ralvelor.nfclib.icode;

/**
 * Constants of the NTAG 5 cards.
 */
final class NTAG5Constants {

	/** The content of an erased block. */
	static final byte[] ERASED_BLOCK = new byte[4];

	private NTAG5Constants() {
	}
}
