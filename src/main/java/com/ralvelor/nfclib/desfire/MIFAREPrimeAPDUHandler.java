package com.ralvelor.nfclib.desfire;

import com.codec.runtime.DecodeCursor;
import com.ralvelor.nfclib.CustomModules;
import com.ralvelor.nfclib.defaultimpl.KeyData;
import com.ralvelor.nfclib.interfaces.IApduHandler;
import com.ralvelor.nfclib.interfaces.ILogger;

class MIFAREPrimeAPDUHandler implements IMIFAREPrimeAPDUHandler {

    private static int seedA = 0;
    private static int seedB = 1;
    private static int flagA = 1;
    private static int flagB = 0;
    private static char[] keyChars;
    private static int flagC = 1;
    public static final MIFAREPrimeAPDUHandler INS;
    private static int flagD = 0;
    private final String TAG = getClass().getSimpleName();
    private final ILogger mLogger;
    private IApduHandler iApduHandler;

    static {
        initKeyChars();
        INS = new MIFAREPrimeAPDUHandler();
        int i = flagC + 19;
        flagD = i % 128;
        if (i % 2 != 0) {
            throw null;
        }
    }

    protected MIFAREPrimeAPDUHandler() {
        mLogger = DESFireLightContext.getInstance().getLogger();
    }

    void setAPDUHandler(IApduHandler handler) {
        int i = flagA + 19;
        flagB = i % 128;
        if (i % 2 != 0) {
            this.iApduHandler = handler;
            throw null;
        }
        this.iApduHandler = handler;
    }

    @Override
    public ResponseAPDU transceive(CommandAPDU pCommandAPDU) {
        StringBuilder stringBuilder = new StringBuilder();
        Object[] objArray = new Object[1];
        unscramble(new int[]{}, (String) null, true, objArray);
        stringBuilder = stringBuilder.append(((String) objArray[0]).intern());
        logDebug(stringBuilder.append(CustomModules.getUtility().toHexString(pCommandAPDU.getBytes())).toString());
        byte[] byArray = iApduHandler.exchange(pCommandAPDU.getBytes());
        StringBuilder stringBuilder2 = new StringBuilder();
        Object[] objArray2 = new Object[1];
        unscramble(new int[]{}, (String) "", false, objArray2);
        stringBuilder2 = stringBuilder2.append(((String) objArray2[0]).intern());
        logDebug(stringBuilder2.append(CustomModules.getUtility().toHexString(byArray)).toString());
        ResponseAPDU responseAPDU = ResponseAPDU.parse(byArray);
        flagA = (flagB + 67) % 128;
        return responseAPDU;
    }

    void logDebug(String log) {
        flagA = (flagB + 19) % 128;
        mLogger.log(ILogger.LogLevel.DEBUG, TAG, log);
        flagB = (flagA + 39) % 128;
    }

    static void initKeyChars() {
        keyChars = new char[]{};
    }

    // Rebuilds a string from the key table: per-char transform, rotation, reversal and shift
    private static void unscramble(int[] params, String mask, boolean reverse, Object[] result) {
        try {
            byte[] maskBytes = null;
            if (mask != null) {
                seedA = (seedB + 61) % 128;
                maskBytes = mask.getBytes("ISO-8859-1");
            }
            DecodeCursor cursor = new DecodeCursor();
            int start = params[0];
            int length = params[1];
            int shift = params[2];
            int rotation = params[3];
            char[] table = keyChars;
            if (table != null) {
                int tableLength = table.length;
                char[] decodedTable = new char[tableLength];
                for (int index = 0; index < tableLength; index++) {
                    decodedTable[index] = MFPDESFireFile.DataFileSettings.h(table[index]);
                }
                table = decodedTable;
            }
            char[] chars = new char[length];
            System.arraycopy(table, start, chars, 0, length);
            if (maskBytes != null) {
                int counter = seedB + 31;
                seedA = counter % 128;
                char[] transformed;
                char previous;
                if (counter % 2 != 0) {
                    transformed = new char[length];
                    cursor.index = 1;
                    previous = '\u0001';
                } else {
                    transformed = new char[length];
                    cursor.index = 0;
                    previous = '\0';
                }
                while (cursor.index < length) {
                    seedB = (seedA + 101) % 128;
                    if (maskBytes[cursor.index] == 1) {
                        transformed[cursor.index] = EV1PICCKeySettings.Builder.j(chars[cursor.index], previous);
                    } else {
                        transformed[cursor.index] = KeyData.f(chars[cursor.index], previous);
                    }
                    previous = transformed[cursor.index];
                    MISmartApplicationSettings.g(cursor, cursor);
                }
                chars = transformed;
            }
            if (rotation > 0) {
                int counter = seedA + 75;
                seedB = counter % 128;
                if (counter % 2 == 0) {
                    char[] copy = new char[length];
                    System.arraycopy(chars, 1, copy, 0, length);
                    int split = length % rotation;
                    System.arraycopy(copy, 1, chars, split, rotation);
                    System.arraycopy(copy, rotation, chars, 0, split);
                } else {
                    char[] copy = new char[length];
                    System.arraycopy(chars, 0, copy, 0, length);
                    int split = length - rotation;
                    System.arraycopy(copy, 0, chars, split, rotation);
                    System.arraycopy(copy, rotation, chars, 0, split);
                }
            }
            if (reverse) {
                char[] reversed = new char[length];
                cursor.index = 0;
                while (cursor.index < length) {
                    int counter = seedB + 45;
                    seedA = counter % 128;
                    if (counter % 2 != 0) {
                        reversed[cursor.index] = chars[(length >> cursor.index) + 1];
                        throw new ArithmeticException();
                    }
                    reversed[cursor.index] = chars[length - cursor.index - 1];
                    cursor.index++;
                }
                chars = reversed;
            }
            if (shift > 0) {
                cursor.index = 0;
                seedB = (seedA + 21) % 128;
                while (cursor.index < length) {
                    chars[cursor.index] = (char) (chars[cursor.index] - shift);
                    cursor.index++;
                }
            }
            result[0] = new String(chars);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
