/*
 * Sends the header-only CLA 0x90, INS 0x61 command and keeps the first eight bytes of the card's
 * reply. The static initializer sets the string key first and then derives TAG through
 * decodeString. logDebug runs the same derivation on every call for the text it passes to the
 * logger. handleResponse checks the status word, logs the whole reply in hex, stores the
 * eight-byte copy and marks execution over. isAuthenticationRequired answers false.
 */
package com.ralvelor.nfclib.desfire;

import android.graphics.Color;
import android.text.TextUtils;
import android.widget.ExpandableListView;

import com.cipher.support.CipherCursor;
import com.ralvelor.nfclib.CustomModules;
import com.ralvelor.nfclib.interfaces.ILogger;
import com.ralvelor.nfclib.plus.IPlus;
import com.ralvelor.nfclib.ultralight.UltralightAESCommand;

import java.util.Arrays;

class MFPGetISOFileIDCommand extends AbstractMIFAREPrimeCommand {

    // Counters steering the obfuscated control flow
    private static int decodeCounter;
    private static int decodeFlow = 1;
    private static int flowCounter;
    private static int flowState = 1;
    private static int initState = 1;
    // Key used to decode the obfuscated strings
    private static long stringKey;
    /**
     * Set once in the static block from decodeString's output and interned.
     */
    private static final String TAG;
    private static int initCounter;

    /**
     * Holds the first eight bytes of the last handled reply that had at least eight bytes. It
     * stays null until such a reply arrives.
     */
    private byte[] getISOFileIDResponse;

    /**
     * Taken from the DESFireLightContext singleton when each instance is created, not on each log
     * call.
     */
    private final ILogger mLogger = DESFireLightContext.getInstance().getLogger();

    static {
        // Must run before decodeString below, which XORs every character with a value built from
        // stringKey.
        initStringKey();
        int indexOf = TextUtils.indexOf("", '0', 0);
        Object[] out = new Object[1];
        decodeString("",
                indexOf + 9768, out);
        TAG = ((String) out[0]).intern();
        initCounter = (initState + 15) % 128;
    }

    @Override
    public MIFAREPrimeAPDU generateAPDU(MFPCard.APDUFormat formatFlag) {
        byte CLA = (byte)0x90, INS = (byte)0x61, P1 = 0x00, P2 = 0x00;
        MIFAREPrimeAPDU apdu = new MIFAREPrimeAPDU(CLA, INS, P1, P2);
        int step = flowState + 43;
        flowCounter = step % 128;
        if (step % 2 != 0) {
            throw null;
        }
        return apdu;
    }

    @Override
    public MFPCard.CommunicationMode getCommandCommunicationMode(boolean isAuthenticated) {
        int step = flowCounter;
        flowState = (step + 31) % 128;
        if (isAuthenticated) {
            step += 55;
            flowState = step % 128;
            return MFPCard.CommunicationMode.MAC;
        }
        MFPCard.CommunicationMode mode = MFPCard.CommunicationMode.Plain;
        int nextStep = flowCounter + 105;
        flowState = nextStep % 128;
        if (nextStep % 2 == 0) {
            throw new ArithmeticException();
        }
        return mode;
    }

    @Override
    public MFPCard.CommunicationMode getResponseCommunicationMode(boolean isAuthenticated) {
        flowCounter = (flowState + 67) % 128;
        if (isAuthenticated) {
            MFPCard.CommunicationMode mode = MFPCard.CommunicationMode.MAC;
            int step = flowCounter + 31;
            flowState = step % 128;
            if (step % 2 == 0) {
                throw null;
            }
            return mode;
        }
        return MFPCard.CommunicationMode.Plain;
    }

    @Override
    public boolean isAuthenticationRequired() {
        flowCounter = ((flowState = (flowCounter + 51) % 128) + 15) % 128;
        return false;
    }

    @Override
    public Object returnResponse() {
        int state = flowState;
        flowCounter = (state + 121) % 128;
        byte[] response = this.getISOFileIDResponse;
        int step = state + 99;
        flowCounter = step % 128;
        if (step % 2 != 0) {
            throw null;
        }
        return response;
    }

    @Override
    public void handleResponse(ResponseAPDU responseAPDU) {
        // The status word is checked first, ahead of logging and storing the payload.
        Error.checkForISO7816Error(responseAPDU.getResponseCode());
        byte[] getISOFileIDResponse = responseAPDU.getResponseData();
        StringBuilder builder = new StringBuilder();
        long packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0);
        Object[] out = new Object[1];
        decodeString("",
                20047 - (packedPositionForGroup < 0L ? -1 : packedPositionForGroup == 0L ? 0 : 1), out);
        // The full reply is logged before it is truncated, so the log can show more bytes than the
        // eight that are kept.
        logDebug(builder.append(((String) out[0]).intern())
                .append(CustomModules.getUtility().toHexString(getISOFileIDResponse)).toString());
        // A null reply or one shorter than eight bytes leaves the stored field as it was. For a
        // 12-byte reply only bytes 0 to 7 are kept.
        if (getISOFileIDResponse != null && getISOFileIDResponse.length >= 8) {
            flowCounter = (flowState + 53) % 128;
            this.getISOFileIDResponse = Arrays.copyOfRange(getISOFileIDResponse, 0, 8);
        }
        // Execution is marked over whether or not eight bytes were stored.
        setExecutionOver(true);
        int step = flowState + 97;
        flowCounter = step % 128;
        if (step % 2 != 0) {
            throw new ArithmeticException();
        }
    }

    /**
     * Derives its text anew on every call and passes it with the message to mLogger at DEBUG
     * level.
     */
    private void logDebug(String message) {
        flowState = (flowCounter + 9) % 128;
        int alpha = Color.alpha(0);
        Object[] out = new Object[1];
        decodeString("",
                alpha + 9767, out);
        mLogger.log(ILogger.LogLevel.DEBUG, ((String) out[0]).intern(), message);
        flowCounter = (flowState + 121) % 128;
    }

    /**
     * Decodes an obfuscated string and stores the result in out[0].
     */
    private static void decodeString(String encoded, int seed, Object[] out) {
        Object chars = encoded;
        int flow = decodeFlow;
        decodeCounter = (flow + 117) % 128;
        if (encoded != null) {
            flow += 43;
            decodeCounter = flow % 128;
            if (flow % 2 != 0) {
                throw new ArithmeticException();
            }
            chars = encoded.toCharArray();
        }
        char[] source = (char[]) chars;
        CipherCursor cursor = new CipherCursor();
        cursor.seed = seed;
        int length = source.length;
        // Each source character is combined with the cursor state by IPlus.CardDetails.mixChar.
        // The result is then XORed with stringKey and a fixed constant, so the same input and seed
        // always give the same output.
        long[] mixed = new long[length];
        cursor.index = 0;
        // The loop body never increments cursor.index itself; the index advances only through the
        // helpers that receive cursor. The second loop relies on UltralightAESCommand.v alone for
        // this.
        while (cursor.index < source.length) {
            mixed[cursor.index] = IPlus.CardDetails.mixChar(source[cursor.index], cursor, cursor)
                    ^ (stringKey ^ 0x7e7408580870a4a9L);
            UltralightAESCommand.v(cursor, cursor);
            decodeFlow = (decodeCounter + 83) % 128;
        }
        char[] result = new char[length];
        cursor.index = 0;
        while (cursor.index < source.length) {
            // Casting the long to char keeps only its low 16 bits.
            result[cursor.index] = (char) (int) mixed[cursor.index];
            UltralightAESCommand.v(cursor, cursor);
        }
        out[0] = new String(result);
    }

    static void initStringKey() {
        // Called from the static block before any string is derived.
        stringKey = 8887634707870903876L;
    }
}
