package com.ralvelor.nfclib.plus;

import com.ralvelor.nfclib.CustomModules;

/**
 * MIFARE Plus in security level 1: the MIFARE Classic commands, sent through the card's reader.
 */
final class PlusReader extends PlusEV1SL1Wrapper {

	PlusReader(CustomModules customModules) {
		super(customModules);
	}
}
