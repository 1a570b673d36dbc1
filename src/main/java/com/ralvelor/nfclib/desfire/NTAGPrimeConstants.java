package com.ralvelor.nfclib.desfire;

import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import com.crypt.strings.CipherCursor;
import com.crypt.strings.CipherState;
import com.ralvelor.nfclib.exceptions.PICCException;
import com.ralvelor.nfclib.plus.IPlus;
import com.ralvelor.nfclib.ultralight.UltralightAESCommand;

public class NTAGPrimeConstants {
    private static int branchCounter;
    private static int branchState = 1;
    private static int intKey;
    private static long longKey;
    private static char charKey;
    private static int initCounter;
    private static long simpleKey;

    private static int initState = 1;

    static {
        initKeys();
        int myPid = android.os.Process.myPid();
        Object[] invalidDataLengthOut = new Object[1];
        decodeSingle("", 28429 - (myPid >> 22), invalidDataLengthOut);
        INVALID_DATA_LENGTH = ((String) invalidDataLengthOut[0]).intern();
        int scrollBarFadeDuration = ViewConfiguration.getScrollBarFadeDuration();
        Object[] incorrectDataLengthOut = new Object[1];
        decodeSingle("", (scrollBarFadeDuration >> 16) + 45427, incorrectDataLengthOut);
        INCORRECT_DATA_LENGTH = ((String) incorrectDataLengthOut[0]).intern();
        char indexOf = (char) (-1 - TextUtils.indexOf("", '0'));
        int pid = android.os.Process.myPid();
        Object[] nullDataErrOut = new Object[1];
        decodeMixed("", "", indexOf, "\u0000\u0000\u0000\u0000", pid >> 22, nullDataErrOut);
        NULL_DATA_ERR = ((String) nullDataErrOut[0]).intern();
        long zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout();
        Object[] eventStrTokenOut = new Object[1];
        decodeSingle("", 51284 - (zoomControlsTimeout < 0 ? -1 : zoomControlsTimeout == 0 ? 0 : 1), eventStrTokenOut);
        EVENT_STR_TOKEN = ((String) eventStrTokenOut[0]).intern();
        int absoluteGravity = Gravity.getAbsoluteGravity(0, 0);
        Object[] readBinaryOut = new Object[1];
        decodeSingle("", 16699 - absoluteGravity, readBinaryOut);
        ACTION_READ_BINARY = ((String) readBinaryOut[0]).intern();
        int combineMeasuredStates = View.combineMeasuredStates(0, 0);
        Object[] updateBinaryOut = new Object[1];
        decodeSingle("", 56821 - combineMeasuredStates, updateBinaryOut);
        ACTION_UPDATE_BINARY = ((String) updateBinaryOut[0]).intern();
        char deadChar = (char) KeyEvent.getDeadChar(0, 0);
        int makeMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, 0);
        Object[] ndefWriteOut = new Object[1];
        decodeMixed("", "", deadChar, "\u0000\u0000\u0000\u0000", makeMeasureSpec, ndefWriteOut);
        ACTION_NDEF_WRITE = ((String) ndefWriteOut[0]).intern();
        char maxKeyCode = (char) (KeyEvent.getMaxKeyCode() >> 16);
        int emptyIndex = TextUtils.indexOf("", '0', 0, 0);
        Object[] ndefReadOut = new Object[1];
        decodeMixed("", "", maxKeyCode, "\u0000\u0000\u0000\u0000", emptyIndex - 567459426, ndefReadOut);
        ACTION_NDEF_READ = ((String) ndefReadOut[0]).intern();
        int keyCodeFromString = KeyEvent.keyCodeFromString("");
        Object[] ntag413Out = new Object[1];
        decodeSingle("", 39419 - keyCodeFromString, ntag413Out);
        NTag413DNA = ((String) ntag413Out[0]).intern();
        char keyRepeatTimeout = (char) (17338 - (ViewConfiguration.getKeyRepeatTimeout() >> 16));
        int defaultSize = View.getDefaultSize(0, 0);
        Object[] categoryOut = new Object[1];
        decodeMixed("", "", keyRepeatTimeout, "\u0000\u0000\u0000\u0000", defaultSize - 54068805, categoryOut);
        CATEGORY_TAG_OPERATION = ((String) categoryOut[0]).intern();
        char scrollDefaultDelay = (char) ((ViewConfiguration.getScrollDefaultDelay() >> 16) + 5157);
        float complexToFraction = TypedValue.complexToFraction(0, 0, 0);
        Object[] keyNullOut = new Object[1];
        decodeMixed("", "", scrollDefaultDelay, "\u0000\u0000\u0000\u0000", complexToFraction > 0.0f ? 1 : (complexToFraction == 0.0f ? 0 : -1), keyNullOut);
        KEY_CANNOT_BE_NULL = ((String) keyNullOut[0]).intern();
        long packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0);
        char c = (char) ((packedPositionForChild < 0 ? -1 : packedPositionForChild == 0 ? 0 : 1) + 1);
        int scrollDelay = ViewConfiguration.getScrollDefaultDelay();
        Object[] cardKeyNumberOut = new Object[1];
        decodeMixed("", "", c, "\u0000\u0000\u0000\u0000", scrollDelay >> 16, cardKeyNumberOut);
        CARD_KEY_NUMBER_ERR_MSG = ((String) cardKeyNumberOut[0]).intern();
        int red = Color.red(0);
        Object[] fileNumberOut = new Object[1];
        decodeSingle("", red + 23099, fileNumberOut);
        FILE_NUMBER_ERR_MSG = ((String) fileNumberOut[0]).intern();
        long elapsedCpuTime = android.os.Process.getElapsedCpuTime();
        Object[] deliveryTypeOut = new Object[1];
        decodeSingle("", (elapsedCpuTime < 0 ? -1 : elapsedCpuTime == 0 ? 0 : 1) + 19236, deliveryTypeOut);
        DELIVERY_TYPE = ((String) deliveryTypeOut[0]).intern();
        long zoomTimeout = ViewConfiguration.getZoomControlsTimeout();
        Object[] nt4plbju32Out = new Object[1];
        decodeSingle("", 24710 - (zoomTimeout < 0 ? -1 : zoomTimeout == 0 ? 0 : 1), nt4plbju32Out);
        NT4PLBJU32 = ((String) nt4plbju32Out[0]).intern();
        char blue = (char) Color.blue(0);
        int fadingEdgeLength = ViewConfiguration.getFadingEdgeLength();
        Object[] nt4h2421g0Out = new Object[1];
        decodeMixed("", "", blue, "\u0000\u0000\u0000\u0000", fadingEdgeLength >> 16, nt4h2421g0Out);
        NT4H2421G0 = ((String) nt4h2421g0Out[0]).intern();
        initState = (initCounter + 25) % 128;

    }

    // Decodes an obfuscated string constant driven by a seeded cursor.
    private static void decodeSingle(String encoded, int seed, Object[] out) {
        int state = (branchCounter + 73) % 128;
        branchState = state;
        char[] chars = null;
        if (encoded != null) {
            state += 15;
            branchCounter = state % 128;
            chars = encoded.toCharArray();
        }
        CipherCursor cipherCursor = new CipherCursor();
        cipherCursor.seed = seed;
        int length = chars.length;
        long[] scrambled = new long[length];
        cipherCursor.index = 0;
        while (cipherCursor.index < chars.length) {
            scrambled[cipherCursor.index] = IPlus.CardDetails.scrambleChar(chars[cipherCursor.index], cipherCursor, cipherCursor) ^ (simpleKey ^ 0x7e7408580870a4a9L);
            UltralightAESCommand.v(cipherCursor, cipherCursor);
        }
        char[] decoded = new char[length];
        cipherCursor.index = 0;
        branchCounter = (branchState + 69) % 128;
        while (cipherCursor.index < chars.length) {
            int branch = branchState + 35;
            branchCounter = branch % 128;
            if (branch % 2 != 0) {
                decoded[cipherCursor.index] = (char) scrambled[cipherCursor.index];
                UltralightAESCommand.v(cipherCursor, cipherCursor);
                throw new ArithmeticException();
            }
            decoded[cipherCursor.index] = (char) scrambled[cipherCursor.index];
            UltralightAESCommand.v(cipherCursor, cipherCursor);
        }
        out[0] = new String(decoded);
    }

    // Decodes an obfuscated string constant using a key and a four-char mixing state.
    private static void decodeMixed(String key, String data, char keyMask, String state, int stateOffset, Object[] out) {
        char[] stateChars = null;
        if (state != null) {
            int branch = branchState + 71;
            branchCounter = branch % 128;
            if (branch % 2 != 0) {
                throw new ArithmeticException();
            }
            stateChars = state.toCharArray();
        }
        char[] dataChars = null;
        if (data != null) {
            branchCounter = (branchState + 125) % 128;
            dataChars = data.toCharArray();
        }
        char[] keyChars = null;
        if (key != null) {
            int branch = branchCounter + 107;
            branchState = branch % 128;
            if (branch % 2 == 0) {
                throw null;
            }
            keyChars = key.toCharArray();
        }
        CipherState cipherState = new CipherState();
        int keyLength = keyChars.length;
        char[] keyCopy = new char[keyLength];
        int stateLength = stateChars.length;
        char[] stateCopy = new char[stateLength];
        System.arraycopy(keyChars, 0, keyCopy, 0, keyLength);
        System.arraycopy(stateChars, 0, stateCopy, 0, stateLength);
        keyCopy[0] = (char) (keyCopy[0] ^ keyMask);
        stateCopy[2] = (char) (stateCopy[2] + stateOffset);
        int dataLength = dataChars.length;
        char[] decoded = new char[dataLength];
        cipherState.index = 0;
        while (cipherState.index < dataLength) {
            int firstIndex = PICCException.u(cipherState);
            int secondIndex = CipherState.secondIndex(cipherState);
            EV3CMFCValuePairConfiguration.w(cipherState, keyCopy[cipherState.index % 4] * 32718, stateCopy[firstIndex]);
            stateCopy[secondIndex] = ValueFileConfigurationStructure.z(keyCopy[secondIndex] * 32718, stateCopy[firstIndex]);
            keyCopy[secondIndex] = cipherState.output;
            decoded[cipherState.index] = (char) (keyCopy[secondIndex] ^ dataChars[cipherState.index] ^ (longKey ^ 0x8cb1f8042f0ac820L) ^ (int) (intKey ^ 0x8cb1f8042f0ac820L) ^ (char) (int) (charKey ^ 0x8cb1f8042f0ac820L));
            cipherState.index++;
        }
        String result = new String(decoded);
        int branch = branchState + 123;
        branchCounter = branch % 128;
        if (branch % 2 != 0) {
            throw null;
        }
        out[0] = result;
    }

    static void initKeys() {
        simpleKey = -2250249401590054459L;
        longKey = -8308587140669061088L;
        intKey = 789235744;
        charKey = '\u36c4';
    }

    public static final byte CMD_GET_FILE_SETTINGS = (byte) -11;
    public static final byte CMD_GET_NFCCounter = (byte) -10;
    public static final byte CMD_ISO_InternalAuthenticate = (byte) -120;
    public static final String INVALID_DATA_LENGTH;
    public static final String INCORRECT_DATA_LENGTH;
    public static final String NULL_DATA_ERR;
    public static final String EVENT_STR_TOKEN;
    public static final String ACTION_READ_BINARY;
    public static final String ACTION_UPDATE_BINARY;
    public static final String ACTION_NDEF_WRITE;
    public static final String ACTION_NDEF_READ;
    public static final String NTag413DNA;
    public static final String CATEGORY_TAG_OPERATION;
    public static final String KEY_CANNOT_BE_NULL;
    public static final String CARD_KEY_NUMBER_ERR_MSG;
    public static final String FILE_NUMBER_ERR_MSG;
    public static final String DELIVERY_TYPE;
    public static final String NT4PLBJU32;
    public static final String NT4H2421G0;


    public static final byte NXP_VENDOR_ID = 0x04;

    public static final int NTAGXDNA_16K_MEMORY = 16 * 1024 + 512;
    public static final int NTAGXDNA_8K_MEMORY = 8 * 1024 + 512;
    public static final int TOTAL_MEMORY = (38 * 4) + 8;
    public static final int TOTAL_USER_MEMORY = (4 * 64) + 160;

}
