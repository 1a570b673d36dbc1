/*
 * A singleton handler that sends a command and, while the card answers with status 0x91 0xAF,
 * keeps requesting the next frame and appends its data. It returns all the gathered data with the
 * last frame's status.
 */
package com.ralvelor.nfclib.desfire;

import com.ralvelor.nfclib.CustomModules;

class ChainingAwareMIFAREAPDUHandler extends MIFAREPrimeAPDUHandler
{
    static final ChainingAwareMIFAREAPDUHandler INS = new ChainingAwareMIFAREAPDUHandler();

    private ChainingAwareMIFAREAPDUHandler()
    {
    }

    @Override
    public ResponseAPDU transceive(CommandAPDU commandAPDU)
    {
        ResponseAPDU responseAPDU = super.transceive(commandAPDU);
        // Slot 0 holds the data gathered so far and slot 1 the latest frame, so concat joins them
        // in arrival order.
        final byte[][] responses = new byte[2][];
        responses[0] = responseAPDU.getResponseData();
        while (responseAPDU.getSW1() == -111 && responseAPDU.getSW2() == -81)
        {
            responseAPDU = super.transceive(new MIFAREPrimeAPDU((byte)-112, (byte)-81, (byte)0, (byte)0));
            responses[1] = responseAPDU.getResponseData();
            responses[0] = CustomModules.getUtility().concat(responses);
        } 
        return new ResponseAPDU(responses[0], responseAPDU.getResponseCode());
    }
}
