/*
 * Builds the write-data command APDUs for one file, with CLA byte -112 and INS byte -115. A write
 * can span several commands. generateAPDU first checks the data, file number and offset. Each call
 * then emits one chunk: at most 224 bytes when the secure-messaging manager reports
 * authentication, at most 248 otherwise. It advances mOffset and keeps the unsent tail in mData.
 * isExecutionOver becomes true only when the last chunk is built, and handleResponse passes it to
 * setExecutionOver. The two access bytes decide whether authentication is required and which
 * communication mode is used. decodeString builds the exception messages from the static tables.
 */
package com.ralvelor.nfclib.desfire;

import android.graphics.Color;
import android.text.AndroidCharacter;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.decoder.runtime.DecodeState2;
import com.ralvelor.nfclib.CustomModules;
import com.ralvelor.nfclib.exceptions.UsageException;

import java.util.Arrays;

/** {@hide} */
class MFPWriteDataCommand extends AbstractMIFAREPrimeCommand {

    /**
     * The static step counters are shared by every instance. Each method rewrites them modulo 128,
     * and some branches depend on whether a sum is even or odd.
     */
    private static int decodeStepCount;
    private static int decodeStepResult = 1;
    private static int indexKey = -1104308397;
    private static int stepResult = 1;
    private static int lengthKey = -777401394;
    private static int seedKey = -1208762586;
    private static int stepCount;
    private static short[] shortTable;
    private static byte[] byteTable = {};

    /**
     * Stays false while chunks remain. It is set just before the final command is returned, so
     * only the response to that command ends execution.
     */
    private boolean isExecutionOver;

    /**
     * Only the low seven bits are used, through the 0x7f mask in generateAPDU.
     */
    private final int mFileNumber;

    /**
     * Advances by each chunk's length, so the next command's header continues where the previous
     * chunk ended.
     */
    private int mOffset;

    /**
     * Holds the bytes not yet sent. After each non-final chunk it is replaced by a new copy of the
     * remaining tail.
     */
    private byte[] mData;

    private final MFPCard.CommunicationMode mCommunicationMode;

    /**
     * This byte and readWriteAccess are compared against 14 in the authentication and
     * communication-mode checks below.
     */
    private final byte writeAccess;

    private final byte readWriteAccess;

    /**
     * Stores the arguments without checks; invalid values are only rejected when the first APDU is
     * generated. The data array is kept by reference, but later chunking uses copies and never
     * writes into it.
     */
    MFPWriteDataCommand(final int fileNumber, final int offset, final byte[] dataToWrite,
            final MFPCard.CommunicationMode communicationMode, final byte writeAccess, final byte readWriteAccess) {
        mFileNumber = fileNumber;
        mOffset = offset;
        mData = dataToWrite;
        mCommunicationMode = communicationMode;
        this.writeAccess = writeAccess;
        this.readWriteAccess = readWriteAccess;
    }

    @Override
    public MIFAREPrimeAPDU generateAPDU(final MFPCard.APDUFormat apduFormat) {
        final MIFAREPrimeAPDU apdu;
        // Null data is rejected with a UsageException. Its message comes from decodeString, with
        // arguments computed from platform helper calls.
        if (mData == null) {
            short charOffset = (short) (Color.rgb(0, 0, 0) + 16777196);
            int tapTimeout = ViewConfiguration.getTapTimeout();
            byte charMask = (byte) TextUtils.getOffsetAfter("", 0);
            int size = View.MeasureSpec.getSize(0);
            int indexOf = TextUtils.indexOf("", "");
            Object[] result = new Object[1];
            decodeString(charOffset, 3 - (tapTimeout >> 16), charMask, size - 1717204120, -1870945417 - indexOf,
                    result);
            throw new UsageException(((String) result[0]).intern());
        }
        // An empty array is rejected too, so every command carries at least one data byte.
        if (mData.length == 0) {
            short charOffset = (short) ((ViewConfiguration.getTouchSlop() >> 8) - 73);
            int alpha = Color.alpha(0);
            byte charMask = (byte) (android.os.Process.myPid() >> 22);
            int lastIndexOf = TextUtils.lastIndexOf("", '0', 0, 0);
            int makeMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, 0);
            Object[] result = new Object[1];
            decodeString(charOffset, 20 - alpha, charMask, lastIndexOf - 1717204141, makeMeasureSpec - 1870945395,
                    result);
            throw new UsageException(((String) result[0]).intern());
        }

        // The high bit is dropped before the range check. For example, 0x85 becomes 5 and is
        // accepted, while 0x40 stays 64 and is rejected because it is above 31.
        int fileNo = mFileNumber & 0x7f;
        if (fileNo > 31) {
            short charOffset = (short) (TextUtils.lastIndexOf("", '0', 0, 0) + 28);
            int deadChar = KeyEvent.getDeadChar(0, 0);
            byte charMask = (byte) TextUtils.indexOf("", "", 0, 0);
            int threadPriority = android.os.Process.getThreadPriority(0);
            int argb = Color.argb(0, 0, 0, 0);
            Object[] result = new Object[1];
            decodeString(charOffset, deadChar + 43, charMask, -1717204150 - (threadPriority + 20 >> 6),
                    -1870945356 - argb, result);
            throw new UsageException(((String) result[0]).intern());
        }
        // Only non-negative offsets reach the header, where the offset is written as three bytes.
        if (mOffset < 0) {
            short charOffset = (short) (28 - (ViewConfiguration.getMinimumFlingVelocity() >> 16));
            char mirror = AndroidCharacter.getMirror('0');
            byte charMask = (byte) (ViewConfiguration.getTapTimeout() >> 16);
            int indexOf = TextUtils.indexOf("", '0');
            int scrollBarSize = ViewConfiguration.getScrollBarSize();
            Object[] result = new Object[1];
            decodeString(charOffset, 68 - mirror, charMask, -1717204110 - indexOf,
                    -1870945294 - (scrollBarSize >> 8), result);
            throw new UsageException(((String) result[0]).intern());
        }

        // The authentication state comes from the shared secure-messaging manager and decides the
        // chunk size on this call only.
        final boolean authenticated = MFPSecureMessagingManager.getIns().isAuthenticated();
        // Keeps the whole remaining buffer, because mData is narrowed to the current chunk before
        // the tail is copied out.
        byte[] fullData = mData;

        // data that does not fit into one command is sent in chunks, the rest stays for the next command
        if (authenticated) {
            stepResult = (stepCount + 87) % 128;
            // Authenticated writes take 224 bytes per command. For 500 bytes at offset 0, the
            // first call sends 224 bytes and leaves 276 at offset 224. The second sends 224 and
            // leaves 52 at offset 448. The third sends the last 52 bytes as the final command.
            if (fullData.length > 224) {
                mData = Arrays.copyOfRange(fullData, 0, 224);
                // The header is the masked file number, then the offset and the chunk length, each
                // produced by intToBytes with a width of 3.
                apdu = (MIFAREPrimeAPDU) new MIFAREPrimeAPDU((byte) -112, (byte) -115, (byte) 0, (byte) 0)
                        .setCommandHeader(CustomModules.getUtility().concat(
                                new byte[]{(byte) fileNo},
                                CustomModules.getUtility().intToBytes(mOffset, 3),
                                CustomModules.getUtility().intToBytes(mData.length, 3)))
                        .setCommandData(mData);
                // This must run before mData is reassigned, because mData.length is still the
                // chunk length here.
                mOffset = mOffset + mData.length;
                mData = Arrays.copyOfRange(fullData, mData.length, fullData.length);
                return apdu;
            }
        }
        // When authenticated, data of 224 bytes or fewer skips both chunking branches and reaches
        // the final command directly.
        if (!authenticated) {
            stepCount = (stepResult + 87) % 128;
            // Unauthenticated writes allow 248 bytes per command. For example, 300 bytes go out as
            // 248 bytes and then 52.
            if (fullData.length > 248) {
                // Captures the offset for this chunk's header; the same value plus the chunk
                // length becomes the next offset.
                int offset = mOffset;

                mData = Arrays.copyOfRange(fullData, 0, 248);
                apdu = (MIFAREPrimeAPDU) new MIFAREPrimeAPDU((byte) -112, (byte) -115, (byte) 0, (byte) 0)
                        .setCommandHeader(CustomModules.getUtility().concat(
                                new byte[]{(byte) fileNo},
                                CustomModules.getUtility().intToBytes(offset, 3),
                                CustomModules.getUtility().intToBytes(mData.length, 3)))
                        .setCommandData(mData);
                mOffset = offset + mData.length;
                mData = Arrays.copyOfRange(fullData, mData.length, fullData.length);
                return apdu;
            }
        }
        // The remaining data fits in one command, so this APDU completes the write.
        isExecutionOver = true;
        apdu = (MIFAREPrimeAPDU) new MIFAREPrimeAPDU((byte) -112, (byte) -115, (byte) 0, (byte) 0)
                .setCommandHeader(CustomModules.getUtility().concat(
                        new byte[]{(byte) fileNo},
                        CustomModules.getUtility().intToBytes(mOffset, 3),
                        CustomModules.getUtility().intToBytes(mData.length, 3)))
                .setCommandData(mData);
        return apdu;
    }

    @Override
    public boolean isAuthenticationRequired() {
        if (writeAccess != 14) {
            int count = stepCount;
            int step = count + 107;
            stepResult = step % 128;
            byte access = readWriteAccess;
            if (step % 2 == 0 ? access != 79 : access != 14) {
                count += 71;
                stepResult = count % 128;
                return true;
            }
        }
        return false;
    }

    @Override
    public MFPCard.CommunicationMode getCommandCommunicationMode(final boolean isAuthenticated) {
        int step = stepCount + 113;
        stepResult = step % 128;
        if ((step % 2 == 0 ? writeAccess != 123 : writeAccess != 14) && readWriteAccess != 14) {
            return mCommunicationMode;
        }
        MFPCard.CommunicationMode mode = MFPCard.CommunicationMode.Plain;
        int nextStep = stepCount + 25;
        stepResult = nextStep % 128;
        if (nextStep % 2 == 0) {
            throw null;
        }
        return mode;
    }

    @Override
    public MFPCard.CommunicationMode getResponseCommunicationMode(final boolean isAuthenticated) {
        int step = (stepResult + 21) % 128;
        stepCount = step;
        if (writeAccess != 14 && readWriteAccess != 14) {
            MFPCard.CommunicationMode mode = mCommunicationMode;
            step += 67;
            stepResult = step % 128;
            if (step % 2 == 0) {
                throw new ArithmeticException();
            }
            return mode;
        }
        MFPCard.CommunicationMode mode = MFPCard.CommunicationMode.Plain;
        stepResult = (stepCount + 125) % 128;
        return mode;
    }

    @Override
    public Object returnResponse() {
        int count = stepCount;
        int step = count + 51;
        stepResult = step % 128;
        if (step % 2 == 0) {
            throw null;
        }
        count += 93;
        stepResult = count % 128;
        return null;
    }

    @Override
    public void handleResponse(final ResponseAPDU responseAPDU) {
        int step = stepCount + 3;
        stepResult = step % 128;
        if (step % 2 == 0) {
            Error.checkForISO7816Error(responseAPDU.getResponseCode());
            this.setExecutionOver(isExecutionOver);
            throw null;
        }
        Error.checkForISO7816Error(responseAPDU.getResponseCode());
        this.setExecutionOver(isExecutionOver);
    }

    /** Decodes an obfuscated message string into result[0]. */
    private static void decodeString(short charOffset, int lengthSeed, byte charMask, int seed, int indexSeed,
            Object[] result) {
        // Builds the string one character at a time. Each character is the previous character plus
        // a table value, offset by charOffset and XORed with charMask.
        DecodeState2 state = new DecodeState2();
        StringBuilder builder = new StringBuilder();
        // A result of -1 means the length is not given directly and must be read from a table.
        int length = EV1PICCKeySettings.Builder.o(lengthSeed, lengthKey);
        int lengthFromTable;
        if (length == -1) {
            lengthFromTable = 1;
        } else {
            lengthFromTable = 0;
        }
        // Reads the length from byteTable, unmasked element by element, or from shortTable when
        // byteTable is null.
        if (lengthFromTable != 0) {
            byte[] table = byteTable;
            if (table != null) {
                decodeStepResult = (decodeStepCount + 109) % 128;
                int tableLength = table.length;
                byte[] unmasked = new byte[tableLength];
                for (int index = 0; index < tableLength; index++) {
                    unmasked[index] = EV1PICCKeySettings.Builder.l(table[index]);
                }
                table = unmasked;
            }
            if (table != null) {
                int step = decodeStepResult + 81;
                decodeStepCount = step % 128;
                byte first;
                long adjustment;
                if (step % 2 != 0) {
                    first = (byte) (int) (byteTable[EV1PICCKeySettings.Builder.o(indexSeed, indexKey)]
                            | 0x5a064b4dd1a9cbdaL);
                    adjustment = lengthKey / 6486955110875909082L;
                } else {
                    first = (byte) (int) (byteTable[EV1PICCKeySettings.Builder.o(indexSeed, indexKey)]
                            ^ 0x5a064b4dd1a9cbdaL);
                    adjustment = lengthKey ^ 0x5a064b4dd1a9cbdaL;
                }
                length = (byte) (first + (int) adjustment);
            } else {
                length = (short) ((short) (int) (shortTable[(int) (indexKey ^ 0x5a064b4dd1a9cbdaL) + indexSeed]
                        ^ 0x5a064b4dd1a9cbdaL) + (int) (lengthKey ^ 0x5a064b4dd1a9cbdaL));
            }
        }
        // A length of zero or less leaves the builder empty, so result[0] becomes an empty string.
        if (length > 0) {
            int base = (int) (indexKey ^ 0x5a064b4dd1a9cbdaL);
            int tableAdjust;
            if (lengthFromTable != 0) {
                tableAdjust = 1;
            } else {
                decodeStepResult = (decodeStepCount + 101) % 128;
                tableAdjust = 0;
            }
            // The start index combines indexSeed, the length and a key-derived base. Reading then
            // moves downwards, one table slot per character.
            state.index = indexSeed + length - 2 + base + tableAdjust;
            ((StringBuilder) EV3CMFCValuePairConfiguration.m(state, seed, seedKey, builder))
                    .append(state.currentChar);
            state.previousChar = state.currentChar;
            byte[] table = byteTable;
            if (table != null) {
                int tableLength = table.length;
                byte[] unmasked = new byte[tableLength];
                restart: while (true) {
                    for (int index = 0; index < tableLength; index++) {
                        int step = decodeStepCount + 83;
                        decodeStepResult = step % 128;
                        if (step % 2 == 0) {
                            unmasked[index] = (byte) (int) (table[index] * 6486955110875909082L);
                            continue restart;
                        }
                        unmasked[index] = (byte) (int) (table[index] ^ 0x5a064b4dd1a9cbdaL);
                    }
                    table = unmasked;
                    break;
                }
            }
            int useByteTable;
            if (table != null) {
                decodeStepCount = (decodeStepResult + 95) % 128;
                useByteTable = 1;
            } else {
                useByteTable = 0;
            }
            // Position starts at 1 because the first character is already appended, so the loop
            // adds length - 1 more characters.
            state.position = 1;
            while (state.position < length) {
                if (useByteTable != 0) {
                    byte value = (byte) (int) (byteTable[state.index--] ^ 0x5a064b4dd1a9cbdaL);
                    state.currentChar = (char) (state.previousChar + ((byte) (value + charOffset) ^ charMask));
                } else {
                    short value = (short) (int) (shortTable[state.index--] ^ 0x5a064b4dd1a9cbdaL);
                    state.currentChar = (char) (state.previousChar + ((short) (value + charOffset) ^ charMask));
                }
                builder.append(state.currentChar);
                state.previousChar = state.currentChar;
                state.position++;
            }
        }
        // The caller reads the string from slot 0 and interns it before using it as a message.
        result[0] = builder.toString();
    }
}
