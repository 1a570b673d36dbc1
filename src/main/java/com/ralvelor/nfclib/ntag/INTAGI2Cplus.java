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

	/** PWD_AUTH; the PACK the card answers must equal pack unless pack is null. */
	void authenticatePassword(byte[] password, byte[] pack);

	/** Writes the password (4 bytes) and the PACK (2 bytes). */
	void programPassword(byte[] password, byte[] pack);

	/** Sets AUTH0, the first page that needs the password. */
	void setProtectionStartPage(int page);

	int getFirstUserPage();

	int getPageCount();
}
