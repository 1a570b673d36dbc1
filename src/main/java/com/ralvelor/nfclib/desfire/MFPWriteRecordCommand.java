/*
 * Builds a single write-record command with CLA byte -112 and INS byte -117. The header is the
 * file number followed by the offset and data length as three-byte values, and the whole data
 * array is the payload. Unlike the data write, there is no chunking, so one response completes the
 * command. The two access bytes choose whether authentication is needed and which communication
 * mode is used. The static initializer sets cipherSeed and then decodes TAG; logDebug logs through
 * the ILogger taken from DESFireLightContext.
 */
package com.ralvelor.nfclib.desfire;

import android.graphics.Color;
import android.text.TextUtils;

import com.decoder.runtime.BlockCipher;
import com.decoder.runtime.CharCipherState;
import com.ralvelor.nfclib.CustomModules;
import com.ralvelor.nfclib.interfaces.ILogger;

/** {@hide} */
class MFPWriteRecordCommand extends AbstractMIFAREPrimeCommand {

    private static int decodeStepCount;
    private static int decodeStepResult = 1;
    private static int stepResult = 1;
    /**
     * decodeString reads this seed, so it must be set by initSeed before any decoding.
     */
    private static long cipherSeed;
    private static int initCount = 1;
    private static int stepCount;

    /**
     * Decoded once in the static initializer and interned.
     */
    private static final String TAG;

    private static int initResult;

    private final int fileNumber;

    private final int offset;

    private final byte[] dataToWrite;

    private final MFPCard.CommunicationMode communicationMode;

    private final byte writeAccess;

    private final byte readWriteAccess;

    /**
     * Fetched from the context singleton once at construction and reused by logDebug.
     */
    private final ILogger mLogger;

    static {
        // initSeed must run before decodeString, because the decoding uses cipherSeed.
        initSeed();
        int key = -TextUtils.indexOf("", '0');
        Object[] result = new Object[1];
        decodeString("",
                key, result);
        TAG = ((String) result[0]).intern();
        initResult = (initCount + 25) % 128;
    }

    MFPWriteRecordCommand(final int fileNumber, final int offset,
                          final byte[] dataToWrite, final MFPCard.CommunicationMode communicationMode,
                          final byte writeAccess, final byte readWriteAccess) {
        this.fileNumber = fileNumber;
        this.offset = offset;
        this.dataToWrite = dataToWrite;
        this.communicationMode = communicationMode;
        this.writeAccess = writeAccess;
        this.readWriteAccess = readWriteAccess;
        mLogger = DESFireLightContext.getInstance().getLogger();
    }

    @Override
    public MIFAREPrimeAPDU generateAPDU(final MFPCard.APDUFormat apduFormat) {
        // The file number is cast straight to a byte without masking or range checks, and the full
        // array is sent in this one command.
        MIFAREPrimeAPDU mifarePrimeAPDU = new MIFAREPrimeAPDU((byte) -112, (byte) -117, (byte) 0, (byte) 0);

        byte[][] header = new byte[3][];
        header[0] = new byte[] { (byte) fileNumber };
        header[1] = CustomModules.getUtility().intToBytes(offset, 3);
        header[2] = CustomModules.getUtility().intToBytes(dataToWrite.length, 3);
        mifarePrimeAPDU.setCommandHeader(CustomModules.getUtility().concat(header));
        mifarePrimeAPDU.setCommandData(dataToWrite);
        stepResult = (stepCount + 79) % 128;
        return mifarePrimeAPDU;
    }

    /** Decodes an obfuscated string into result[0]. */
    private static void decodeString(String encoded, int key, Object[] result) {
        Object source = encoded;
        int step = decodeStepCount + 25;
        decodeStepResult = step % 128;
        if (step % 2 == 0) {
            throw null;
        }
        char[] chars = (char[]) (encoded != null ? encoded.toCharArray() : source);
        CharCipherState state = new CharCipherState();
        // prepare derives a working array from the characters, key and cipherSeed. Its first four
        // slots act as a key block for the rest.
        char[] decoded = CharCipherState.prepare(cipherSeed ^ 0x9601c573329c8da2L, chars, key);
        state.position = 4;
        // Each character from index 4 on is XORed with key slot position % 4, passed through
        // cipherChar with its index past the key block, and then the state advances.
        while (state.position < decoded.length) {
            decodeStepResult = (decodeStepCount + 19) % 128;
            state.keyIndex = state.position - 4;
            decoded[state.position] = MifareDUOXFile.DUOXFileSettings.cipherChar(decoded[state.position]
                    ^ decoded[state.position % 4], state.keyIndex, cipherSeed);
            BlockCipher.advance(state, state);
        }
        // The four key slots are dropped, so the result is four characters shorter than the
        // working array.
        result[0] = new String(decoded, 4, decoded.length - 4);
    }

    @Override
    public void handleResponse(final ResponseAPDU responseAPDU) {
        int step = stepResult + 43;
        stepCount = step % 128;
        if (step % 2 != 0) {
            Error.checkForISO7816Error(responseAPDU.getResponseCode());
        } else {
            Error.checkForISO7816Error(responseAPDU.getResponseCode());
        }
        this.setExecutionOver(true);
        stepCount = (stepResult + 39) % 128;
    }

    @Override
    public boolean isAuthenticationRequired() {
        int count = stepCount;
        int step = count + 11;
        stepResult = step % 128;
        if ((step % 2 == 0 ? writeAccess != 85 : writeAccess != 14) && readWriteAccess != 14) {
            return true;
        }
        count += 61;
        stepResult = count % 128;
        if (count % 2 == 0) {
            throw new ArithmeticException();
        }
        return false;
    }

    @Override
    public MFPCard.CommunicationMode getCommandCommunicationMode(final boolean isAuthenticated) {
        int count = stepCount;
        stepResult = (count + 51) % 128;
        if (writeAccess != 14) {
            count += 97;
            stepResult = count % 128;
            byte access = readWriteAccess;
            if (count % 2 == 0 ? access != 119 : access != 14) {
                //use the communication mode configured at the time of file creation for writing to file
                return communicationMode;
            }
        }
        return MFPCard.CommunicationMode.Plain;
    }

    @Override
    public MFPCard.CommunicationMode getResponseCommunicationMode(final boolean isAuthenticated) {
        int step = stepResult + 5;
        stepCount = step % 128;
        if ((step % 2 != 0 ? writeAccess != 15 : writeAccess != 14) && readWriteAccess != 14) {
            return communicationMode;
        }
        MFPCard.CommunicationMode mode = MFPCard.CommunicationMode.Plain;
        stepResult = (stepCount + 61) % 128;
        return mode;
    }

    @Override
    public Object returnResponse() {
        int step = stepResult + 93;
        int count = step % 128;
        stepCount = count;
        if (step % 2 != 0) {
            throw new ArithmeticException();
        }
        count += 49;
        stepResult = count % 128;
        if (count % 2 == 0) {
            throw null;
        }
        return null;
    }

    /**
     * Logs at DEBUG level under a tag decoded on every call, with logStr as the message.
     */
    private void logDebug(final String logStr) {
        stepCount = (stepResult + 31) % 128;
        ILogger logger = this.mLogger;
        ILogger.LogLevel level = ILogger.LogLevel.DEBUG;
        int blue = Color.blue(0);
        Object[] result = new Object[1];
        decodeString("",
                1 - blue, result);
        logger.log(level, ((String) result[0]).intern(), logStr);
        stepResult = (stepCount + 23) % 128;
    }

    /**
     * Resets the seed that decodeString depends on; the static initializer calls it before
     * decoding TAG.
     */
    static void initSeed() {
        cipherSeed = 8934975898353227537L;
    }
}
