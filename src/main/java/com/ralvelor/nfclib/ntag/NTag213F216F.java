package com.ralvelor.nfclib.ntag;

import com.ralvelor.nfclib.CardType;
import com.ralvelor.nfclib.CustomModules;

/**
 * NTAG213F and NTAG216F: NTAG213/216 with the field detection pin.
 */
public class NTag213F216F extends NTag213215216 implements INTag213F216F {

	NTag213F216F(CustomModules customModules, CardType cardType) {
		super(customModules, cardType);
	}
}
