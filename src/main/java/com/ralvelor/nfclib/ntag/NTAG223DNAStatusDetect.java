/*
 * Reuses all NTAG 223 DNA behaviour; only the reported card type differs.
 */
package com.ralvelor.nfclib.ntag;

import com.ralvelor.nfclib.CardType;
import com.ralvelor.nfclib.CustomModules;

/**
 * NTAG 223 DNA StatusDetect.
 */
public class NTAG223DNAStatusDetect extends NTAG223DNA implements INTAG223DNAStatusDetect {

	NTAG223DNAStatusDetect(CustomModules customModules) {
		super(customModules);
		// Replaces the NTAG223DNA type set by the parent constructor, so getCardType reports this
		// card.
		this.cardType = CardType.NTAG223DNAStatusDetect;
	}
}
