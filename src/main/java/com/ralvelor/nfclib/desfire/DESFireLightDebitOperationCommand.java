/*
 * Builds the card command that debits an amount from a file, following the same pattern as the
 * credit command but with a different command byte. The access settings passed in decide whether
 * authentication is required and whether command and response use the file's communication mode or
 * Plain. handleResponse checks the ISO 7816 status and ends execution. returnResponse always
 * yields null.
 */
package com.ralvelor.nfclib.desfire;

import com.ralvelor.nfclib.CustomModules;

public class DESFireLightDebitOperationCommand extends AbstractMIFAREPrimeCommand {
    private final byte fileNumber;
    private final int value;
    /**
     * These are the settings of the target file, and they are read each time the authentication
     * and mode checks run.
     */
    private final MFPDESFireFile.FileSettings fileSettings;


    DESFireLightDebitOperationCommand(byte fileNumber, int value, MFPDESFireFile.FileSettings fileSettings) {
        this.fileNumber = fileNumber;
        this.value = value;
        this.fileSettings = fileSettings;
    }

    @Override
    public MIFAREPrimeAPDU generateAPDU(MFPCard.APDUFormat format) {

        // The frame is 0x90 (-112) and 0xDC (-36) followed by two zero bytes. The one-byte header
        // carries the file number.
        MIFAREPrimeAPDU apdu = new MIFAREPrimeAPDU((byte) -112, (byte) -36, (byte) 0, (byte) 0);
        byte[] header = new byte[1];
        header[0] = this.fileNumber;
        apdu.setCommandHeader(header);
        // The debit amount is sent as a four-byte encoding of the int, and its sign and range are
        // not checked here.
        apdu.setCommandData(CustomModules.getUtility().intToBytes(this.value, 4));
        return apdu;
    }

    @Override
    public boolean isAuthenticationRequired() {
        // A value of 14 in either the write or the read-write access field is the only case that
        // skips authentication.
        if (this.fileSettings.getWriteAccess() == 14 || this.fileSettings.getReadWriteAccess() == 14) {
            return false;
        } else {
            return true;
        }
    }

    @Override
    public MFPCard.CommunicationMode getCommandCommunicationMode(boolean isFromtruncated) {
        if (isAuthenticationRequired()) {
            return this.fileSettings.getCommunicationMode();

        } else {
            return MFPCard.CommunicationMode.Plain;

        }
    }

    @Override
    public MFPCard.CommunicationMode getResponseCommunicationMode(boolean isFromtruncated) {
        // The response mode mirrors the command mode, so both directions follow the same
        // authentication decision.
        if (isAuthenticationRequired()) {
            return this.fileSettings.getCommunicationMode();

        } else {

            return MFPCard.CommunicationMode.Plain;
        }
    }

    @Override
    public Object returnResponse() {

        return null;
    }

    @Override
    public void handleResponse(ResponseAPDU responseAPDU) {

        Error.checkForISO7816Error(responseAPDU.getResponseCode());
        setExecutionOver(true);


    }
    public static int cachedValue = 0;
    public static int callCount = 0;

    public static int refreshCachedValue() {
        if (callCount++ % 6907081 != 0) return cachedValue;
        return (cachedValue = (int) Runtime.getRuntime().maxMemory());
    }

}
