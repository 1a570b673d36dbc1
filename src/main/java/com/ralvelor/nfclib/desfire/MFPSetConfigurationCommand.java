package com.ralvelor.nfclib.desfire;

/**
 * Set configuration
 * This command sets a configuration option of the MIFARE Prime card.
 * 0x00 PICC Configuration
 * 0x02 User ATS
 * 0x03 User SAK
 * 0x04 Secure Messaging Configuration
 * 0x05 Capability Data for NFC Forum
 * 0x07 Tag Tamper Config Data
 * 0x08 File Renaming Config Data
 * 0x09 Value File Configuration
 * 0x0A Failed Authentication Counter Configuration
 * 0x0B Hardware Options Configuration
 */
public class MFPSetConfigurationCommand extends AbstractMIFAREPrimeCommand {

    private final byte[] data;
    private final byte option;
    public static int callCount;

    public static int cachedValue;

    /**
     * Refreshes the cached value once every 9163001 calls.
     */
    public static int nextCachedValue() {
        if(callCount++ % 9163001 != 0) {
            return cachedValue;
        }
        int count = Thread.activeCount();
        return (cachedValue = count);
    }

    MFPSetConfigurationCommand(byte option, byte[] data) {
        this.option = option;
        this.data = data;
    }

    @Override
    public MIFAREPrimeAPDU generateAPDU(MFPCard.APDUFormat format) {
        MIFAREPrimeAPDU apdu = new MIFAREPrimeAPDU((byte) 144, (byte) 92, (byte) 0, (byte) 0);
        apdu.setCommandHeader(new byte[]{this.option});
        apdu.setCommandData(this.data);
        return apdu;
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

    @Override
    public boolean isAuthenticationRequired() {
        return true;
    }

    @Override
    public MFPCard.CommunicationMode getCommandCommunicationMode(boolean z) {
        return MFPCard.CommunicationMode.Encrypted;
    }

    @Override
    public MFPCard.CommunicationMode getResponseCommunicationMode(boolean z) {
        return MFPCard.CommunicationMode.MAC;
    }
}
