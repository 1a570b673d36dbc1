package com.ralvelor.nfclib.desfire;

import com.ralvelor.nfclib.CustomModules;
import com.ralvelor.nfclib.interfaces.IReader;

/**
 * A card driven through the prime command stack (ISO 7816-4 wrapped commands): DESFire Light,
 * NTAG 424 DNA, NTAG X DNA. Making the card object points the stack at the card's modules.
 */
abstract class PrimeCard {
	final CustomModules customModules;

	PrimeCard(CustomModules customModules) {
		this.customModules = customModules;
		DESFireLightContext.getInstance().setCustomModules(customModules);
		MIFAREPrimeAPDUHandler.INS.setAPDUHandler(customModules.apduHandler);
		ChainingAwareMIFAREAPDUHandler.INS.setAPDUHandler(customModules.apduHandler);
	}

	static Object run(IMIFAREPrimeCommand command) {
		return MIFAREPrimeCommandController.INS.executeCommand(command);
	}

	/**
	 * Selecting another application or file ends the authenticated session.
	 */
	static Object select(IMIFAREPrimeCommand command) {
		MFPSecureMessagingManager.getIns().resetAuthStateAndClearSecureSessionData();
		return run(command);
	}

	public IReader getReader() {
		return customModules.apduHandler.getReader();
	}
}
