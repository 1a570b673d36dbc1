/*
 * Adds sendDataCommand, which takes five single-byte fields plus an options array.
 */
package com.ralvelor.nfclib.icode;

public interface IICodeLCommon extends IICodeCommon {

	byte[] sendDataCommand(byte requestFlags, byte manufacturerCode, byte icReference, byte uid, byte mode,
			byte[] options);

}
