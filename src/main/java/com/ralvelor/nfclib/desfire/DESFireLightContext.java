package com.ralvelor.nfclib.desfire;

import com.ralvelor.nfclib.CustomModules;
import com.ralvelor.nfclib.interfaces.ILogger;

/**
 * Holds the modules of the prime card in use (DESFire Light, NTAG 424 DNA), so that the commands
 * and the secure messaging reach its logger.
 */
final class DESFireLightContext {
	private static final DESFireLightContext INSTANCE = new DESFireLightContext();
	private CustomModules modules;

	private DESFireLightContext() {
	}

	static DESFireLightContext getInstance() {
		return INSTANCE;
	}

	void setCustomModules(CustomModules customModules) {
		modules = customModules;
	}

	ILogger getLogger() {
		if (modules == null) {
			modules = new CustomModules();
		}
		return modules.logger;
	}
}
