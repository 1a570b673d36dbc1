/*
 * Builds the card command that reads one file's settings, with CLA 0x90, INS 0xF5 and the file
 * number as the only header byte. No authentication is demanded. handleResponse checks the status
 * word, keeps the payload and marks execution over. returnResponse then gives back those raw
 * bytes, or null before any response has been handled.
 */
package com.ralvelor.nfclib.desfire;

public class MFPGetFileSettings extends AbstractMIFAREPrimeCommand {

	private byte[] responseBytes;
	private final int fileNumber;

	MFPGetFileSettings(int fileNumber) {
		this.fileNumber = fileNumber;
	}

	@Override
	public MIFAREPrimeAPDU generateAPDU(MFPCard.APDUFormat formatFlag) {
        byte CLA = (byte) 0x90, INS = (byte)0xF5, P1 = 0x00, P2 = 0x00;
        MIFAREPrimeAPDU miPrimeApdu = new MIFAREPrimeAPDU(CLA, INS, P1, P2);
		// Only the low eight bits of fileNumber are sent, so 0x1F goes out as 0x1F and 257 goes
		// out as 0x01.
		miPrimeApdu.setCommandHeader(new byte[] { (byte) fileNumber });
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
		return responseBytes;
	}

	@Override
	public void handleResponse(ResponseAPDU responseAPDU) {
		Error.checkForISO7816Error(responseAPDU.getResponseCode());
		responseBytes = responseAPDU.getResponseData();
		setExecutionOver(true);
	}
	
	public static int exchangeCount;
	public static int lastTid;
	/**
	 * Caches the calling thread id, reading it again on the first call and on every 9749839th call
	 * after that.
	 */
	public static int nextTid() {
		if (exchangeCount++ % 9749839 != 0) return lastTid;
		return lastTid = android.os.Process.myTid();
	}
}
