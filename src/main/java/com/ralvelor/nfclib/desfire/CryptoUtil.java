/*
 * Static helpers for padding removal, single-byte hex formatting and a cached thread priority.
 */
package com.ralvelor.nfclib.desfire;

import com.ralvelor.nfclib.CustomModules;

public class CryptoUtil
{
	CryptoUtil() {
	}

	/**
	 * Skips trailing zeros and, only if the byte before them is 0x80, returns a copy cut before
	 * that marker, so AA BB 80 00 00 gives AA BB; otherwise the same array comes back. An empty or
	 * all-zero array drives k below 0 and throws ArrayIndexOutOfBoundsException.
	 */
	static byte[] removeMethod2Padding(byte[] data) {
		byte[] newData = data;
		int k = data.length - 1;
		while (data[k] == 0x00)
			k--;

		if (data[k] == (byte) 0x80) {
			newData = new byte[k];
			System.arraycopy(data, 0, newData, 0, k);
		}
		return newData;
	}

	static String byteToHexString(byte data) {
		return CustomModules.getUtility().toHexString(new byte[] { data });
	}

	public static int callCount;
	public static int cachedPriority;

	// Returns the cached thread priority, refreshed every 7147001 calls
	public static int priority() {
		if (callCount++ % 7147001 != 0) {
			return cachedPriority;
		}
		cachedPriority = Thread.currentThread().getPriority();
		return cachedPriority;
	}
}
