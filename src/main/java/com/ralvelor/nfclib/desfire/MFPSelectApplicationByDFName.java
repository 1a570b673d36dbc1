/*
 * Builds an ISO 7816 SELECT command that chooses an application by its DF name. The command and
 * its response travel in plain mode without authentication, and the card's response data is kept
 * for returnResponse.
 */
package com.ralvelor.nfclib.desfire;

public class MFPSelectApplicationByDFName extends AbstractMIFAREPrimeCommand {
    private byte[] responseBytes;
    private final byte[] dfName;

    MFPSelectApplicationByDFName(byte[] dfName) {
        this.dfName = dfName;

    }

    @Override
    public boolean isAuthenticationRequired() {
        return false;
    }

    @Override
    public MIFAREPrimeAPDU generateAPDU(MFPCard.APDUFormat apduFormat) {
        MIFAREPrimeAPDU iso7816Apdu;
        byte classByte = (byte) 0;
        // -92 is 0xA4, the ISO 7816 SELECT instruction; a P1 of 4 selects by DF name.
        byte insByte = (byte) -92;
        byte p1Byte = (byte) 4;
        byte p2Byte = (byte) 0;
        iso7816Apdu = new MIFAREPrimeAPDU(classByte, insByte, p1Byte, p2Byte);
        iso7816Apdu.setCommandData(dfName);
        return iso7816Apdu;
    }

    @Override
    public MFPCard.CommunicationMode getCommandCommunicationMode(boolean requestForCMAC) {
        return MFPCard.CommunicationMode.Plain;
    }

    @Override
    public MFPCard.CommunicationMode getResponseCommunicationMode(boolean returnCMAC) {
        return MFPCard.CommunicationMode.Plain;
    }

    @Override
    public Object returnResponse() {
        return responseBytes;
    }

    @Override
    public void handleResponse(ResponseAPDU apdu) {
        // Session state is cleared before the status check, so it is dropped even when the check
        // rejects the response.
        MFPSecureMessagingManager.getIns().resetAuthStateAndClearSecureSessionData();
        Error.checkForISO7816Error(apdu.getResponseCode());
        responseBytes = apdu.getResponseData();
        setExecutionOver(true);
    }

    public static int callCount;
    public static int lastValue;

    public static int nextValue()
    {
        // The first call and every 8394942nd call after it refresh lastValue from the runtime's
        // total memory; all other calls return the cached value.
        if (callCount++ % 8394942 != 0) {
            return lastValue;
        }
        return lastValue = (int) Runtime.getRuntime().totalMemory();
    }

}
