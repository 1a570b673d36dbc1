/*
 * Adds a multiple-block security status query to the common ICode operations.
 */
package com.ralvelor.nfclib.icode;

public interface IICodeSLIX extends IICodeCommon {

	byte[] getMultipleBlockSecurityStatus(int keyNo);
	
}
