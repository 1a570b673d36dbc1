package com.ralvelor.nfclib.ntag;

import com.ralvelor.nfclib.CardType;
import com.ralvelor.nfclib.CustomModules;

/**
 * NTAG 224 DNA: NTAG 223 DNA with 208 bytes of user memory.
 */
public class NTAG224DNA extends NTAG223DNA implements INTAG224DNA {

	NTAG224DNA(CustomModules customModules) {
		super(customModules);
		this.cardType = CardType.NTAG224DNA;
	}

	@Override
	void setLayout(int storageSize) {
		setLayout(61, 56);
	}
}
