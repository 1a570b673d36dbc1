package com.ralvelor.nfclib.icode;

import com.ralvelor.nfclib.interfaces.ICard;
import com.ralvelor.nfclib.interfaces.IReader;
import com.ralvelor.nfclib.ndef.INdefOperations;
import com.ralvelor.nfclib.ndef.IType5NdefSupport;

/**
 * Provides the platform specific interface for NTAG 5 boost card family.
 *
 */
public interface INTAG5Boost extends IType5TagOperations, ICard, INdefOperations, IType5NdefSupport {

	/**
     * @return response data in byte array returned by PICC
     */
	byte[] sendCommand(byte requestFlags, byte[] data, byte[] options);

	void formatT5T();
	/**
     * @return response data in byte array.
     */
	byte[] readSingleBlock(byte s1, byte s2);

	/**
     * @return response data in byte array.
     */
	byte[] getSystemInformation(byte requestFlag);
	/**
	 * Get Reader Instance in use.
	 * @return Reader instance.
	 */
	IReader getReader();
}
