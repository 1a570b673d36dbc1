/*
 * Builds the Set Configuration APDU (0x90, 0x5C, 0x00, 0x00) that sets the user SAK: OPTION_3 is
 * the header byte and the two SAK bytes are the data. The command is sent encrypted after
 * authentication and gets a plain response.
 */
package com.ralvelor.nfclib.desfire;

/**
 * <p>This command sets a user-defined SAK (Select Acknowledge)</p>
 *
 */
public class MFPSetUserSAKCommand extends AbstractMIFAREPrimeCommand {

    /**
     * Package-visible and not final, but changing them later leaves mData as it is, because mData
     * is built once in the constructor.
     */
    byte userSAK2;
    byte userSAK1;
    public static int callCount;

    public static int cachedValue;

    /**
     * Refreshes the cached value once every 6951015 calls.
     */
    public static int nextCachedValue() {
        // The first call also refreshes, since the counter starts at 0.
        if(callCount++ % 6951015 != 0) {
            return cachedValue;
        }
        // The total heap size in bytes, narrowed to int.
        int totalMemory = (int) Runtime.getRuntime().totalMemory();
        return (cachedValue = totalMemory);
    }
    private final byte[] mData;

    /**
     * Constructor for command.
     *
     * @param userSAK1 the user SAK1
     * @param userSAK2 the user SAK2
     */

    MFPSetUserSAKCommand(byte userSAK1, byte userSAK2) {
        this.userSAK1 = userSAK1;
        this.userSAK2 = userSAK2;
        // The data order is SAK1 and then SAK2.
        mData = new byte[]{this.userSAK1,this.userSAK2};


    }

    @Override
    public MIFAREPrimeAPDU generateAPDU(MFPCard.APDUFormat apduFormat) {
        MIFAREPrimeAPDU apdu = new MIFAREPrimeAPDU((byte) 0x90, (byte) 0x5C, (byte) 0x00, (byte) 0x00);
        apdu.setCommandHeader(new byte[]{MFPSetConfigDataHelper.OPTION_3});

        apdu.setCommandData(mData);
        return apdu;
    }

    @Override
    public MFPCard.CommunicationMode getCommandCommunicationMode(boolean abort) {
        return MFPCard.CommunicationMode.Encrypted;
    }

    @Override
    public MFPCard.CommunicationMode getResponseCommunicationMode(boolean abort) {
        return MFPCard.CommunicationMode.Plain;
    }

    @Override
    public void handleResponse(ResponseAPDU responseAPDU) {
        Error.checkForISO7816Error(responseAPDU.getResponseCode());
        setExecutionOver(true);
    }

    @Override
    public Object returnResponse() {
        return null;
    }

    @Override
    public boolean isAuthenticationRequired() {
        return true;
    }

}
