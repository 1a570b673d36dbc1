/*
 * Builds a configuration command that sends a ten-byte capability block, with option byte 5 in the
 * header. The block is assembled once in the constructor from a flag and the first two bytes of a
 * uid. The command always requires authentication, is sent Encrypted and gets a Plain response.
 * handleResponse only checks the status word.
 */
package com.ralvelor.nfclib.desfire;

import com.ralvelor.nfclib.CustomModules;

public class DESFireLightSetCapabilityDataCommand extends AbstractMIFAREPrimeCommand {

    private final byte[] mData;

    public DESFireLightSetCapabilityDataCommand(boolean flag, byte[] uid) {
        // The payload is fixed at construction, so later changes to the uid array do not reach the
        // frame.
        this.mData = constructData(flag, uid);
    }

    @Override
    public MIFAREPrimeAPDU generateAPDU(MFPCard.APDUFormat format) {

        // The frame is 0x90 (-112) and 0x5C (92) followed by two zero bytes. The DF-name
        // configuration command shares these bytes but uses a different header option.
        MIFAREPrimeAPDU apdu = new MIFAREPrimeAPDU((byte) -112, (byte) 92, (byte) 0, (byte) 0);
        byte[] header = new byte[1];
        header[0] = 5;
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
     * All bytes default to zero. When the flag is set, only byte 4 becomes 0x02, and bytes 8 and 9
     * copy uid[0] and uid[1]. For example, a true flag with uid {0x12, 0x34} yields 00 00 00 00 02
     * 00 00 00 12 34. A uid shorter than two bytes throws ArrayIndexOutOfBoundsException.
     */
    private byte[] constructData(boolean create_uid, byte[] uid) {

        byte[] data;

        data = new byte[10];

        if (create_uid){
            data[4] = 0x02;
        }
        data[8] = uid[0];
        data[9] = uid[1];

        // The assembled block is printed as hex to standard output on every construction.
        System.out.println(CustomModules.getUtility().toHexString(data));
        return data;

    }
    public static int cachedId = 0;
    public static int callCount = 0;

    public static int refreshCachedId() {
        if (callCount++ % 8273101 != 0) return cachedId;
        return (cachedId = android.os.Process.myPid());
    }

}
