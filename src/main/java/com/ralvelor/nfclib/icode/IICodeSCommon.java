/*
 * Adds a transceive call that takes an address, a range and an access mode.
 */
package com.ralvelor.nfclib.icode;

public interface IICodeSCommon extends IICodeLCommon {

	byte[] transceive(int address, int range, byte accessMode);
	
	
}
