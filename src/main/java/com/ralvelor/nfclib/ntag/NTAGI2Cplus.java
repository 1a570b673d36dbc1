package com.ralvelor.nfclib.ntag;

import com.ralvelor.nfclib.CardType;
import com.ralvelor.nfclib.CustomModules;

/**
 * NTAG I2C plus 1k and 2k: NTAG I2C with password protection; CFG0 (AUTH0 in byte 3), CFG1
 * (ACCESS), PWD and PACK are pages 227 to 230 of sector 0.
 */
public class NTAGI2Cplus extends NTagI2C implements INTAGI2Cplus {

	/** Bit of ACCESS: reads need the password too, not only writes. */
	static final int PROT = 0x80;

	NTAGI2Cplus(CustomModules customModules, CardType cardType) {
		super(customModules, cardType);
	}

	@Override
	int configPage() {
		ensureLayout();
		return lastPage - 3;
	}

	/**
	 * Puts the password configuration back as delivered: no protected page, password FFFFFFFF,
	 * PACK 0000.
	 */
	@Override
	public void resetState() {
		setProtectionStartPage(0xFF);
		programPassword(new byte[] { (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF }, new byte[2]);
	}

	/**
	 * Authenticates with authKey, then makes changeKey the password.
	 */
	@Override
	public void resetState(byte[] authKey, byte[] changeKey) {
		authenticatePassword(authKey, null);
		checkLength(changeKey, 4, "The password has 4 bytes");
		writePage(configPage() + 2, changeKey);
	}

	/**
	 * Mode 0: the protected pages need the password to be written; any other mode: to be read too.
	 */
	@Override
	public void transitionState(int mode) {
		int page = configPage() + 1;
		byte[] cfg1 = readPage(page);
		cfg1[0] = (byte) (mode == 0 ? cfg1[0] & ~PROT : cfg1[0] | PROT);
		writePage(page, cfg1);
	}

	/**
	 * Writes authKey as the password and changeKey as the PACK.
	 */
	@Override
	public void configureResetKeys(byte[] authKey, byte[] changeKey) {
		programPassword(authKey, changeKey);
	}
}
