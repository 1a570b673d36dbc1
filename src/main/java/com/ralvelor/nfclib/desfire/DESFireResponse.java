/*
 * Collects a card's answer frame by frame for either the Native or the ISO command set. It records
 * the last two status bytes, appends each frame's data to one buffer, and reports whether another
 * frame must be fetched. The caller loops: it sends a command, calls addFrame with each reply, and
 * while hasAdditionalFrame is true, sends additionalFrame() to get the next part. getData and
 * getSW1SW2 expose the result. The static counters are shared by every instance and every thread.
 */
package com.ralvelor.nfclib.desfire;

import android.text.TextUtils;

import com.ralvelor.nfclib.CustomModules;
import com.ralvelor.nfclib.exceptions.NotSupportedException;
import com.ralvelor.nfclib.interfaces.ICryptoGram;
import com.textcodec.core.CharMixer;

import java.util.Arrays;

class DESFireResponse {

    // Counters that only drive the obfuscated control flow
    private static int decodeState = 1;
    private static int stepState = 1;
    private static int stepSeed = 0;
    private static int decodeSeed = 0;
    /**
     * This field is stored at construction, but no shown method reads it.
     */
    final IDESFireEV1.CommunicationType mComType;
    byte mSW1;
    byte mSW2;
    byte[] mData;
    /**
     * A value of -1 means no length is expected. setExpectedDataLength normalises every negative
     * input to -1.
     */
    int mExpectedDataLength;
    ICryptoGram.PaddingMethod paddingMethod;
    private final IDESFireEV1.CommandSet mCmdSet;
    /**
     * This flag starts as true, so a caller looping on it asks for at least one frame. addFrame
     * then sets or clears it.
     */
    private boolean mHasAdditionalFrame;
    /**
     * This static field is never assigned in the shown code, and addFrame goes through
     * CustomModules.getUtility() instead.
     */
    static CustomModules modules;

    public DESFireResponse(IDESFireEV1.CommunicationType communicationType, IDESFireEV1.CommandSet commandSet) {
        this.mSW1 = (byte) 0;
        this.mSW2 = (byte) 0;
        this.mData = null;
        this.mExpectedDataLength = -1;
        this.mHasAdditionalFrame = true;
        // Zero padding is the default until a caller changes the package-visible field.
        this.paddingMethod = ICryptoGram.PaddingMethod.ZERO_PADDING;
        this.mComType = communicationType;
        this.mCmdSet = commandSet;
    }

    /**
     * Native requests the next frame with the single byte 0xAF (-81). ISO wraps the same code as
     * 90 AF 00 00 00, but only when the last status was 91 AF. In every other ISO case it sends AA
     * 01. Any other command set gets null.
     */
    public final byte[] additionalFrame() {
        switch (this.mCmdSet) {
            case Native:
                return new byte[]{(byte) -81};
            case ISO:
                // SW1 is masked with 255 so the signed byte -111 compares equal to 145 (0x91).
                if ((this.mSW1 & 255) == 145 && this.mSW2 == (byte) -81) {
                    stepSeed = (stepState + 15) % 128;
                    stepState = (stepSeed + 61) % 128;
                    return new byte[]{(byte) -112, (byte) -81, (byte) 0, (byte) 0, (byte) 0};
                }
                return new byte[]{(byte) -86, (byte) 1};
            default:
                break;
        }
        return null;
    }

    /**
     * This returns the flag that the latest addFrame call left, or true before any frame has
     * arrived.
     */
    public boolean hasAdditionalFrame() {
        stepState = (stepSeed + 41) % 128;
        boolean hasAdditionalFrame = this.mHasAdditionalFrame;
        stepState = (stepSeed + 69) % 128;
        return hasAdditionalFrame;
    }

    private static char[] charTable = {};
    private static char keyChar = '\uf515';

    // Decodes an obfuscated string and stores the result in out[0]
    private static void decryptString(String str, int processingLength, byte decryptKey, Object[] out) {
        int offset = 0;
        int entryStep = decodeSeed + 45;
        decodeState = entryStep % 128;
        if (entryStep % 2 == 0) {
            throw null;
        }
        // A null input string leaves encryptedData null, and that only matters if a later step
        // indexes into it.
        char[] encryptedData = (str != null ? str.toCharArray() : null);
        CharMixer charMixer = new CharMixer();
        // Each character of the static table is passed through NotSupportedException.c into a
        // fresh array, so the static table itself is not changed.
        char[] xorKeyArray = charTable;
        if (xorKeyArray != null) {
            char[] temp = new char[xorKeyArray.length];
            int len = xorKeyArray.length;
            int i = 0;
            while (i < len) {
                decodeSeed = (decodeState + 75) % 128;
                if ((decodeState + 75) % 128 % 2 != 0) {
                    temp[i] = NotSupportedException.c(xorKeyArray[i]);
                    i <<= 1;
                } else {
                    temp[i] = NotSupportedException.c(xorKeyArray[i]);
                    i++;
                }
            }
            xorKeyArray = temp;
        }
        // The multiplier comes from the key character and serves as the row width when a pair is
        // turned into a table index.
        char key = keyChar;
        char multiplier = NotSupportedException.c(key);
        char[] chars = new char[processingLength];
        int start = processingLength;
        // For an odd length, the last character has no partner, so it is only shifted down by
        // decryptKey and then left out of the pairwise loop.
        if (start % 2 != 0) {
            start--;
            chars[start] = (char) (encryptedData[start] - decryptKey);
        }
        if (start > 1) {
            int increment;
            decodeState = (decodeSeed + 117) % 128;
            if ((decodeSeed + 117) % 128 % 2 == 0) {
                increment = 1;
            } else {
                increment = 0;
            }
            charMixer.index = increment;
            decodeSeed = (decodeState + 17) % 128;
            // Characters are handled two at a time. An identical pair is shifted by decryptKey. A
            // differing pair is replaced by table entries chosen from the rows and columns that
            // CharMixer reports, as row * multiplier + column.
            while (charMixer.index < start) {
                decodeSeed = (decodeState + 125) % 128;
                if ((decodeState + 125) % 128 % 2 != 0) {
                    charMixer.currentChar = encryptedData[charMixer.index];
                    charMixer.nextChar = encryptedData[0];
                } else {
                    charMixer.currentChar = encryptedData[charMixer.index];
                    charMixer.nextChar = encryptedData[charMixer.index + 1];
                }
                if (charMixer.currentChar == charMixer.nextChar) {
                    decodeState = (decodeSeed + 29) % 128;
                    chars[charMixer.index] = (char) (charMixer.currentChar - decryptKey);
                    chars[charMixer.index + 1] = (char) (charMixer.nextChar - decryptKey);
                } else {
                    if (GPIO2Configuration.b(charMixer, charMixer, multiplier, charMixer, charMixer, multiplier, charMixer, charMixer, multiplier, charMixer, charMixer, multiplier, charMixer) == charMixer.secondCol) {
                        decodeSeed = (decodeState + 91) % 128;
                        int row = EV3CApplicationKeySettings.Builder.i(charMixer, charMixer, multiplier, multiplier, charMixer, charMixer, multiplier, multiplier, charMixer, multiplier, charMixer);
                        int col = charMixer.secondRow;
                        int row1 = charMixer.secondCol;
                        chars[charMixer.index] = xorKeyArray[row];
                        chars[charMixer.index + 1] = xorKeyArray[col * multiplier + row1];
                    } else if (charMixer.firstRow == charMixer.secondRow) {
                        charMixer.firstCol = (charMixer.firstCol + multiplier - 1) % multiplier;
                        charMixer.secondCol = (charMixer.secondCol + multiplier - 1) % multiplier;
                        int row = charMixer.firstRow;
                        int col = charMixer.firstCol;
                        int row1 = charMixer.secondRow;
                        int col1 = charMixer.secondCol;
                        chars[charMixer.index] = xorKeyArray[row * multiplier + col];
                        chars[charMixer.index + 1] = xorKeyArray[row1 * multiplier + col1];
                    } else {
                        int row = charMixer.firstRow;
                        int col = charMixer.secondCol;
                        int row1 = charMixer.secondRow;
                        int col1 = charMixer.firstCol;
                        chars[charMixer.index] = xorKeyArray[row * multiplier + col];
                        chars[charMixer.index + 1] = xorKeyArray[row1 * multiplier + col1];
                    }
                }
                charMixer.index += 2;
            }
        }
        decodeState = (decodeSeed + 65) % 128;
        // Every output character, whichever branch filled it, is finally XORed with 13722 before
        // the string goes into out[0].
        while (offset < processingLength) {
            chars[offset] = (char) (chars[offset] ^ 13722);
            offset++;
        }
        out[0] = new String(chars);
    }

    public final void setExpectedDataLength(int expectedDataLength) {
        stepSeed = (stepState + 83) % 128;
        if ((stepState + 83) % 128 % 2 != 0) {
            throw new ArithmeticException();
        } else if (expectedDataLength < 0) {
            this.mExpectedDataLength = -1;
            stepSeed = (stepState + 49) % 128;
            if ((stepState + 49) % 128 % 2 != 0) {
                throw new ArithmeticException();
            }
        } else {
            this.mExpectedDataLength = expectedDataLength;
        }
    }

    /**
     * This returns a new two-byte array {SW1, SW2}, so changing it does not alter the response.
     */
    public final byte[] getSW1SW2() {
        stepState = (stepSeed + 121) % 128;
        byte[] sw = new byte[]{this.mSW1, this.mSW2};
        stepState = (stepSeed + 73) % 128;
        return sw;
    }

    /**
     * Native and ISO responses both go to DESFireUtil.invalidResponse. For any other command set,
     * this does nothing.
     */
    public void invalidResponse() {
        stepState = (stepSeed + 65) % 128;
        switch (this.mCmdSet) {
            case Native:
                DESFireUtil.invalidResponse(this);
                break;
            case ISO:
                DESFireUtil.invalidResponse(this);
                stepSeed = (stepState + 53) % 128;
                break;
            default:
                break;
        }

    }

    /**
     * This hands back the internal buffer itself, not a copy, and it is null until a frame adds
     * data.
     */
    public final byte[] getData() {
        stepState = (stepSeed + 71) % 128;
        byte[] data = this.mData;
        int i = stepSeed + 91;
        stepState = i % 128;
        if (i % 2 == 0) {
            throw null;
        }
        return data;
    }

    /**
     * Each call adds one received frame. The status is updated and the data part is appended to
     * mData, and whether more frames follow depends on the command set.
     */
    public void addFrame(byte[] frame) {
        boolean additional = false;
        if (frame != null) {
            switch (this.mCmdSet) {
                case Native:
                    // Native frames carry their status first. SW1 is forced to 0x91, SW2 is
                    // frame[0], and the rest of the frame is data. For example, {AF, 01, 02} gives
                    // status 91 AF, appends 01 02 and keeps more frames pending. An empty frame
                    // throws when frame[0] is read.
                    this.mSW1 = (byte) -111;
                    this.mSW2 = frame[0];
                    this.mData = CustomModules.getUtility().concat(new byte[][]{this.mData, Arrays.copyOfRange(frame, 1, frame.length)});
                    if (frame[0] == (byte) -81) {
                        stepState = (stepSeed + 59) % 128;
                        additional = true;
                    }
                    this.mHasAdditionalFrame = additional;
                    return;
                case ISO:

                    // ISO frames end in SW1 SW2, so a frame shorter than two bytes throws. With
                    // SW1 0x91 and SW2 0xAF, the break leaves mHasAdditionalFrame unchanged and
                    // the caller keeps fetching.
                    if ((frame[frame.length - 2] & 255) == 145) {
                        this.mSW1 = frame[frame.length - 2];
                        this.mSW2 = frame[frame.length - 1];
                        this.mData = CustomModules.getUtility().concat(new byte[][]{this.mData, Arrays.copyOfRange(frame, 0, frame.length - 2)});
                        if (this.mSW2 == (byte) -81) {
                            break;
                        }
                        this.mHasAdditionalFrame = false;
                        return;
                    }
                    // Any other SW1 still stores the status and data but ends the sequence.
                    this.mSW1 = frame[frame.length - 2];
                    this.mSW2 = frame[frame.length - 1];
                    this.mData = CustomModules.getUtility().concat(new byte[][]{this.mData, Arrays.copyOfRange(frame, 0, frame.length - 2)});
                    this.mHasAdditionalFrame = false;
                    break;
                default:
                    break;
            }
            stepSeed = (stepState + 53) % 128;

        } else {
            // A null frame is rejected with a NullPointerException, and its message is built by
            // decryptString from values computed here.
            int keyStartOffset = TextUtils.getCapsMode("", 0, 0);

            int zeroCount = TextUtils.indexOf("", "", 0, 0);

            byte decryptKey = (byte) (32 - zeroCount);
            String encryptedErrorString = "";

            Object[] resultHolder = new Object[1];

            decryptString(encryptedErrorString, 20 - keyStartOffset, decryptKey, resultHolder);
            throw new NullPointerException(((String) resultHolder[0]).intern());
        }
    }
}
