package com.ralvelor.nfclib.icode;

import com.ralvelor.nfclib.CustomModules;

/**
 * Base of the ICODE cards that report the block protection status (SLIX2, ICODE 3).
 */
abstract class AbstractICodeCard extends ICodeCommonBase {

	AbstractICodeCard(CustomModules module) {
		super(module);
	}
}
