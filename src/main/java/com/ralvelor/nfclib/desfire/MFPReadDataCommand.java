/*
 * Builds the DESFire Read Data request and turns the card's reply into exactly the requested
 * number of bytes. Each constructor first validates the file number, offset and length. One checks
 * them against an explicit mode and file type, the other against the file's settings. generateAPDU
 * packs the stored values into the header. The two mode methods fall back to Plain when a free
 * access condition applies. handleResponse checks the status, trims the data and marks the command
 * finished, and returnResponse hands back the trimmed array.
 */
package com.ralvelor.nfclib.desfire;

import com.ralvelor.nfclib.CustomModules;

import java.util.Arrays;

/**
 * MFPReadDataCommand handles Read Data command for DESFire Card
 */
class MFPReadDataCommand extends AbstractMIFAREPrimeCommand {

    private final byte                     fileNumber;
    private final int                      offset;
    private final int                      length;
    private final MFPCard.CommunicationMode commMode;
    private final byte                     readAccess;
    private final byte                     readWriteAccess;

    /**
     * Stays null until handleResponse runs, so returnResponse yields null before a reply has been
     * handled.
     */
    private byte[] readDataResponse;

    MFPReadDataCommand(final byte fileNumber, final int offset, final int length, final MFPCard.CommunicationMode commMode, final byte readAccess, final byte readWriteAccess,
        final int fileType) {
        ParameterValidator.validateReadDataParams(commMode, fileNumber, offset, length, fileType);

        this.fileNumber = fileNumber;
        this.offset = offset;
        this.length = length;
        this.commMode = commMode;
        this.readAccess = readAccess;
        this.readWriteAccess = readWriteAccess;
    }

    MFPReadDataCommand(final byte fileNumber, final int offset, final int length, final MFPDESFireFile.FileSettings fileSettings) {
        ParameterValidator.validateReadDataParamsWithFileSettings(fileNumber, offset, length, fileSettings);

        this.fileNumber = fileNumber;
        this.offset = offset;
        this.length = length;
        this.commMode = fileSettings.getCommunicationMode();
        this.readAccess = fileSettings.readAccess;
        this.readWriteAccess = fileSettings.readWriteAccess;
    }

    @Override
    public MIFAREPrimeAPDU generateAPDU(final MFPCard.APDUFormat apduFormat) {
        // The header is one file-number byte, then the offset and the length as 3 bytes each, 7
        // bytes in all.
        final MIFAREPrimeAPDU apdu = new MIFAREPrimeAPDU((byte)0x90, (byte)0xAD, (byte)0x00, (byte)0x00);
        // Set the Header
        apdu.setCommandHeader(CustomModules.getUtility().concat(new byte[][]{
            CustomModules.getUtility().concat(new byte[][]{ new byte[]{ fileNumber }, CustomModules.getUtility().intToBytes(offset, 3) }),
            CustomModules.getUtility().intToBytes(length, 3) }));
        return apdu;
    }

    @Override
    public boolean isAuthenticationRequired() {
        // An access value of 0x0E in either the read or the read-write condition makes a key
        // unnecessary; any other pair needs authentication.
        if ((readAccess == (byte)0x0E) || (readWriteAccess == (byte)0x0E)) {
            return false;
        }
        return true;
    }

    @Override
    public MFPCard.CommunicationMode getCommandCommunicationMode(final boolean authenticated) {
        // Without authentication the exchange is plain, so the stored mode only matters when a key
        // is used.
        if (isAuthenticationRequired()) {
            return commMode;
        }
        return MFPCard.CommunicationMode.Plain;
    }

    @Override
    public MFPCard.CommunicationMode getResponseCommunicationMode(final boolean authenticated) {
        if (isAuthenticationRequired()) {
            return commMode;
        }
        return MFPCard.CommunicationMode.Plain;
    }

    @Override
    public void handleResponse(final ResponseAPDU responseAPDU) {
        Error.checkForISO7816Error(responseAPDU.getResponseCode());
        readDataResponse = responseAPDU.getResponseData();

        if ((readDataResponse != null) && (readDataResponse.length != 0)) {
            // copyOfRange pads with zero bytes when the reply is shorter than length and drops any
            // bytes past it; a null or empty reply is left unchanged.
            readDataResponse = Arrays.copyOfRange(readDataResponse, 0, length);
        }
        setExecutionOver(true);
    }

    @Override
    public Object returnResponse() {
        return readDataResponse;
    }
}
