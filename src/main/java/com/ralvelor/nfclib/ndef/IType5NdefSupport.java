package com.ralvelor.nfclib.ndef;

public interface IType5NdefSupport {

	/**
	 * Reports lock state as a boolean.
	 */
	boolean isLocked();

	void erase();
}
