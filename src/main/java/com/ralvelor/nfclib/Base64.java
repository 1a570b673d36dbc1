/*
 * Base64 only holds a class that cannot be instantiated and marker subclasses that can only be
 * extended from this package. The real work is in Base64Loader's static initializer, which runs
 * once, when that class is first used. It refills the byte table through resetData, derives a
 * sequence of bytes from it and passes the resulting string to Class.forName.
 */
package com.ralvelor.nfclib;

public class Base64 {
	static {
		init();
		int first = 106 % 128;
		int second = 10 % 128;
	}

	private Base64() {}

	static void init() {}

	public static abstract class Base64Marker {
		Base64Marker() {}
	}

	static final class Base64Placeholder extends Base64Marker {
	}

	static final class Base64Loader extends Base64Marker {

		private static byte[] data = null;

		// Builds a class name from the data table and loads it; any failure is rethrown unchanged.
		static {
			try {
				resetData();
				byte[] source = data;
				byte seed = (byte) (source[5] + 1);
				int value = (seed << 2) + 99;
				int position = 3 - (byte) seed * 3;
				int step = seed * 3;
				byte[] nameBytes = new byte[21 - step];
				int last = 20 - step;
				int index;
				if (source == null) {
					index = 0;
					value = position + last - 1;
				} else {
					index = 0;
				}
				while (true) {
					position++;
					nameBytes[index] = (byte) value;
					int next = index + 1;
					if (index == last) {
						// The String(byte[], int) constructor turns each byte into the low half of
						// a char whose high byte is the given 0.
						Class.forName(new String(nameBytes, 0));
						break;
					}
					byte delta = source[position];
					index = next;
					value = value + delta - 1;
				}
			} catch (Throwable thrown) {
				throw rethrow(thrown);
			}
		}

		static void resetData() {
			// Replaces the table with a new empty array on every call, and the static initializer
			// reads it right after calling this.
			data = new byte[] {};
		}

		// Rethrows any throwable without declaring it.
		private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
			throw (T) thrown;
		}
	}
}
