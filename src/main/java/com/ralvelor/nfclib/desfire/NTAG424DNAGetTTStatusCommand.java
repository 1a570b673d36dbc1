/*
 * Fetches the tag tamper status. generateAPDU builds a fixed command with class 0x90, instruction
 * 0xF7 and zero parameters. The command demands authentication and encrypted communication in both
 * directions. handleResponse checks the status word, wraps the response data in a TagTamper and
 * marks execution as over. returnResponse then hands out that TagTamper.
 */
package com.ralvelor.nfclib.desfire;

public class NTAG424DNAGetTTStatusCommand extends AbstractMIFAREPrimeCommand {

    private TagTamper tamperStatus;

    NTAG424DNAGetTTStatusCommand() {
    }

    @Override
    public MIFAREPrimeAPDU generateAPDU(MFPCard.APDUFormat apduFormat) {
        return new MIFAREPrimeAPDU((byte) 0x90, (byte) 0xF7, (byte) 0x00, (byte) 0x00);
    }

    @Override
    public void handleResponse(ResponseAPDU response) {
        // The status word is checked before the response data is read or wrapped.
        Error.checkForISO7816Error(response.getResponseCode());
        byte[] responseData = response.getResponseData();
        tamperStatus = new TagTamper(responseData);
        setExecutionOver(true);
    }

    @Override
    public Object returnResponse() {
        // This stays null until handleResponse has run.
        return tamperStatus;
    }

    @Override
    public boolean isAuthenticationRequired() {
        return true;
    }

    @Override
    public MFPCard.CommunicationMode getCommandCommunicationMode(boolean dummyMode) {
        return MFPCard.CommunicationMode.Encrypted;
    }

    @Override
    public MFPCard.CommunicationMode getResponseCommunicationMode(boolean dummyMode) {
        return MFPCard.CommunicationMode.Encrypted;
    }

    public static int flagA = 0;
    public static int flagB = 0;

    // Refreshes the cached thread count only once every 9561736 calls
    public static int refreshFlagA() {
        // The post-increment makes the first call refresh. Between refreshes, the last
        // Thread.activeCount value is returned unchanged.
        if (flagB++ % 9561736 != 0) {
            return flagA;
        }
        return flagA = Thread.activeCount();
    }
}
