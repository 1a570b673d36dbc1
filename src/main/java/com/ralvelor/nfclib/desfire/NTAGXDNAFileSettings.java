/*
 * Holds the Secure Dynamic Messaging settings of a file on top of the inherited data-file access
 * settings: five flags and nine byte arrays, each with a getter and a setter that callers use
 * after construction. Every accessor also steps the static accessCheck and accessCounter pair by a
 * fixed amount modulo 128, and a parity test on the new value decides whether the call goes on.
 * toString joins labels produced at run time by the two private decoders with each inherited
 * access field, each flag and a hex rendering of each byte array. The decoders keep their own
 * counter pair and read the two static keys.
 */
package com.ralvelor.nfclib.desfire;

import android.graphics.ImageFormat;
import android.graphics.PointF;
import android.media.AudioTrack;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import com.cipher.runtime.CipherCursor;
import com.cipher.runtime.ShiftCipherState;
import com.cipher.runtime.XorCipherState;
import com.ralvelor.nfclib.CustomModules;
import com.ralvelor.nfclib.plus.IPlus;
import com.ralvelor.nfclib.ultralight.UltralightAESCommand;

public final class NTAGXDNAFileSettings extends MFPDESFireFile.DataFileSettings {

    // State and keys used by the string decoders
    private static int decodeCounter = 0;
    private static int decodeCheck = 1;
    /**
     * Read by decodeXored in both of its mixing branches, once as a dividend and once as an XOR
     * operand.
     */
    private static long xorCipherKey = -53138744982376776L;
    // State toggled by the accessors
    private static int accessCounter = 1;
    /**
     * Passed to ShiftCipherState.expand after an XOR with a constant, and passed unchanged to
     * shiftChar for every payload char.
     */
    private static long shiftCipherKey = -7719293156298412397L;
    /**
     * Both accessor counters stay in 0..127, because each update adds a positive step to a
     * non-negative value and takes the result modulo 128, starting from 1 and 0.
     */
    private static int accessCheck = 0;

    /**
     * The flags start false and the arrays start null. The constructor sets none of them, so
     * callers fill them through the setters before toString renders them.
     */
    private boolean isSDMEnabled;
    private boolean isUIDMirroringEnabled;
    private boolean isSDMReadCounterEnabled;
    private boolean isSDMReadCounterLimitEnabled;
    private boolean isSDMEncryptFileDataEnabled;
    /**
     * The byte-array setters store the caller's array reference and the getters return that same
     * reference, so later changes to the array show up here.
     */
    private byte[] sdmAccessRights;
    private byte[] uidOffset;
    private byte[] sdmReadCounterOffset;
    private byte[] piccDataOffset;
    private byte[] sdmMacInputOffset;
    private byte[] sdmEncryptionOffset;
    private byte[] sdmEncryptionLength;
    private byte[] sdmMacOffset;
    private byte[] sdmReadCounterLimit;

    /**
     * Returns the flag after two counter steps. Worked example with accessCheck at its starting 0:
     * 0+33=33 is odd, so accessCounter becomes 33; 0+107=107 is odd, so accessCounter becomes 107
     * and the flag is returned.
     */
    public final boolean isSDMEnabled() {
        int i = accessCheck;
        int i2 = i + 33;
        accessCounter = i2 % 128;
        if (i2 % 2 == 0) {
            throw null;
        }
        boolean value = this.isSDMEnabled;
        i += 107;
        accessCounter = i % 128;
        if (i % 2 == 0) {
            throw null;
        }
        return value;
    }

    /**
     * From accessCheck 0: 0+117=117 is odd, so the branch is skipped and the flag is stored on the
     * path that returns normally.
     */
    public final void setSDMEnabled(boolean isSDMEnabled) {
        int i = accessCheck + 117;
        accessCounter = i % 128;
        if (i % 2 == 0) {
            this.isSDMEnabled = isSDMEnabled;
            throw null;
        }
        this.isSDMEnabled = isSDMEnabled;
    }

    public final boolean isUIDMirroringEnabled() {
        int i = accessCheck;
        accessCounter = (i + 107) % 128;
        boolean value = this.isUIDMirroringEnabled;
        int i2 = i + 5;
        accessCounter = i2 % 128;
        if (i2 % 2 == 0) {
            throw null;
        }
        return value;
    }

    public final void setUIDMirroringEnabled(boolean isUIDMirroringEnabled) {
        // The chained assignment gives i and accessCounter the same value, and accessCheck is then
        // advanced from it, so this setter moves both counters.
        int i = accessCounter = (accessCheck + 101) % 128;
        this.isUIDMirroringEnabled = isUIDMirroringEnabled;
        accessCheck = (i + 45) % 128;
    }

    public final boolean isSDMReadCounterEnabled() {
        int i = accessCheck;
        // The first write to accessCounter is overwritten by the second before the return. From
        // accessCheck 0, accessCounter ends at 21.
        accessCounter = (i + 69) % 128;
        boolean value = this.isSDMReadCounterEnabled;
        accessCounter = (i + 21) % 128;
        return value;
    }

    public final void setSDMReadCounterEnabled(boolean isSDMReadCounterEnabled) {
        // The base i is kept, so the second step is taken from the original accessCheck and not
        // from the first result. From 0, accessCounter ends at 71.
        int i = accessCheck;
        int i2 = i + 13;
        accessCounter = i2 % 128;
        if (i2 % 2 == 0) {
            this.isSDMReadCounterEnabled = isSDMReadCounterEnabled;
            throw new ArithmeticException();
        }
        this.isSDMReadCounterEnabled = isSDMReadCounterEnabled;
        i += 71;
        accessCounter = i % 128;
    }

    public final boolean isSDMReadCounterLimitEnabled() {
        // From accessCheck 0, accessCounter ends at 71, because only the second assignment
        // survives.
        int i = accessCheck;
        accessCounter = (i + 35) % 128;
        boolean value = this.isSDMReadCounterLimitEnabled;
        accessCounter = (i + 71) % 128;
        return value;
    }

    public final void setSDMReadCounterLimitEnabled(boolean isSDMReadCounterLimitEnabled) {
        // From accessCheck 0: 0+23 is odd, so the flag is stored. 0+103 is also odd, so the call
        // returns.
        int i = accessCheck;
        int i2 = i + 23;
        accessCounter = i2 % 128;
        if (i2 % 2 == 0) {
            this.isSDMReadCounterLimitEnabled = isSDMReadCounterLimitEnabled;
            throw null;
        }
        this.isSDMReadCounterLimitEnabled = isSDMReadCounterLimitEnabled;
        i += 103;
        accessCounter = i % 128;
        if (i % 2 == 0) {
            throw new ArithmeticException();
        }
    }

    public final boolean isSDMEncryptFileDataEnabled() {
        // Unlike the other flag getters, this one writes accessCheck from accessCounter first.
        // From the starting accessCounter of 1, that gives 16, and accessCounter then becomes 65.
        int i = accessCheck = (accessCounter + 15) % 128;
        boolean value = this.isSDMEncryptFileDataEnabled;
        accessCounter = (i + 49) % 128;
        return value;
    }

    public final void setSDMEncryptFileDataEnabled(boolean isSDMEncryptFileDataEnabled) {
        // This setter stores normally only when accessCounter+9 is even. From accessCounter 1, the
        // sum is 10, so the flag is stored.
        int i = accessCounter + 9;
        accessCheck = i % 128;
        if (i % 2 != 0) {
            this.isSDMEncryptFileDataEnabled = isSDMEncryptFileDataEnabled;
            throw new ArithmeticException();
        }
        this.isSDMEncryptFileDataEnabled = isSDMEncryptFileDataEnabled;
    }

    public final byte[] getSdmAccessRights() {
        // accessCheck is written twice from the same base. From accessCounter 1, it ends at 12.
        int i = accessCounter;
        accessCheck = (i + 25) % 128;
        byte[] value = this.sdmAccessRights;
        accessCheck = (i + 11) % 128;
        return value;
    }

    public final void setSdmAccessRights(byte[] sdmAccessRights) {
        int i = accessCheck = (accessCounter + 125) % 128;
        this.sdmAccessRights = sdmAccessRights;
        accessCounter = (i + 113) % 128;
    }

    public final byte[] getUidOffset() {
        // From accessCounter 1: 1+29=30 is even, so accessCheck becomes 30 and the stored array is
        // returned.
        int i = accessCounter + 29;
        accessCheck = i % 128;
        if (i % 2 != 0) {
            throw null;
        }
        return this.uidOffset;
    }

    public final void setUidOffset(byte[] uidOffset) {
        int i = accessCheck + 99;
        accessCounter = i % 128;
        if (i % 2 == 0) {
            this.uidOffset = uidOffset;
            throw null;
        }
        this.uidOffset = uidOffset;
    }

    public final byte[] getSdmReadCounterOffset() {
        // The remainder i2 is reused as the base for the second step, so accessCounter becomes
        // (i2+43)%128 and is derived from the new accessCheck.
        int i = accessCounter + 113;
        int i2 = i % 128;
        accessCheck = i2;
        if (i % 2 != 0) {
            throw null;
        }
        byte[] value = this.sdmReadCounterOffset;
        i2 += 43;
        accessCounter = i2 % 128;
        return value;
    }

    public final void setSdmReadCounterOffset(byte[] sdmReadCounterOffset) {
        // As in the getter, the second step builds on the first remainder. From accessCheck 0: 9
        // is odd, so the array is stored and accessCheck becomes 32.
        int i = accessCheck + 9;
        int i2 = i % 128;
        accessCounter = i2;
        if (i % 2 == 0) {
            this.sdmReadCounterOffset = sdmReadCounterOffset;
            throw new ArithmeticException();
        }
        this.sdmReadCounterOffset = sdmReadCounterOffset;
        i2 += 23;
        accessCheck = i2 % 128;
    }

    public final byte[] getPiccDataOffset() {
        // accessCounter is set from accessCheck, and accessCheck is then set from that new value.
        // From 0, accessCounter becomes 109 and accessCheck becomes 74.
        int i = accessCounter = (accessCheck + 109) % 128;
        byte[] value = this.piccDataOffset;
        accessCheck = (i + 93) % 128;
        return value;
    }

    public final void setPiccDataOffset(byte[] piccDataOffset) {
        // Both writes target accessCheck from the same base, so only the second survives. From
        // accessCounter 1, it ends at 112.
        int i = accessCounter;
        accessCheck = (i + 67) % 128;
        this.piccDataOffset = piccDataOffset;
        accessCheck = (i + 111) % 128;
    }

    public final byte[] getSdmMacInputOffset() {
        // From accessCounter 1, accessCheck becomes 118 and accessCounter becomes 63.
        int i = accessCheck = (accessCounter + 117) % 128;
        byte[] value = this.sdmMacInputOffset;
        accessCounter = (i + 73) % 128;
        return value;
    }

    public final void setSdmMacInputOffset(byte[] sdmMacInputOffset) {
        // The array is stored on the normal path only when accessCounter+29 is even, and
        // accessCheck is then taken from the original counter plus 71.
        int i = accessCounter;
        int i2 = i + 29;
        accessCheck = i2 % 128;
        if (i2 % 2 != 0) {
            this.sdmMacInputOffset = sdmMacInputOffset;
            throw null;
        }
        this.sdmMacInputOffset = sdmMacInputOffset;
        i += 71;
        accessCheck = i % 128;
    }

    public final byte[] getSdmEncryptionOffset() {
        // The array is returned only when accessCounter+99 is even. accessCheck is first set from
        // that sum, then reset from the original counter plus 49.
        int i = accessCounter;
        int i2 = i + 99;
        accessCheck = i2 % 128;
        if (i2 % 2 != 0) {
            throw null;
        }
        byte[] value = this.sdmEncryptionOffset;
        i += 49;
        accessCheck = i % 128;
        return value;
    }

    public final void setSdmEncryptionOffset(byte[] sdmEncryptionOffset) {
        // From accessCounter 1, accessCheck becomes 20 and accessCounter becomes 69.
        int i = accessCheck = (accessCounter + 19) % 128;
        this.sdmEncryptionOffset = sdmEncryptionOffset;
        accessCounter = (i + 49) % 128;
    }

    public final byte[] getSdmEncryptionLength() {
        // The field is read before the parity test but returned only when accessCounter+29 is
        // even.
        int i = accessCounter + 29;
        accessCheck = i % 128;
        byte[] value = this.sdmEncryptionLength;
        if (i % 2 != 0) {
            throw new ArithmeticException();
        }
        return value;
    }

    public final void setSdmEncryptionLength(byte[] sdmEncryptionLength) {
        // The store happens before the parity test, so the new array is kept on both paths.
        int i = accessCheck;
        accessCounter = (i + 125) % 128;
        this.sdmEncryptionLength = sdmEncryptionLength;
        int i2 = i + 67;
        accessCounter = i2 % 128;
        if (i2 % 2 == 0) {
            throw new ArithmeticException();
        }
    }

    public final byte[] getSdmMacOffset() {
        // accessCounter is assigned only after the field is read. The array is returned when
        // accessCheck+109 is odd.
        int i = accessCheck + 109;
        int i2 = i % 128;
        byte[] value = this.sdmMacOffset;
        accessCounter = i2;
        if (i % 2 == 0) {
            throw null;
        }
        return value;
    }

    public final void setSdmMacOffset(byte[] sdmMacOffset) {
        // From accessCounter 1, accessCheck becomes 126 and accessCounter becomes 127.
        int i = accessCheck = (accessCounter + 125) % 128;
        this.sdmMacOffset = sdmMacOffset;
        accessCounter = (i + 1) % 128;
    }

    public final byte[] getSdmReadCounterLimit() {
        // The array is returned when accessCounter+7 is even. From the starting 1, that sum is 8.
        int i = accessCounter + 7;
        accessCheck = i % 128;
        byte[] value = this.sdmReadCounterLimit;
        if (i % 2 != 0) {
            throw new ArithmeticException();
        }
        return value;
    }

    public final void setSdmReadCounterLimit(byte[] sdmReadCounterLimit) {
        // The array is stored before the parity test. Only the final value of accessCounter
        // decides whether the call returns.
        int i = accessCheck = (accessCounter + 87) % 128;
        this.sdmReadCounterLimit = sdmReadCounterLimit;
        int i2 = i + 95;
        accessCounter = i2 % 128;
        if (i2 % 2 == 0) {
            throw null;
        }
    }

    /**
     * Passes the communication mode and the four access bytes straight to DataFileSettings.
     * toString reads them back through the inherited communicationMode, readAccess, writeAccess,
     * readWriteAccess and changeAccess fields.
     */
    public NTAGXDNAFileSettings(MFPCard.CommunicationMode communicationMode, byte readAccess, byte writeAccess,
            byte readWriteAccess, byte changeAccess) {
        super(communicationMode, readAccess, writeAccess, readWriteAccess, changeAccess);
    }

    @Override
    public final String toString() {
        // Builds the text in a fixed order of label then value. Each decoder writes its label into
        // result[0], and the label is interned before it is appended.
        StringBuilder sb = new StringBuilder();
        Object[] result;

        // Each label's seed combines a constant with a value returned by an Android platform call,
        // so the seed is computed at run time.
        int myPid = android.os.Process.myPid();
        result = new Object[1];
        decodeShifted("", 1 - (myPid >> 22), result);
        sb.append(((String) result[0]).intern());
        sb.append(this.fileType.getFileType());

        // TextUtils.indexOf returns -1 when the char is not present, so the negation gives a seed
        // of 1 here.
        int charIndex = -TextUtils.indexOf("", '0');
        result = new Object[1];
        decodeShifted("", charIndex, result);
        sb.append(((String) result[0]).intern());
        sb.append(this.communicationMode);

        // KeyEvent.normalizeMetaState(0) yields 0, so the seed passed on is 61703.
        int metaState = KeyEvent.normalizeMetaState(0);
        result = new Object[1];
        decodeXored("", 61703 - metaState, result);
        sb.append(((String) result[0]).intern());
        sb.append(this.readAccess);

        // An empty needle is found at index 0 of the empty text, so the seed stays 31387.
        int stringIndex = TextUtils.indexOf("", "");
        result = new Object[1];
        decodeXored("", 31387 - stringIndex, result);
        sb.append(((String) result[0]).intern());
        sb.append(this.writeAccess);

        int keyCode = KeyEvent.keyCodeFromString("");
        result = new Object[1];
        decodeShifted("", 1 - keyCode, result);
        sb.append(((String) result[0]).intern());
        sb.append(this.readWriteAccess);

        int offsetBefore = TextUtils.getOffsetBefore("", 0);
        result = new Object[1];
        decodeShifted("", offsetBefore + 1, result);
        sb.append(((String) result[0]).intern());
        sb.append(this.changeAccess);

        int maxKeyCode = KeyEvent.getMaxKeyCode();
        result = new Object[1];
        decodeShifted("", (maxKeyCode >> 16) + 1, result);
        sb.append(((String) result[0]).intern());
        sb.append(this.isSDMEnabled);

        int bitsPerPixel = -ImageFormat.getBitsPerPixel(0);
        result = new Object[1];
        decodeShifted("", bitsPerPixel, result);
        sb.append(((String) result[0]).intern());
        sb.append(this.isUIDMirroringEnabled);

        // The sign of the maximum volume, not its size, is subtracted from the constant, so the
        // seed can differ from 11528 by at most one.
        float maxVolume = AudioTrack.getMaxVolume();
        result = new Object[1];
        decodeXored("", 11528 - (maxVolume > 0.0F ? 1 : maxVolume == 0.0F ? 0 : -1), result);
        sb.append(((String) result[0]).intern());
        sb.append(this.isSDMReadCounterEnabled);

        // Only the sign of the uptime is used, so a positive uptime gives a seed of 20521.
        long uptimeMillis = SystemClock.uptimeMillis();
        result = new Object[1];
        decodeXored("", 20522 - (uptimeMillis < 0L ? -1 : uptimeMillis == 0L ? 0 : 1), result);
        sb.append(((String) result[0]).intern());
        sb.append(this.isSDMReadCounterLimitEnabled);

        int lastIndexOf = TextUtils.lastIndexOf("", '0', 0, 0);
        result = new Object[1];
        decodeXored("", 8968 - lastIndexOf, result);
        sb.append(((String) result[0]).intern());
        sb.append(this.isSDMEncryptFileDataEnabled);

        int keyRepeatTimeout = ViewConfiguration.getKeyRepeatTimeout();
        result = new Object[1];
        decodeShifted("", 1 - (keyRepeatTimeout >> 16), result);
        sb.append(((String) result[0]).intern());
        // The nine byte arrays go through CustomModules.getUtility().toHexString, so they appear
        // as hex text rather than as array identity strings.
        sb.append(CustomModules.getUtility().toHexString(this.sdmAccessRights));

        int maxKeyCodeAgain = KeyEvent.getMaxKeyCode();
        result = new Object[1];
        decodeXored("", 20521 - (maxKeyCodeAgain >> 16), result);
        sb.append(((String) result[0]).intern());
        sb.append(CustomModules.getUtility().toHexString(this.uidOffset));

        int fadingEdgeLength = ViewConfiguration.getFadingEdgeLength();
        result = new Object[1];
        decodeShifted("", (fadingEdgeLength >> 16) + 1, result);
        sb.append(((String) result[0]).intern());
        sb.append(CustomModules.getUtility().toHexString(this.sdmReadCounterOffset));

        // complexToFloat(0) is 0.0, so the sign term is 0 and the seed is 41579.
        float complexToFloat = TypedValue.complexToFloat(0);
        result = new Object[1];
        decodeXored("", (complexToFloat > 0.0F ? 1 : complexToFloat == 0.0F ? 0 : -1) + 41579, result);
        sb.append(((String) result[0]).intern());
        sb.append(CustomModules.getUtility().toHexString(this.piccDataOffset));

        // The length of the zero vector is 0, so the sign term is 0 and the seed is 1.
        float length = PointF.length(0.0F, 0.0F);
        result = new Object[1];
        decodeShifted("", 1 - (length > 0.0F ? 1 : length == 0.0F ? 0 : -1), result);
        sb.append(((String) result[0]).intern());
        sb.append(CustomModules.getUtility().toHexString(this.sdmMacInputOffset));

        long packedPosition = ExpandableListView.getPackedPositionForChild(0, 0);
        int packedSign = -(packedPosition < 0L ? -1 : packedPosition == 0L ? 0 : 1);
        result = new Object[1];
        decodeShifted("", packedSign, result);
        sb.append(((String) result[0]).intern());
        sb.append(CustomModules.getUtility().toHexString(this.sdmEncryptionOffset));

        int maximumDrawingCacheSize = ViewConfiguration.getMaximumDrawingCacheSize();
        result = new Object[1];
        decodeShifted("", 1 - (maximumDrawingCacheSize >> 24), result);
        sb.append(((String) result[0]).intern());
        sb.append(CustomModules.getUtility().toHexString(this.sdmEncryptionLength));

        int longPressTimeout = ViewConfiguration.getLongPressTimeout();
        result = new Object[1];
        decodeShifted("", (longPressTimeout >> 16) + 1, result);
        sb.append(((String) result[0]).intern());
        sb.append(CustomModules.getUtility().toHexString(this.sdmMacOffset));

        long elapsedCpuTime = android.os.Process.getElapsedCpuTime();
        result = new Object[1];
        decodeXored("", 9942 - (elapsedCpuTime < 0L ? -1 : elapsedCpuTime == 0L ? 0 : 1), result);
        sb.append(((String) result[0]).intern());
        sb.append(CustomModules.getUtility().toHexString(this.sdmReadCounterLimit));
        // The closing brace is appended directly and not decoded.
        sb.append('}');

        String text = sb.toString();
        // After the text is built, accessCheck is stepped once from accessCounter.
        accessCheck = (accessCounter + 61) % 128;
        return text;
    }

    // Decodes an encoded string whose first four chars seed the per-char shift
    private static void decodeShifted(String encoded, int seed, Object[] result) {
        Object source = encoded;
        int i = decodeCounter + 105;
        int i2 = i % 128;
        decodeCheck = i2;
        if (i % 2 == 0) {
            throw new ArithmeticException();
        }
        // A non-null input is turned into a char array, and only the odd-sum path carries that
        // conversion through.
        if (encoded != null) {
            i2 += 73;
            decodeCounter = i2 % 128;
            if (i2 % 2 != 0) {
                throw null;
            }
            source = encoded.toCharArray();
        }
        char[] charArray = (char[]) source;
        ShiftCipherState state = new ShiftCipherState();
        // expand receives the key XORed with a constant, together with the seed. The first four
        // chars of its output serve only as a repeating mask.
        char[] expanded = ShiftCipherState.expand(shiftCipherKey ^ 0x9601c573329c8da2L, charArray, seed);
        // Starting at 4 skips the mask chars. Each later char is XORed with mask char position % 4
        // and then shifted by shiftChar using its offset into the payload. For position 9, the
        // mask index is 1 and the offset is 5.
        state.position = 4;
        while (state.position < expanded.length) {
            state.offset = state.position - 4;
            expanded[state.position] = MifareDUOXFile.DUOXFileSettings.shiftChar(expanded[state.position]
                    ^ expanded[state.position % 4], state.offset, shiftCipherKey);
            // The loop condition depends on CipherCursor.advance moving state.position forward.
            CipherCursor.advance(state, state);
        }
        // The mask chars are dropped, so n payload chars after them give a string of length n.
        result[0] = new String(expanded, 4, expanded.length - 4);
    }

    // Decodes an encoded string by XOR-ing each mixed char with the key
    private static void decodeXored(String encoded, int seed, Object[] result) {
        Object source = encoded != null ? encoded.toCharArray() : encoded;
        char[] charArray = (char[]) source;
        XorCipherState state = new XorCipherState();
        // The seed is placed in state.key before the first char, and state is passed to mixChar
        // for every char.
        state.key = seed;
        int length = charArray.length;
        // One long is kept per input char, so the decoded string has exactly as many chars as the
        // input.
        long[] mixed = new long[length];
        state.index = 0;
        while (state.index < charArray.length) {
            // decodeCounter is not written inside this loop, so i has the same value on every pass
            // and every char of one call takes the same branch.
            int i = decodeCounter + 121;
            decodeCheck = i % 128;
            if (i % 2 == 0) {
                // Even branch: the mixed value is multiplied by the quotient of the key and a
                // constant, so the product can wrap around in long arithmetic.
                mixed[state.index] = IPlus.CardDetails.mixChar(charArray[state.index], state, state)
                        * (xorCipherKey / 9111917120269100201L);
            } else {
                int index = state.index;
                long value = IPlus.CardDetails.mixChar(charArray[state.index], state, state);
                // Odd branch: the mixed value is XORed with both the key and a constant.
                mixed[index] = 0x7e7408580870a4a9L ^ xorCipherKey ^ value;
            }
            // UltralightAESCommand.v receives state on every pass, and the loop ends only once
            // state.index reaches the input length.
            UltralightAESCommand.v(state, state);
        }
        char[] decoded = new char[length];
        // The index is reset so the second pass walks the same positions from the start.
        state.index = 0;
        while (state.index < charArray.length) {
            // decodeCheck is not written inside this loop either, so its parity test gives the
            // same answer for every char of one call.
            int i = decodeCheck + 111;
            decodeCounter = i % 128;
            if (i % 2 != 0) {
                decoded[state.index] = (char) (int) mixed[state.index];
                UltralightAESCommand.v(state, state);
                throw null;
            }
            // The cast through int keeps only the low 16 bits of each long. For example, 0x12345
            // becomes the char 0x2345.
            decoded[state.index] = (char) (int) mixed[state.index];
            UltralightAESCommand.v(state, state);
        }
        result[0] = new String(decoded);
    }
}
