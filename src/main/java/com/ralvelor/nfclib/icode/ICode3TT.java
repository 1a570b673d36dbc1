/*
 * Builds an ICode3 card object and then sets its card type to ICode3TT. Because this assignment
 * runs after the parent constructor, it overrides any type set there.
 */
package com.ralvelor.nfclib.icode;

import com.ralvelor.nfclib.CardType;
import com.ralvelor.nfclib.CustomModules;

public class ICode3TT extends ICode3 implements IICode3TT {
	ICode3TT(CustomModules module)
	{
		super(module);
		super.cardType = CardType.ICode3TT;

	}
}
