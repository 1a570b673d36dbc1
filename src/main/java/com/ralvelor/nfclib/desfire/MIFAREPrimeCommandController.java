package com.ralvelor.nfclib.desfire;

import com.ralvelor.nfclib.exceptions.UsageException;

/**
 * Runs a prime command to its end: builds each APDU, wraps it in the session's secure messaging,
 * sends it and hands the unwrapped response back to the command.
 */
final class MIFAREPrimeCommandController {
	static final MIFAREPrimeCommandController INS = new MIFAREPrimeCommandController();

	private MIFAREPrimeCommandController() {
	}

	Object executeCommand(IMIFAREPrimeCommand command) {
		MFPSecureMessagingManager manager = MFPSecureMessagingManager.getIns();
		boolean authenticated = manager.isAuthenticated();
		if (command.isAuthenticationRequired() && !authenticated) {
			throw new UsageException("Authentication required for " + command.getClass().getSimpleName());
		}
		while (!command.isExecutionOver()) {
			MIFAREPrimeAPDU apdu = command.generateAPDU(MFPCard.APDUFormat.ISO7816);
			apdu.setApduFormat(MFPCard.APDUFormat.ISO7816);
			apdu.setCommandCommunicationMode(command.getCommandCommunicationMode(authenticated));
			apdu.setResponseCommunicationMode(command.getResponseCommunicationMode(authenticated));
			IMFPSecureMessagingType secureMessaging = manager.getSecureMessagingType();
			apdu = secureMessaging.encipherCommunicationData(apdu);
			ResponseAPDU response = ChainingAwareMIFAREAPDUHandler.INS.transceive(apdu);
			command.handleResponse(secureMessaging.decipherCommunicationData(apdu, response));
		}
		return command.returnResponse();
	}
}
