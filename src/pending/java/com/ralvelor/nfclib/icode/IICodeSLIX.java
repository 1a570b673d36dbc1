package com.ralvelor.nfclib.icode;

public interface IICodeSLIX extends IICodeCommon {

	byte[] cancel(int keyNo);
	
}
