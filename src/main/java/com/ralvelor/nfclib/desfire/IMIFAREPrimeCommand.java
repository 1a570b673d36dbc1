package com.ralvelor.nfclib.desfire;

/**
 * One prime command: builds its APDU, tells its communication modes and takes each response until
 * it is over.
 */
interface IMIFAREPrimeCommand {

	MIFAREPrimeAPDU generateAPDU(MFPCard.APDUFormat format);

	MFPCard.CommunicationMode getCommandCommunicationMode(boolean authenticated);

	MFPCard.CommunicationMode getResponseCommunicationMode(boolean authenticated);

	boolean isAuthenticationRequired();

	void handleResponse(ResponseAPDU responseAPDU);

	Object returnResponse();

	boolean isExecutionOver();
}
