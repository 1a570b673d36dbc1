/*
 * Sets the ICODE SLIX card type and a block count of 28 over the common ICODE base.
 */
package com.ralvelor.nfclib.icode;

import com.ralvelor.nfclib.CardType;
import com.ralvelor.nfclib.CustomModules;

/**
 * ICODE SLIX: 28 blocks of 4 bytes.
 */
public class ICodeSLIX extends ICodeCommonBase implements IICodeSLIX {

	ICodeSLIX(CustomModules module) {
		super(module);
		this.cardType = CardType.ICodeSLIX;
		this.blockCount = 28;
	}
}
