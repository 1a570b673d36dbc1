/*
 * Adds multiple-block security status and protection status queries to the common operations.
 */
package com.ralvelor.nfclib.icode;

public interface IICodeSLIX2 extends IICodeCommon{
	
	byte[] getMultipleBlockSecurityStatus(int keyNo);
	
	byte[] getMultipleBlockProtectionStatus(int vContainer);
		
}
