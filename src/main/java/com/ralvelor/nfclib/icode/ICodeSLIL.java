/*
 * Sets the card type to ICodeSLIL with a layout of 8 blocks of 4 bytes, 32 bytes in total. These
 * are assigned after the parent constructor, so they override any values set there.
 */
package com.ralvelor.nfclib.icode;

import com.ralvelor.nfclib.CardType;
import com.ralvelor.nfclib.CustomModules;

public class ICodeSLIL  extends ICodeLCommandBase implements IICodeSLIL {

	ICodeSLIL(CustomModules module)
	{
		super(module);
		super.cardType = CardType.ICodeSLIL;

        super.blockSize = 0x04;
        super.blockCount = 0x08;

	}
}
