package com.ralvelor.nfclib.icode;

/**
 * Base of the ICODE card interfaces.
 */
public interface IICodeBase {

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
