/*
 * Builds a GetFileCounters command for one file and stores the counter bytes the card returns. The
 * constructor reads the SDM access rights once, so the settings must already hold an access-right
 * array of at least two bytes. Those nibbles decide whether authentication is needed and whether
 * the command and response travel in plain mode or in the file's own mode. returnResponse stays
 * null until handleResponse sees at least five data bytes.
 */
package com.ralvelor.nfclib.desfire;

import java.util.Arrays;

public class NTAGXGetFileCounters extends AbstractMIFAREPrimeCommand
{
    private final int fileNumber;
    private final MFPCard.CommunicationMode mCommunicationMode;
    /**
     * Stays null until a response with five or more data bytes is handled.
     */
    private byte[] getFileCounterResponse;
    private final byte sdmReadAccess;
    private final byte sdmCtrAccess;

    NTAGXGetFileCounters(int fileNumber,NTAGXDNAFileSettings fileSettings)
    {
        this.fileNumber = fileNumber;
        mCommunicationMode = fileSettings.getCommunicationMode();
        byte[] sdmAccessRights = fileSettings.getSdmAccessRights();
        // sdmReadAccess is the upper nibble of access byte 1, and sdmCtrAccess is the lower nibble
        // of byte 0. Example: rights {0x0E, 0x3F} give read 3 and counter 0x0E.
        sdmReadAccess = (byte) ((sdmAccessRights[1]>>4) & 0x0F);
        sdmCtrAccess = (byte) (sdmAccessRights[0] & 0x0F);
    }

    @Override
    public MIFAREPrimeAPDU generateAPDU(MFPCard.APDUFormat apduFormat)
    {
        MIFAREPrimeAPDU apdu = new MIFAREPrimeAPDU(
        (byte) 0x90,
        (byte) 0xF6,
        (byte)0,
        (byte)0
        );

        // The single header byte is the file number cast to byte, so only its low eight bits are
        // sent.
        apdu.setCommandHeader(new byte[]{(byte) fileNumber});
        return apdu;
    }

    @Override
    public boolean isAuthenticationRequired()
    {
  	    // Either nibble equal to 0x0E means no authentication. The two communication-mode methods
  	    // below repeat this test, so all three must change together.
  	    if (sdmReadAccess == 0x0E || sdmCtrAccess == 0x0E)
        {
            return  false;
        }
        return true;
    }

    @Override
    public MFPCard.CommunicationMode getCommandCommunicationMode(boolean isDataCmd)
    {
        if (sdmReadAccess == 0x0E || sdmCtrAccess == 0x0E)
        {
            return MFPCard.CommunicationMode.Plain;
        }
        return mCommunicationMode;
    }

    @Override
    public MFPCard.CommunicationMode getResponseCommunicationMode(boolean isDataCmd)
    {
        if (sdmReadAccess == 0x0E || sdmCtrAccess == 0x0E)
        {
            return MFPCard.CommunicationMode.Plain;
        }
        return mCommunicationMode;
    }

    @Override
    public Object returnResponse() 
    {
        return getFileCounterResponse;
    }

    @Override
    public void handleResponse(ResponseAPDU responseAPDU)
    {
        // If this status check throws, the data is not stored and setExecutionOver is never
        // reached.
        Error.checkForISO7816Error(responseAPDU.getResponseCode());
        byte[] responseData = responseAPDU.getResponseData();

        // Absent or shorter data keeps the previous value, yet execution is still marked over.
        if (responseData != null && responseData.length >= 5)
        {
            getFileCounterResponse = Arrays.copyOfRange(responseData, 0, 5);
        }
        setExecutionOver(true);
    }

    /**
     * Shared, unsynchronized counters that only nextCount uses.
     */
    public static int callCount, lastCount;

    // Refreshes the cached max-memory value on the first call and every 7586547 calls after it.
    public static int nextCount() {
        // The first call gives 0 and refreshes the value, and calls 1 through 7586546 return the
        // cached value.
        int count = callCount++ % 7586547;
        if(count != 0)
            return lastCount;
        // maxMemory returns a long, and the int cast keeps only its low 32 bits.
        return lastCount = (int)Runtime.getRuntime().maxMemory();
    }
}
