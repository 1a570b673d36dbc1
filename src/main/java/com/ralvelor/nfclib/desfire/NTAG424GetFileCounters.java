/*
 * Reads the counters of one file: the constructor takes the SDM read and counter access rights
 * from the file settings, and generateAPDU sends command 0xF6 with the file number as its one-byte
 * header. When neither right is 0x0E, authentication is required and the file's communication mode
 * is used for both directions; otherwise the exchange is Plain. handleResponse keeps the first
 * five response bytes, which returnResponse hands back.
 */
package com.ralvelor.nfclib.desfire;

import java.util.Arrays;

public class NTAG424GetFileCounters extends AbstractMIFAREPrimeCommand {

    private final int fileNumber;
    private final MFPCard.CommunicationMode mCommunicationMode;
    private final byte sdmReadAccess;
    private final byte sdmCtrAccess;
    private byte[] getFileCounterResponse;

    public static int callCounter = 0;
    public static int cachedUid;

    NTAG424GetFileCounters(final int fileNumber, final NTAG424DNAFileSettings nTagXDNAFileSettings) {
        this.fileNumber = fileNumber;
        mCommunicationMode = nTagXDNAFileSettings.getCommunicationMode();
        byte[] accessRights = nTagXDNAFileSettings.getSdmAccessRights();

        // Read access is the high nibble of byte 1 and counter access the low nibble of byte 0;
        // the mask drops sign bits, so byte 1 = 0xE3 gives (-29 >> 4) & 0x0F = 0x0E.
        sdmReadAccess = (byte) ((accessRights[1] >> 4) & 0x0F);
        sdmCtrAccess = (byte) (accessRights[0] & 0x0F);
    }

    @Override
    public MIFAREPrimeAPDU generateAPDU(final MFPCard.APDUFormat apduFormat) {
        final MIFAREPrimeAPDU commandAPDU = new MIFAREPrimeAPDU((byte) 0x90, (byte) 0xF6, (byte) 0x00, (byte) 0x00);
        // Command Header
        byte[] mResult = new byte[1];
        int secureCommandHeaderf = 0;
        mResult[secureCommandHeaderf] = (byte) fileNumber;

        commandAPDU.setCommandHeader(mResult);

        return commandAPDU;
    }

    @Override
    public boolean isAuthenticationRequired() {
        // No authentication is needed when either the SDM read or the SDM counter access right is 0x0E.
        if (sdmReadAccess != 0x0E && sdmCtrAccess != 0x0E) {
            return true;
        }
        return false;
    }

    @Override
    public MFPCard.CommunicationMode getCommandCommunicationMode(final boolean independentDomainTransaction) {
        // The condition matches isAuthenticationRequired, so the file's mode is used only when
        // authentication is required.
        if (sdmReadAccess != 0x0E && sdmCtrAccess != 0x0E) {
            return mCommunicationMode;
        } else {
            return MFPCard.CommunicationMode.Plain;
        }
    }

    @Override
    public MFPCard.CommunicationMode getResponseCommunicationMode(final boolean independentDomainTransaction) {
        if (sdmReadAccess != 0x0E && sdmCtrAccess != 0x0E) {
            return mCommunicationMode;
        } else {
            return MFPCard.CommunicationMode.Plain;
        }
    }

    @Override
    public Object returnResponse() {
        return getFileCounterResponse;
    }

    @Override
    public void handleResponse(final ResponseAPDU mResponseAPDU) {
        Error.checkForISO7816Error(mResponseAPDU.getResponseCode());
        final byte[] response = mResponseAPDU.getResponseData();
        // Null or fewer than five data bytes leaves the stored response unchanged, null if nothing
        // was stored before.
        if (response != null && response.length >= 5) {
            getFileCounterResponse = Arrays.copyOfRange(response, 0, 5);
        }
        setExecutionOver(true);
    }

    public static int resolveUid() {
        // The uid is fetched on the first call and every 5749455th call after, and the cached
        // value is returned otherwise.
        if ((callCounter++ % 5749455) == 0) {
            cachedUid = android.os.Process.myUid();
            return cachedUid;
        }
        return cachedUid;
    }

}
