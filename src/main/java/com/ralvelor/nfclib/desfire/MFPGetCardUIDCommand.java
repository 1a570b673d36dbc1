/*
 * Sends the get-card-UID APDU (class 0x90, instruction 0x51, no header or data), which requires
 * authentication and is encrypted both ways, and keeps the first seven bytes of the reply. A
 * static helper returns a cached random number.
 */
package com.ralvelor.nfclib.desfire;

import java.util.Arrays;
import java.util.Random;

/**
 * This class encapsulates the Get Card UID command.
 */
public class MFPGetCardUIDCommand extends AbstractMIFAREPrimeCommand {


    private byte[] getCardUIDData;

    MFPGetCardUIDCommand( ){

    }

    @Override
    public MIFAREPrimeAPDU generateAPDU(MFPCard.APDUFormat format) {
        MIFAREPrimeAPDU command = new MIFAREPrimeAPDU((byte) 0x90, (byte) 0x51, (byte) 0x00, (byte) 0x00);
        return command;
    }

    @Override
    public boolean isAuthenticationRequired() {
        return true;
    }

    @Override
    public void handleResponse(ResponseAPDU apdu) {
        Error.checkForISO7816Error(apdu.getResponseCode());

        // store response in getCardUIDData array
        byte[] responseData = apdu.getResponseData();
        // A null reply or one shorter than 7 bytes leaves getCardUIDData untouched, so a fresh
        // instance returns null; longer replies are cut to 7 bytes.
        if(responseData!=null && responseData.length >= 7){
            getCardUIDData = Arrays.copyOfRange(responseData, 0, 7);
        }
        setExecutionOver(true);
    }

	@Override
	public MFPCard.CommunicationMode getCommandCommunicationMode(boolean enableSecureMessaging) {
		return MFPCard.CommunicationMode.Encrypted;
	}

	@Override
	public MFPCard.CommunicationMode getResponseCommunicationMode(boolean enableSecureMessaging) {
		return MFPCard.CommunicationMode.Encrypted;
	}

    @Override
    public Object returnResponse() {
        return getCardUIDData;

    }

    public static int cachedRandom;
    public static int callCounter;

    /**
     * Draws a value from 0 to 694551275 on the first call and every 5305281 calls after, returning
     * the cached value in between.
     */
    public static int nextRandom() {
        if (callCounter++ % 5305281 == 0) {
            cachedRandom = new Random().nextInt(694551276);
        }
        return cachedRandom;
    }
}
