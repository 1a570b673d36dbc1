/*
 * Holds two block numbers and returns them through getValuePair as a fresh two-byte array, first
 * block then second, so a caller changing that array does not alter this object.
 */
package com.ralvelor.nfclib.desfire;

public class EV3CMFCValuePairConfiguration {
	static {
		System.loadLibrary("");
	}

	private byte blockNumber1;
	private byte blockNumber2;

	public EV3CMFCValuePairConfiguration(byte blockNumber1, byte blockNumber2) {
		this.blockNumber1 = blockNumber1;
		this.blockNumber2 = blockNumber2;
	}

	public static native void w(Object b1, int i, int offset);
	public static native Object m(Object thisref, int i, int offset, Object result);

	public byte[] getValuePair() {
		byte[] bytes = new byte[2];
		bytes[0] = blockNumber1;
		bytes[1] = blockNumber2;

		return bytes;
	}

}
