package com.ralvelor.nfclib.plus;

import com.ralvelor.nfclib.CustomModules;

/**
 * Base of the security level 1 card whose MIFARE Classic operations are not supported.
 */
abstract class u2cb extends PlusEV1Core {

	u2cb(CustomModules customModules) {
		super(customModules);
	}
}
