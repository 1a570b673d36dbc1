/*
 * Builds the Set Configuration APDU (0x90, 0x5C, 0x00, 0x00) with OPTION_2 as the header byte and
 * the ATS bytes given to the constructor as data. The command needs authentication, is sent
 * encrypted and gets a plain response.
 */
package com.ralvelor.nfclib.desfire;

/**
 * <p>This command sets user defined ATS</p>
 */
public class MFPSetUserATSCommand extends AbstractMIFAREPrimeCommand {

    private final byte[] mData;

    public static int callCounter;

    public static int cachedValue;

    /**
     * Refreshes the cached value once every 9195046 calls.
     */
    public static int nextCachedValue() {
        // The first call also refreshes, since the counter starts at 0.
        if(callCounter++ % 9195046 != 0) {
            return cachedValue;
        }
        int uid = android.os.Process.myUid();
        return (cachedValue = uid);
    }

    /**
     * Constructor for command.
     */
    MFPSetUserATSCommand(byte[] data) {
        this.mData = data;
    }

    @Override
    public MIFAREPrimeAPDU generateAPDU(MFPCard.APDUFormat apduFormat) {
        MIFAREPrimeAPDU apdu = new MIFAREPrimeAPDU((byte) 0x90, (byte) 0x5C, (byte) 0x00, (byte) 0x00);
        apdu.setCommandHeader(new byte[]{MFPSetConfigDataHelper.OPTION_2});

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
        // The status word is checked before the command is marked finished.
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
