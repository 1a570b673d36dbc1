package com.ralvelor.nfclib.icode;

import com.ralvelor.nfclib.interfaces.ICard;
import com.ralvelor.nfclib.interfaces.IReader;
import com.ralvelor.nfclib.ndef.INdefOperations;

/**
 * Base of the ICODE card interfaces (ISO/IEC 15693). The flags are the request flags of the
 * command.
 */
public interface IICodeBase extends ICard, INdefOperations {

	IReader getReader();

	/** READ SINGLE BLOCK: the block's bytes, after the block security status with the option flag. */
	byte[] readSingleBlock(byte flags, byte blockNumber);

	/** WRITE SINGLE BLOCK. */
	void writeSingleBlock(byte flags, byte blockNumber, byte[] data);

	/** GET SYSTEM INFORMATION: information flags, UID (8 bytes), then the fields the flags name. */
	byte[] getSystemInformation(byte flags);

	/**
	 * Cursor step of the library's string decoders. Its table is not in the project, so it cannot
	 * run.
	 */
	final class CardDetails {

		private CardDetails() {
		}

		public static void d(Object cursor, Object state) {
			throw new IllegalStateException();
		}

		public static void advance(Object cursor, Object state) {
			d(cursor, state);
		}

		public static void advanceCounter(Object cursor, Object state) {
			d(cursor, state);
		}

		public static void advanceIndex(Object cursor, Object state) {
			d(cursor, state);
		}

		public static void increment(Object cursor, Object state) {
			d(cursor, state);
		}

		public static void step(Object cursor, Object state) {
			d(cursor, state);
		}
	}
}
