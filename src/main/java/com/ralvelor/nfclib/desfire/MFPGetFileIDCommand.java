/*
 * Builds the file-ID request APDU (class 0x90, instruction 0x6F) with no header or data and checks
 * the reply. Authentication is not required, and both directions use a MAC with secure messaging
 * and plain mode otherwise. handleResponse checks the status word and logs the reply as hex. It
 * accepts the reply only if its length matches one picked by the parity of the stepped counters,
 * storing it for returnResponse; otherwise it logs and throws InvalidResponseLengthException. Log
 * tags and messages come from decodeString, which mixes character pairs with four key characters
 * set by initChars.
 */
package com.ralvelor.nfclib.desfire;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.ViewConfiguration;

import com.decoder.runtime.CharMixer;
import com.decoder.runtime.PairCursor;
import com.ralvelor.nfclib.CustomModules;
import com.ralvelor.nfclib.exceptions.InvalidResponseLengthException;
import com.ralvelor.nfclib.interfaces.ILogger;

class MFPGetFileIDCommand extends AbstractMIFAREPrimeCommand {

    // Counters stepped along the control flow; some parities abort the call.
    private static int decodeIndexA;
    private static int decodeIndexB = 1;
    /**
     * One of four key characters read in every mixing round of decodeString; initChars must run
     * before any decode.
     */
    private static char keyC;
    private static char keyA;
    private static int stateC;
    private static int stateA;
    private static char keyB;
    private static char keyD;
    private static int stateB;
    private static final String TAG;
    private static int platformState;

    /**
     * Accepted reply data; it stays null until a reply of an accepted length is handled.
     */
    private byte[] getFileIDResponse;

    private final ILogger mLogger = DESFireLightContext.getInstance()
            .getLogger();

    static {
        // stateB starts at 1 here, so the first getCommandCommunicationMode call computes 2, which
        // is even, and does not throw.
        platformState = 1;
        stateB = 1;
        // Must precede decodeString, which reads the key characters.
        initChars();
        int scrollBarFadeDuration = ViewConfiguration.getScrollBarFadeDuration();
        Object[] objArray = new Object[1];
        decodeString("", (scrollBarFadeDuration >> 16) + 19, objArray);
        TAG = ((String) objArray[0]).intern();
        // stateC is never assigned, so it is 0 and state is 123, which is odd; platformState
        // becomes 123 and nothing is thrown.
        int state = stateC + 123;
        platformState = state % 128;
        if (state % 2 == 0) {
            throw null;
        }
    }

    @Override
    public MIFAREPrimeAPDU generateAPDU(MFPCard.APDUFormat apduFormat) {
        MIFAREPrimeAPDU apdu = new MIFAREPrimeAPDU((byte) 0x90, (byte) 0x6F,
                (byte) 0x00, (byte) 0x00);
        // With stateA at 0, state is 45, which is odd, so the APDU is returned.
        int state = stateA + 45;
        stateB = state % 128;
        if (state % 2 == 0) {
            throw new ArithmeticException();
        }
        return apdu;
    }

    @Override
    public boolean isAuthenticationRequired() {
        int current = stateA;
        stateB = (current + 103) % 128;
        int state = current + 17;
        stateB = state % 128;
        if (state % 2 == 0) {
            throw null;
        }
        return false;
    }

    @Override
    public MFPCard.CommunicationMode getCommandCommunicationMode(
            boolean enableSecureMessaging) {
        // Throws ArithmeticException whenever stateB is even, before any mode is chosen.
        int state = stateB + 1;
        stateA = state % 128;
        if (state % 2 != 0) {
            throw new ArithmeticException();
        }
        if (enableSecureMessaging) {

            return MFPCard.CommunicationMode.MAC;

        }
        MFPCard.CommunicationMode mode = MFPCard.CommunicationMode.Plain;
        stateA = (stateB + 85) % 128;
        return mode;

    }

    @Override
    public MFPCard.CommunicationMode getResponseCommunicationMode(
            boolean enableSecureMessaging) {
        int state = stateB;
        stateA = (state + 75) % 128;
        if (enableSecureMessaging) {

            state += 17;
            stateA = state % 128;
            if (state % 2 != 0) {
                throw null;
            }

            return MFPCard.CommunicationMode.MAC;

        }
        return MFPCard.CommunicationMode.Plain;

    }

    @Override
    public Object returnResponse() {
        int state = stateB;
        stateA = (state + 79) % 128;
        byte[] byArray = getFileIDResponse;
        int next = state + 59;
        stateA = next % 128;
        if (next % 2 != 0) {
            throw null;
        }

        return byArray;
    }

    // Decodes an obfuscated string of the given length and stores it in output[0].
    private static void decodeString(String input, int length, Object[] output) {
        Object source;
        if (input != null) {
            decodeIndexB = (decodeIndexA + 93) % 128;
            source = input.toCharArray();
        } else {
            source = input;
        }
        char[] chars = (char[]) source;

        PairCursor cursor = new PairCursor();
        char[] decodedChars = new char[chars.length];
        cursor.index = 0;
        char[] partialDecodedChars = new char[2];
        // Consumes the input two characters at a time and reads chars[index + 1], so the input
        // length must be even.
        while (cursor.index < chars.length) {
            partialDecodedChars[0] = chars[cursor.index];
            partialDecodedChars[1] = chars[cursor.index + 1];
            int number = 58224;
            int count = 0;
            // Each pair goes through 16 rounds: the right char is mixed using the left char, the
            // round value, keyA and keyD, then the left char is mixed using the new right char,
            // keyB and keyC.
            while (count < 16) {
                char right = partialDecodedChars[1];
                char left = partialDecodedChars[0];
                char mixed = CharMixer.mix(right,
                        left + number ^ (left << 4) + (char) (keyA ^ 0x4c2ea7e0a7c114d0L),
                        left >>> 5, keyD);
                partialDecodedChars[1] = mixed;
                partialDecodedChars[0] = CharMixer.mix(partialDecodedChars[0],
                        mixed + number ^ (mixed << 4) + (char) (keyB ^ 0x4c2ea7e0a7c114d0L),
                        mixed >>> 5, keyC);

                // The round value starts at 58224, becomes 17721 after one round and -22782 after
                // two; it stays an int and is not kept in char range.
                number -= 0x9e37;

                count++;
                decodeIndexA = (decodeIndexB + 5) % 128;
            }
            decodedChars[cursor.index] = partialDecodedChars[0];
            decodedChars[cursor.index + 1] = partialDecodedChars[1];
            // cursor.index changes only through this call, so it must advance the index for the
            // loop to end.
            EV1ApplicationKeySettings.Builder.D(cursor, cursor);
        }
        // Only the first length chars are kept, so length must not exceed the input length or the
        // String constructor throws.
        String str = new String(decodedChars, 0, length);
        output[0] = str;
    }

    @Override
    public void handleResponse(ResponseAPDU apduResponse) {
        Error.checkForISO7816Error(apduResponse.getResponseCode());

        byte[] responseData = apduResponse.getResponseData();

        StringBuilder builder = new StringBuilder();
        int deadChar = KeyEvent.getDeadChar(0, 0);
        Object[] objArray3 = new Object[1];
        decodeString("", deadChar + 18, objArray3);
        logDebug(builder.append(((String) objArray3[0]).intern())
                .append(CustomModules.getUtility().toHexString(responseData)).toString());

        // Acceptance trace: with stateB at 1, state is 36, which is even, so a 5-byte reply is
        // accepted. Otherwise alternative is 89, which is odd, so a 6-byte reply is accepted, and
        // any other length leaves the labelled block.
        checkLength: {
            // A null reply skips straight to the error path below.
            if (responseData != null) {
                int state = stateB + 35;
                int next = state % 128;
                stateA = next;
                if (state % 2 != 0 ? responseData.length != 2 : responseData.length != 5) {
                    int alternative = next + 53;
                    stateB = alternative % 128;
                    if (alternative % 2 == 0 ? responseData.length != 78 : responseData.length != 6) {
                        break checkLength;
                    }
                }
                // Stored before the command is marked finished, and the return that follows keeps
                // the error path from running.
                getFileIDResponse = responseData;
                next += 123;
                stateB = next % 128;

                setExecutionOver(true);
                return;
            }
        }

        // Color.green(0) is 0, so this log message is decoded with length 32.
        int green = Color.green(0);
        Object[] objArray5 = new Object[1];
        decodeString("", 32 - green, objArray5);
        logDebug(((String) objArray5[0]).intern());

        int capsMode = TextUtils.getCapsMode("", 0, 0);
        Object[] objArray7 = new Object[1];
        decodeString("", capsMode + 39, objArray7);

        // Reached for a null reply or for one whose length matches neither check.
        throw new InvalidResponseLengthException(((String) objArray7[0]).intern());
    }

    private void logDebug(String debugMessage) {

        int state = stateB + 19;
        stateA = state % 128;
        Object[] objArray = new Object[1];
        // With an odd state, TextUtils.lastIndexOf on an empty string returns -1 and Java masks
        // the shift count to 31, so 8 >> -1 is 0. With an even state the length is -1 + 20 = 19,
        // the same as for TAG when the fade duration shifted right by 16 is 0.
        if (state % 2 != 0) {
            int lastIndexOf = TextUtils.lastIndexOf("", '{');
            decodeString("", 8 >> lastIndexOf, objArray);
        } else {
            int lastIndexOf = TextUtils.lastIndexOf("", '0');
            decodeString("", lastIndexOf + 20, objArray);
        }
        mLogger.log(ILogger.LogLevel.DEBUG, ((String) objArray[0]).intern(), debugMessage);
    }

    static void initChars() {
        keyB = '\uc650';
        keyC = '\uc2c5';
        keyA = '\u2ce2';
        keyD = '\u7f5d';
    }
}
