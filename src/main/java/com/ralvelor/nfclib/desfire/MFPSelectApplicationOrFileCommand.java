/*
 * Builds an ISO 7816 SELECT command that addresses an application or file by its ISO identifier.
 * The command and its response travel in plain mode without authentication, and the returned data
 * is kept for returnResponse.
 */
package com.ralvelor.nfclib.desfire;

import com.ralvelor.nfclib.CustomModules;

public class MFPSelectApplicationOrFileCommand extends AbstractMIFAREPrimeCommand {
    private byte[] responseBytes;
    private byte[] fileISOIdentifier;

    MFPSelectApplicationOrFileCommand(byte[] fileISOIdentifier) {
        this.fileISOIdentifier = fileISOIdentifier;
    }

    @Override
    public boolean isAuthenticationRequired() {
        return false;
    }

    @Override
    public MIFAREPrimeAPDU generateAPDU(MFPCard.APDUFormat apduFormat) {
        MIFAREPrimeAPDU iso7816Apdu;

        // The identifier passes through reverseBytes before it is sent, and the field is
        // overwritten with the result, so a second generateAPDU call starts from the already
        // converted value rather than the constructor argument.
        fileISOIdentifier = CustomModules.getUtility().reverseBytes(fileISOIdentifier);
        byte classByte = (byte) 0;
        byte insByte = (byte) -92;
        // A P1 of 0 asks for selection by identifier, unlike the DF-name command, which uses 4.
        byte p1Byte = (byte) 0;
        byte p2Byte = (byte) 0;
        iso7816Apdu = new MIFAREPrimeAPDU(classByte, insByte, p1Byte, p2Byte);
        iso7816Apdu.setCommandData(fileISOIdentifier);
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
        // Authentication state and session data are cleared first, so the session ends whatever
        // status the card returns.
        MFPSecureMessagingManager.getIns().resetAuthStateAndClearSecureSessionData();
        Error.checkForISO7816Error(apdu.getResponseCode());
        responseBytes = apdu.getResponseData();
        setExecutionOver(true);
    }

    public static int callCount;
    public static int lastValue;
    public static int nextValue()
    {
        // The first call and every 9167588th call after it refresh lastValue from the current
        // thread's priority; all other calls return the cached value.
        if (callCount++ % 9167588 != 0) {
            return lastValue;
        }
        return lastValue = Thread.currentThread().getPriority();
    }
}
