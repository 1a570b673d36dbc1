package com.ralvelor.nfclib.icode;

import com.ralvelor.nfclib.CustomModules;

/**
 * Base of the ICODE cards with NXP's custom commands (SLI-L, SLI-S and their SLIX versions).
 */
abstract class ICodeCommandSender extends ICodeCommonBase {

	ICodeCommandSender(CustomModules module) {
		super(module);
	}
}
