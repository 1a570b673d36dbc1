/*
 * Asks the card for the version of one key. The constructor validates the key number through
 * ParameterValidator, and generateAPDU sends it as the single header byte of a CLA 0x90, INS 0x64
 * command. No authentication is demanded. handleResponse checks the status word and keeps only the
 * first payload byte, which returnResponse hands back boxed.
 */
package com.ralvelor.nfclib.desfire;

public class MFPGetKeyVersionCommand extends AbstractMIFAREPrimeCommand {

	private final byte keyNumber;
	/**
	 * Holds 0 until handleResponse has run.
	 */
	private byte getKeyVersionResponseData;

	MFPGetKeyVersionCommand(byte keyNo) {
		ParameterValidator.validateGetKeyVersionKeyNumber(keyNo);
		this.keyNumber = keyNo;
	}

	@Override
	public MIFAREPrimeAPDU generateAPDU(MFPCard.APDUFormat formatFlag) {
        byte CLA = (byte) 0x90, INS = (byte)0x64, P1 = 0x00, P2 = 0x00;
        MIFAREPrimeAPDU miPrimeApdu = new MIFAREPrimeAPDU(CLA, INS, P1, P2);
		miPrimeApdu.setCommandHeader(new byte[] { keyNumber });
		return miPrimeApdu;
	}

	@Override
	public MFPCard.CommunicationMode getCommandCommunicationMode(boolean isAuthenticated) {
		return isAuthenticated ? MFPCard.CommunicationMode.MAC : MFPCard.CommunicationMode.Plain;
	}

	@Override
	public MFPCard.CommunicationMode getResponseCommunicationMode(boolean isAuthenticated) {
		return isAuthenticated ? MFPCard.CommunicationMode.MAC : MFPCard.CommunicationMode.Plain;
	}

	@Override
	public boolean isAuthenticationRequired() {
		return false;
	}

	@Override
	public Object returnResponse() {
		return getKeyVersionResponseData;
	}

	@Override
	public void handleResponse(ResponseAPDU responseAPDU) {
		Error.checkForISO7816Error(responseAPDU.getResponseCode());
		byte[] responsePayload = responseAPDU.getResponseData();
		// An empty payload makes this index throw ArrayIndexOutOfBoundsException. Any bytes after
		// the first are dropped.
		getKeyVersionResponseData = responsePayload[0];

		setExecutionOver(true);
	}
	
	public static int readCount;
	public static int exchangeCount;
	/**
	 * Caches the current thread's priority, reading it again on the first call and on every
	 * 9459258th call after that.
	 */
	public static int nextPriority() {
		if (readCount++ % 9459258 != 0) return exchangeCount;
		return exchangeCount = Thread.currentThread().getPriority();
	}

}
