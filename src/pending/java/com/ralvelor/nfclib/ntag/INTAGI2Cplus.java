package com.ralvelor.nfclib.ntag;

import com.ralvelor.nfclib.interfaces.IOriginalityChecker;

/**
 * Interface provided for NTAG I2C PLUS chip
 *
 */
public  interface INTAGI2Cplus extends INTagI2C, IOriginalityChecker {
	void resetState() ;
	void resetState(byte[] authKey, byte[] changeKey);
	void transitionState(int mode);
	void configureResetKeys(byte[] authKey, byte[] changeKey);
}
