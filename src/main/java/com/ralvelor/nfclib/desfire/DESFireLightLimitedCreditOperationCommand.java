/*
 * Builds the limited-credit command for a value file. The frame carries the file number as header
 * and a four-byte amount as data. Authentication and the wire mode are derived from the value-file
 * settings exactly as in the credit and debit commands: an access value of 14 in either field
 * means Plain and no authentication. After the card answers, handleResponse checks the status word
 * and marks the command finished, and no value is returned.
 */
package com.ralvelor.nfclib.desfire;

import android.os.SystemClock;

import com.ralvelor.nfclib.CustomModules;

public class DESFireLightLimitedCreditOperationCommand extends AbstractMIFAREPrimeCommand {

    private final byte fileNumber;
    private final int value;
    /**
     * The settings are typed as value-file settings, unlike the plain file settings used by the
     * credit and debit commands.
     */
    private final MFPDESFireFile.ValueFileSettings valueFileSettings;

    DESFireLightLimitedCreditOperationCommand(byte fileNumber, int value, MFPDESFireFile.ValueFileSettings valueFileSettings) {
        this.fileNumber = fileNumber;
        this.value = value;
        this.valueFileSettings = valueFileSettings;

    }

    @Override
    public MIFAREPrimeAPDU generateAPDU(MFPCard.APDUFormat format) {
        // The frame is 0x90 (-112) and 0x1C (28) followed by two zero bytes.
        MIFAREPrimeAPDU apdu = new MIFAREPrimeAPDU((byte) -112, (byte) 28, (byte) 0, (byte) 0);
        apdu.setCommandHeader(new byte[]{this.fileNumber});
        // The amount becomes four bytes through the shared utility, and no range check happens
        // here.
        apdu.setCommandData(CustomModules.getUtility().intToBytes(this.value, 4));
        return apdu;
    }

    @Override
    public boolean isAuthenticationRequired() {
        // Authentication is skipped only when the write access or the read-write access equals 14.
        if (this.valueFileSettings.getWriteAccess() == 14 || this.valueFileSettings.getReadWriteAccess() == 14) {
            return false;
        } else {
            return true;
        }
    }

    @Override
    public MFPCard.CommunicationMode getCommandCommunicationMode(boolean isFromtruncated) {
        // With authentication, the mode is taken from the value-file settings. Without it, the
        // mode is always Plain.
        if (isAuthenticationRequired()) {
            return this.valueFileSettings.getCommunicationMode();
        } else {
            return MFPCard.CommunicationMode.Plain;
        }
    }

    @Override
    public MFPCard.CommunicationMode getResponseCommunicationMode(boolean isFromtruncated) {
        if (isAuthenticationRequired()) {

            return this.valueFileSettings.getCommunicationMode();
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

        // If the status check passes, setExecutionOver(true) ends the command.
        Error.checkForISO7816Error(responseAPDU.getResponseCode());
        setExecutionOver(true);


    }

    public static int cachedValue = 0;
    public static int callCount = 0;

    public static int refreshCachedValue() {
        if (callCount++ % 8999246 != 0) return cachedValue;
        return (cachedValue = (int) SystemClock.elapsedRealtime());
    }

}
