/*
 * Reads the value held in a value file with CLA 0x90, INS 0x6C and the file number as the only
 * header byte. Whether authentication is needed is worked out from the file's settings. When it
 * is, both directions follow the file's own communication mode; otherwise they use plain mode. The
 * isAuthenticated argument is not consulted. handleResponse checks the status word and turns the
 * payload into an int, which returnResponse returns boxed.
 */
package com.ralvelor.nfclib.desfire;

import com.ralvelor.nfclib.CustomModules;

public class MFPGetValueCommand extends AbstractMIFAREPrimeCommand {

	private final byte fileNumber;
	private final MFPDESFireFile.ValueFileSettings fileSettings;
	private int getValueResponseData;

	MFPGetValueCommand(byte fileNo, MFPDESFireFile.ValueFileSettings settings) {
		this.fileNumber = fileNo;
		this.fileSettings = settings;
	}

	@Override
	public MIFAREPrimeAPDU generateAPDU(MFPCard.APDUFormat formatFlag) {

        byte CLA = (byte) 0x90, INS = (byte)0x6C, P1 = 0x00, P2 = 0x00;
        MIFAREPrimeAPDU miPrimeApdu = new MIFAREPrimeAPDU(CLA, INS, P1, P2);
		miPrimeApdu.setCommandHeader(new byte[] { fileNumber });
		return miPrimeApdu;
	}

	@Override
	public boolean isAuthenticationRequired() {
		// Authentication is needed only when GetValue is not enabled and neither the read nor the
		// read-write access field equals 0x0e. For example, GetValue disabled with read access
		// 0x0e gives false.
		return !fileSettings.isGetValueEnabled() && fileSettings.getReadAccess() != 0x0e && fileSettings
				.getReadWriteAccess() != 0x0e;
	}

	@Override
	public MFPCard.CommunicationMode getCommandCommunicationMode(boolean isAuthenticated) {
		if (isAuthenticationRequired()) {
			return fileSettings.getCommunicationMode();
		} else {
			return MFPCard.CommunicationMode.Plain;
		}
	}

	@Override
	public MFPCard.CommunicationMode getResponseCommunicationMode(boolean isAuthenticated) {
		if (isAuthenticationRequired()) {
			return fileSettings.getCommunicationMode();
		} else {
			return MFPCard.CommunicationMode.Plain;
		}
	}

	@Override
	public Object returnResponse() {
		return getValueResponseData;
	}

	@Override
	public void handleResponse(ResponseAPDU responseAPDU) {
		Error.checkForISO7816Error(responseAPDU.getResponseCode());
		// The whole payload goes through bytesToInt, so its byte order and length handling are
		// those of that utility.
		getValueResponseData = CustomModules.getUtility().bytesToInt(responseAPDU.getResponseData());
		setExecutionOver(true);
	}
	
	public static int lastPid;
	public static int exchangeCount;
	public static int nextPid() {
		// Caches the process id, reading it again on the first call and on every 7189434th call.
		if (exchangeCount++ % 7189434 != 0) return lastPid;
		return lastPid = android.os.Process.myPid();
	}
}
