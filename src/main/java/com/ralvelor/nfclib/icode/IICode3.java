/*
 * Redeclares the multiple-block security status query inherited from IICodeSLIX2 and adds nothing
 * else.
 */
package com.ralvelor.nfclib.icode;

public interface IICode3 extends IICodeSLIX2 {

	@Override
	byte[] getMultipleBlockSecurityStatus(int nTimes);
	
	
}
