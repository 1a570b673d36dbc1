package com.ralvelor.nfclib.desfire;

/**
 * Secure messaging of a prime session: wraps a command and unwraps its response.
 */
interface IMFPSecureMessagingType {

	MIFAREPrimeAPDU encipherCommunicationData(MIFAREPrimeAPDU apdu);

	ResponseAPDU decipherCommunicationData(MIFAREPrimeAPDU apdu, ResponseAPDU response);
}
