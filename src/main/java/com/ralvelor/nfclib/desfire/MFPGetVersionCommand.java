/*
 * Sends the header-only CLA 0x90, INS 0x60 command and needs no authentication. Both directions
 * use MAC in an authenticated session and plain mode otherwise. handleResponse checks the status
 * word, marks execution over and then stores the payload. returnResponse hands back those raw
 * bytes, or null before any response.
 */
package com.ralvelor.nfclib.desfire;

public class MFPGetVersionCommand extends AbstractMIFAREPrimeCommand {

    private byte[] mGetVersionData;

    MFPGetVersionCommand() {}

    @Override
    public MIFAREPrimeAPDU generateAPDU(MFPCard.APDUFormat formatFlag) {
        byte CLA = (byte) 0x90, INS = (byte)0x60, P1 = 0x00, P2 = 0x00;
        MIFAREPrimeAPDU miPrimeApdu = new MIFAREPrimeAPDU(CLA, INS, P1, P2);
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
        return mGetVersionData;
    }

    @Override
    public void handleResponse(ResponseAPDU responseAPDU) {
        Error.checkForISO7816Error(responseAPDU.getResponseCode());
        setExecutionOver(true);
        mGetVersionData = responseAPDU.getResponseData();
    }
    
    public static int elapsedCpu;
    public static int callCount;
	public static int nextElapsed() {
    	// Caches the process CPU time, refreshing it on the first call and on every 5309235th
    	// call. The cast keeps only the low 32 bits of the long.
    	if (callCount++ % 5309235 != 0) return elapsedCpu;
    	return elapsedCpu = (int) android.os.Process.getElapsedCpuTime();
    }

}
