/*
 * Sets the ICODE DNA card type and a block count of 63 over the common ICODE base.
 */
package com.ralvelor.nfclib.icode;

import com.ralvelor.nfclib.CardType;
import com.ralvelor.nfclib.CustomModules;

/**
 * ICODE DNA: 63 blocks of 4 bytes.
 */
public class ICodeDNA extends ICodeCommonBase implements IICodeDNA {

	ICodeDNA(CustomModules module) {
		super(module);
		this.cardType = CardType.ICodeDNA;
		this.blockCount = 63;
	}
}
