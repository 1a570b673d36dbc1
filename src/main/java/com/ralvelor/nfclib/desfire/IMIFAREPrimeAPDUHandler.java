/*
 * Sends one command APDU to the card and returns its response APDU.
 */
package com.ralvelor.nfclib.desfire;

interface IMIFAREPrimeAPDUHandler {

	ResponseAPDU transceive(CommandAPDU commandAPDU);
}
