package com.ralvelor.nfclib.desfire;

/**
 * One SetConfiguration of an NTAG 413 DNA: the option byte and its two data bytes.
 */
public class NTAG413DNAConfigurationSettings {
	private final byte option;
	private final byte[] data;

	public NTAG413DNAConfigurationSettings(byte option, byte first, byte second) {
		this.option = option;
		this.data = new byte[] { first, second };
	}

	public byte[] toByteArray() {
		return new byte[] { option, data[0], data[1] };
	}
}
