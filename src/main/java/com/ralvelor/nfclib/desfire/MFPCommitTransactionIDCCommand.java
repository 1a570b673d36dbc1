/*
 * Builds the transaction-commit APDU (class 0x90, instruction 0xC7) and checks the card's reply.
 * When constructed with true, generateAPDU adds a one-byte command header of 0x01; otherwise the
 * APDU carries no header. handleResponse checks the status word and logs the data as hex. It then
 * rejects non-null data of any length other than 12 bytes, stores the data and marks the command
 * finished, after which returnResponse hands back the stored bytes. Log tags and messages come
 * from decodeString at run time, and every method steps the shared static counters, so all
 * instances affect one another's control flow.
 */
package com.ralvelor.nfclib.desfire;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewConfiguration;

import com.decoder.runtime.DecodeCursor;
import com.ralvelor.nfclib.CustomModules;
import com.ralvelor.nfclib.exceptions.InvalidResponseLengthException;
import com.ralvelor.nfclib.interfaces.ILogger;
import com.ralvelor.nfclib.plus.IPlus;
import com.ralvelor.nfclib.ultralight.UltralightAESCommand;

class MFPCommitTransactionIDCCommand extends AbstractMIFAREPrimeCommand {

    // Counters stepped along the control flow; some parities abort the call.
    private static int decodeIndexA;
    private static int decodeIndexB = 1;
    private static long decodeKey;
    private static int exchangeState;
    private static int encodeState = 1;
    private static int readerState = 1;
    private static final String TAG;
    private static int platformState;

    /**
     * Reply data set by handleResponse; null until a reply is handled, and it stays null if the
     * card sends no data.
     */
    private byte[] getCommitTransactionResponse;

    /**
     * Logger taken from the shared context singleton when the instance is created.
     */
    private final ILogger mLogger = DESFireLightContext.getInstance()
            .getLogger();

    /**
     * Chooses whether generateAPDU adds the 0x01 command header.
     */
    private final boolean returnTMCAndTMV;

    static {
        // Must run before decodeString, which mixes decodeKey into every character it decodes.
        initDecodeKey();
        int offsetBefore = TextUtils.getOffsetBefore("", 0);
        Object[] objArray = new Object[1];
        decodeString("", 431 - offsetBefore, objArray);
        TAG = ((String) objArray[0]).intern();
        // encodeState starts at 1, so platformState becomes 12.
        platformState = (encodeState + 11) % 128;
    }

    MFPCommitTransactionIDCCommand(boolean returnTMCAndTMV) {
        this.returnTMCAndTMV = returnTMCAndTMV;
    }

    @Override
    public MIFAREPrimeAPDU generateAPDU(MFPCard.APDUFormat apduFormat) {
        MIFAREPrimeAPDU apdu = new MIFAREPrimeAPDU((byte) 0x90, (byte) 0xC7,
                (byte) 0x00, (byte) 0x00);

        if (returnTMCAndTMV) {
            // The counters step only when the header is requested; with exchangeState at 0, state
            // is 79, which is odd, so the APDU is returned with its header.
            int state = exchangeState + 79;
            readerState = state % 128;
            byte commandHeaderBuffer[] = new byte[1];
            commandHeaderBuffer[0] = 0x01;

            apdu.setCommandHeader(commandHeaderBuffer);
            if (state % 2 == 0) {
                throw null;
            }
        }

        return apdu;
    }

    @Override
    public boolean isAuthenticationRequired() {
        // Steps both counters: starting from readerState 1, exchangeState becomes 44 and state 67,
        // which is odd, so the method returns false.
        int state = (exchangeState = (readerState + 43) % 128) + 23;
        readerState = state % 128;
        if (state % 2 == 0) {
            throw null;
        }
        return false;
    }

    // Decodes an obfuscated string and stores it in output[0].
    private static void decodeString(String input, int key, Object[] output) {
        char[] chars = (char[]) (input != null ? input.toCharArray() : input);

        DecodeCursor cursor = new DecodeCursor();
        cursor.key = key;
        int length = chars.length;

        long[] results = new long[length];
        cursor.index = 0;
        // First pass: each character goes through decodeChar with the cursor, then is either
        // reduced modulo a remainder of decodeKey or XORed with decodeKey and a constant, chosen
        // by the parity of decodeIndexA + 39; results are kept as longs.
        while (cursor.index < chars.length) {
            int state = decodeIndexA + 39;
            decodeIndexB = state % 128;
            if (state % 2 == 0) {

                results[cursor.index] = IPlus.CardDetails.decodeChar(chars[cursor.index], cursor, cursor)
                        % (decodeKey % 9111917120269100201L);

            } else {

                results[cursor.index] = IPlus.CardDetails.decodeChar(chars[cursor.index], cursor, cursor)
                        ^ decodeKey ^ 0x7e7408580870a4a9L;

            }
            // cursor.index changes only through this call inside the loop, so the loop ends only
            // if the call moves the index forward.
            UltralightAESCommand.v(cursor, cursor);
        }
        char[] decodedChars = new char[length];
        cursor.index = 0;
        while (cursor.index < chars.length) {

            // The cast keeps the low 16 bits of each long as one char.
            decodedChars[cursor.index] = (char) results[cursor.index];

            UltralightAESCommand.v(cursor, cursor);
            decodeIndexB = (decodeIndexA + 111) % 128;
        }

        String decoded = new String(decodedChars);
        int state = decodeIndexB + 69;
        decodeIndexA = state % 128;
        // output[0] is written only when decodeIndexB + 69 is even; otherwise the method throws
        // before storing anything.
        if (state % 2 != 0) {
            throw null;
        }
        output[0] = decoded;
    }

    private static void initDecodeKey() {
        decodeKey = -1672189134085117772L;
    }

    @Override
    public MFPCard.CommunicationMode getCommandCommunicationMode(
            boolean enableSecureMessaging) {
        int state = exchangeState;
        readerState = (state + 27) % 128;
        // With secure messaging the command is protected by a MAC; otherwise it is sent plain, and
        // only the MAC branch has a parity check.
        if (enableSecureMessaging) {

            state += 109;
            readerState = state % 128;
            if (state % 2 == 0) {
                throw null;
            }
            return MFPCard.CommunicationMode.MAC;

        }
        return MFPCard.CommunicationMode.Plain;
    }

    @Override
    public MFPCard.CommunicationMode getResponseCommunicationMode(
            boolean enableSecureMessaging) {
        readerState = (exchangeState + 69) % 128;
        // Mirrors the command side: MAC with secure messaging, plain otherwise.
        if (enableSecureMessaging) {

            return MFPCard.CommunicationMode.MAC;

        }
        MFPCard.CommunicationMode mode = MFPCard.CommunicationMode.Plain;
        exchangeState = (readerState + 95) % 128;
        return mode;

    }

    @Override
    public Object returnResponse() {
        int state = exchangeState + 5;
        readerState = state % 128;
        if (state % 2 == 0) {
            throw null;
        }
        return getCommitTransactionResponse;
    }

    @Override
    public void handleResponse(ResponseAPDU apdu) {
        // The status word is checked before the data is read or logged.
        Error.checkForISO7816Error(apdu.getResponseCode());

        byte[] responseData = apdu.getResponseData();

        StringBuilder builder = new StringBuilder();
        int resolveSize = View.resolveSize(0, 0);
        Object[] objArray = new Object[1];
        decodeString("", 8923 - resolveSize, objArray);
        logDebug(builder.append(((String) objArray[0]).intern())
                .append(CustomModules.getUtility().toHexString(responseData)).toString());

        // A null body skips the length check, so the command still finishes, with null as its
        // result.
        if (responseData != null) {

            readerState = (exchangeState + 125) % 128;
            // Non-null data must be exactly 12 bytes; an 8-byte reply, for example, throws
            // InvalidResponseLengthException and nothing is stored.
            if (responseData.length != 12) {
                int green = Color.green(0);
                Object[] objArray3 = new Object[1];
                // Color.green(0) is 0, so the message key is 19597.
                decodeString("", 19597 - green, objArray3);
                throw new InvalidResponseLengthException(((String) objArray3[0]).intern());
            }

        }

        getCommitTransactionResponse = responseData;
        // Set only after the data is stored, so a finished command always has its reply in place.
        setExecutionOver(true);
        int state = exchangeState + 99;
        readerState = state % 128;
        if (state % 2 == 0) {
            throw null;
        }
    }

    private void logDebug(String debugMessage) {

        int state = readerState + 29;
        exchangeState = state % 128;
        Object[] objArray = new Object[1];
        // An odd state uses the long-press timeout plus 15919 as the key. An even state shifts the
        // timeout right by 16, which gives 0 for any timeout under 65536 ms, so the key is 431,
        // the same base key used for TAG.
        if (state % 2 != 0) {
            int longPressTimeout = ViewConfiguration.getLongPressTimeout();
            decodeString("", longPressTimeout + 15919, objArray);
        } else {
            int longPressTimeout = ViewConfiguration.getLongPressTimeout();
            decodeString("", (longPressTimeout >> 16) + 431, objArray);
        }
        // The decoded string serves as the tag, and the message is logged at debug level.
        mLogger.log(ILogger.LogLevel.DEBUG, ((String) objArray[0]).intern(), debugMessage);
        int next = exchangeState + 113;
        readerState = next % 128;
        if (next % 2 == 0) {
            throw null;
        }

    }
}
