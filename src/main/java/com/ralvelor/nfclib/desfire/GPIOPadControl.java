package com.ralvelor.nfclib.desfire;

/**
 * Pad control setting of a MIFARE DUOX GPIO as the GPIO configuration sends it.
 */
public class GPIOPadControl {
	private final byte padControl;

	public GPIOPadControl(byte padControl) {
		this.padControl = padControl;
	}

	public byte[] generateGPIOxPadCtrlByte() {
		return new byte[] { padControl };
	}
}
