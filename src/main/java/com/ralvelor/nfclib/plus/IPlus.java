package com.ralvelor.nfclib.plus;

import com.ralvelor.nfclib.interfaces.ICard;

/**
 * <h1>Contactless IC</h1>
 * <h2>MIFARE Plus</h2>
 */
public interface IPlus extends ICard {

	/**
	 * Security level of a MIFARE Plus card, as the detection tells it.
	 */
	enum SecurityLevel {
		Undetermined, Level11, Level12
	}

	/**
	 * Per-character step of the library's string decoders. Its table is not in the project, so
	 * it cannot run.
	 */
	final class CardDetails {

		private CardDetails() {
		}

		public static long x(char value, Object cursor, Object state) {
			throw new IllegalStateException();
		}

		public static long decodeChar(char value, Object cursor, Object state) {
			return x(value, cursor, state);
		}

		public static long mixChar(char value, Object cursor, Object state) {
			return x(value, cursor, state);
		}

		public static long scramble(char value, Object cursor, Object state) {
			return x(value, cursor, state);
		}

		public static long scrambleChar(char value, Object cursor, Object state) {
			return x(value, cursor, state);
		}
	}
}
