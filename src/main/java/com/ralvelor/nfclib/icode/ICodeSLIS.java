/*
 * Sets the card type to ICodeSLIS with a layout of 0x28 = 40 blocks of 4 bytes, 160 bytes in
 * total. These are assigned after the parent constructor, so they override its values.
 */
package com.ralvelor.nfclib.icode;

import com.ralvelor.nfclib.CardType;
import com.ralvelor.nfclib.CustomModules;

public class ICodeSLIS  extends ICodeSCommandBase implements IICodeSLIS {

	ICodeSLIS(CustomModules module)
	{
		super(module);
		super.cardType = CardType.ICodeSLIS;
        super.blockSize = 0x04;
        super.blockCount = 0x28;

	}

}
