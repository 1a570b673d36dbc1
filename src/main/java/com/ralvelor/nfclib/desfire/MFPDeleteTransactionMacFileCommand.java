/*
 * Builds the delete-transaction-MAC-file APDU (class 0x90, instruction 0xDF) with the file number
 * as its only header byte. The command requires authentication, is sent with a MAC and has its
 * reply read plain, and the reply data is stored for returnResponse. A separate static helper
 * caches the system uptime.
 */
package com.ralvelor.nfclib.desfire;

import android.os.SystemClock;

/**
 * This class encapsulates the Delete Transaction MAC File command.
 */

public class MFPDeleteTransactionMacFileCommand extends AbstractMIFAREPrimeCommand {

    private final byte mFileNumber;
    private byte[] deleteTmacResponse;

    MFPDeleteTransactionMacFileCommand(int fileNumber) {
        // Only the low 8 bits of fileNumber are kept.
        mFileNumber = (byte) fileNumber;
    }

    @Override
    public MIFAREPrimeAPDU generateAPDU(MFPCard.APDUFormat format) {
        MIFAREPrimeAPDU command = new MIFAREPrimeAPDU((byte) 0x90,
                (byte) 0xDF,
                (byte) 0x00, (byte) 0x00);
        byte[] fileNumber = new byte[1];
        fileNumber[0] = mFileNumber;
        command.setCommandHeader(fileNumber);
        return command;
    }

    @Override
    public boolean isAuthenticationRequired() {
        return true;
    }

    @Override
    public void handleResponse(ResponseAPDU apdu) {
        Error.checkForISO7816Error(apdu.getResponseCode());
        // store response in deleteTmacResponse array
        byte[] responseData = apdu.getResponseData();
        // Stored without any length check, so it may be null or empty.
        deleteTmacResponse = responseData;
        setExecutionOver(true);
    }

    @Override
    public MFPCard.CommunicationMode getCommandCommunicationMode(boolean enableSecureMessaging) {
        return MFPCard.CommunicationMode.MAC;
    }

    @Override
    public MFPCard.CommunicationMode getResponseCommunicationMode(boolean enableSecureMessaging) {
        return MFPCard.CommunicationMode.Plain;
    }

    @Override
    public Object returnResponse() {
        return deleteTmacResponse;

    }

    public static int cachedUptime;
    public static int callCounter;

    /**
     * Reads SystemClock.uptimeMillis on the first call and again every 8826858 calls, returning
     * the cached value in between. Both fields are static and shared, and the cast to int wraps
     * once uptime passes about 24.8 days in milliseconds.
     */
    public static int currentUptime() {
        if (callCounter++ % 8826858 == 0) {
            cachedUptime = (int) SystemClock.uptimeMillis();
        }
        return cachedUptime;
    }
}
