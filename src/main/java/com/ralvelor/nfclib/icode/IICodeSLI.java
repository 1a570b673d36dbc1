/*
 * Adds a multiple-block security status query to the IICode operations.
 */
package com.ralvelor.nfclib.icode;

public interface IICodeSLI extends IICode {

	byte[] getMultipleBlockSecurityStatus(int count);
	
}
