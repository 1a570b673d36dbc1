package com.ralvelor.nfclib.icode;

public interface IICodeDNA extends IICode {

	byte[] sideChannel(int number);
	
}
