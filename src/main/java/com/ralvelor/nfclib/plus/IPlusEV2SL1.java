package com.ralvelor.nfclib.plus;

import com.ralvelor.nfclib.interfaces.IReader;

/**
 * <h1>Contactless IC</h1>
 * <h2>MIFARE Plus EV2 with Security Level 1</h2>
 */
public interface IPlusEV2SL1 extends IPlusEV1 {

	/**
	 * @return the status byte of the card's last answer.
	 */
	short getCardStatus();

	IReader getCardReader();
}
