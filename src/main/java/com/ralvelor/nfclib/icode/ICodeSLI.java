/*
 * Sets the ICODE SLI card type and a block count of 28 over the common ICODE base.
 */
package com.ralvelor.nfclib.icode;

import com.ralvelor.nfclib.CardType;
import com.ralvelor.nfclib.CustomModules;

/**
 * ICODE SLI: 28 blocks of 4 bytes.
 */
public class ICodeSLI extends ICodeCommonBase implements IICodeSLI {

	ICodeSLI(CustomModules module) {
		super(module);
		this.cardType = CardType.ICodeSLI;
		this.blockCount = 28;
	}
}
