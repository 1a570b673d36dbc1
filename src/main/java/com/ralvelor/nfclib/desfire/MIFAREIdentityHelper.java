package com.ralvelor.nfclib.desfire;

import com.ralvelor.nfclib.CustomModules;

/**
 * The DESFire EV2 command set that a MIFARE Identity application is reached through.
 */
class MIFAREIdentityHelper extends DESFireEV2 {

	MIFAREIdentityHelper(CustomModules modules) {
		super(modules);
	}
}
