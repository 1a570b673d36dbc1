package com.ralvelor.nfclib.icode;

import com.ralvelor.nfclib.interfaces.ICard;
import com.ralvelor.nfclib.interfaces.IReader;
import com.ralvelor.nfclib.ndef.INdefOperations;
import com.ralvelor.nfclib.ndef.IType5NdefSupport;

/**
 * Provides the platform specific interface for NTAG 5 link card family.
 *
 */
public interface INTAG5Link extends IType5TagOperations, ICard, INdefOperations, IType5NdefSupport {

	/**
	 * @return Response data in byte array returned by PICC
	 */
	byte[] sendCommand(byte requestFlags, byte[] data, byte[] options);

	void formatT5T();

	byte[] readSingleBlock(byte requestFlags, byte icReference);

	/**
	 * Get Reader Instance in use.
	 * @return Reader instance.
	 */
	IReader getReader();
}
