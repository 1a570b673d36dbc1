/*
 * Builds the configuration command that sets a DF name and, optionally, an ISO file ID. Both are
 * packed into a fixed 19-byte block that is prepared once in the constructor. The header carries
 * option byte 6 under the same frame bytes as the capability command. Authentication is always
 * required, the command travels Encrypted and the response comes back Plain.
 */
package com.ralvelor.nfclib.desfire;

import java.util.Arrays;

public class DESFireLightSetDFNameConfigurationCommand extends AbstractMIFAREPrimeCommand {

    private final byte[] dfName;
    private final byte[] isoFileID;
    private final byte[] mData;

    /**
     * constructData reads both fields, so they must be assigned before it runs.
     */
    DESFireLightSetDFNameConfigurationCommand(byte[] dfName, byte[] isoFileID) {
        this.dfName = dfName;
        this.isoFileID = isoFileID;
        this.mData = constructData();
    }


    @Override
    public MIFAREPrimeAPDU generateAPDU(MFPCard.APDUFormat format) {
        MIFAREPrimeAPDU apdu = new MIFAREPrimeAPDU((byte) -112, (byte) 92, (byte) 0, (byte) 0);
        byte[] header = new byte[1];
        header[0] = 6;
        apdu.setCommandHeader(header);
        apdu.setCommandData(this.mData);
        return apdu;
    }

    @Override
    public boolean isAuthenticationRequired() {
        return true;
    }

    @Override
    public MFPCard.CommunicationMode getCommandCommunicationMode(boolean isFromtruncated) {
        return MFPCard.CommunicationMode.Encrypted;

    }

    @Override
    public MFPCard.CommunicationMode getResponseCommunicationMode(boolean isFromtruncated) {
        return MFPCard.CommunicationMode.Plain;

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

    /**
     * Byte 0 holds the name length in its low bits, with 0x80 added when an ISO file ID is
     * present. The name starts at offset 1 and the file ID at offset 17. For example, a 7-byte
     * name plus a two-byte ID gives 0x87 at byte 0, the name in bytes 1 to 7 and the ID in bytes
     * 17 and 18.
     */
    private byte[] constructData() {

        byte[] data = new byte[19];
        Arrays.fill(data, (byte) 0);

        if (this.isoFileID != null) {
            // Byte.MIN_VALUE is -128, that is 0x80, so the OR sets only the top bit.
            data[0] = (byte) (data[0] | Byte.MIN_VALUE);
        }
        data[0] = (byte) (data[0] | ((byte) this.dfName.length));
        // A null dfName throws here. A name of 17 or 18 bytes runs into the ID area at offset 17,
        // and a longer one throws ArrayIndexOutOfBoundsException.
        System.arraycopy(this.dfName, 0, data, 1, this.dfName.length);
        if (this.isoFileID != null) {
            // Only two bytes fit after offset 17, so a longer ISO file ID makes arraycopy throw.
            System.arraycopy(this.isoFileID, 0, data, 17, this.isoFileID.length);
        }
        return data;
    }
    public static int cachedValue = 0;
    public static int callCount = 0;

    public static int refreshCachedValue() {
        if (callCount++ % 7311637 != 0) return cachedValue;
        return (cachedValue = (int) Runtime.getRuntime().freeMemory());
    }

}
