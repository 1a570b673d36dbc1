package com.ralvelor.nfclib.icode;

public interface IICodeSLIX2 extends IICodeCommon{
	
	byte[] sideChannel(int keyNo);
	
	byte[] cancel(int vContainer);
		
}
