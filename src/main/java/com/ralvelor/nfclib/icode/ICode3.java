package com.ralvelor.nfclib.icode;

import com.ralvelor.nfclib.CardType;
import com.ralvelor.nfclib.CustomModules;

/**
 * ICODE 3: ICODE SLIX2 with 76 blocks of 4 bytes.
 */
public class ICode3 extends ICodeSLIX2 implements IICode3 {

	ICode3(CustomModules module) {
		super(module);
		this.cardType = CardType.ICode3;
		this.blockCount = 76;
	}
}
