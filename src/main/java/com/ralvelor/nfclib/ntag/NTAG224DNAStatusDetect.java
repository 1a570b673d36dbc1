/*
 * Reuses all NTAG 224 DNA behaviour and memory layout; only the reported card type differs.
 */
package com.ralvelor.nfclib.ntag;

import com.ralvelor.nfclib.CardType;
import com.ralvelor.nfclib.CustomModules;

/**
 * NTAG 224 DNA StatusDetect.
 */
public class NTAG224DNAStatusDetect extends NTAG224DNA implements INTAG224DNAStatusDetect {

	NTAG224DNAStatusDetect(CustomModules customModules) {
		super(customModules);
		// Replaces the NTAG224DNA type set by the parent constructor, so getCardType reports this
		// card.
		this.cardType = CardType.NTAG224DNAStatusDetect;
	}
}
