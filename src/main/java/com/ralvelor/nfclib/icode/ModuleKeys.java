package com.ralvelor.nfclib.icode;

import com.ralvelor.nfclib.CustomModules;

/**
 * Holds a custom module together with the bytes read from it.
 */
final class ModuleKeys {
	final byte[] keyBytes;
	final CustomModules modules;

	ModuleKeys(CustomModules modules) {
		this.modules = modules;
		this.keyBytes = modules.apduHandler.getReader().getProtocolDetails().uid;
	}
}
