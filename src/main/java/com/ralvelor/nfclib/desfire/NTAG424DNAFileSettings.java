/*
 * Holds the dynamic-messaging settings of a data file on top of the inherited data-file settings:
 * five boolean flags and eight byte arrays, each with its own getter and setter. Every accessor
 * also advances the shared static counters stateA and stateB modulo 128, and many of them throw
 * when the resulting sum is odd or even, so whether a call returns depends on counter values left
 * by earlier calls on any instance. toString joins decoded labels with the inherited fields and
 * these settings, printing byte arrays as hex through CustomModules.getUtility(). The labels come
 * from two private static decoders that read the static alphabet, key, seed and mode fields.
 */
package com.ralvelor.nfclib.desfire;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import com.support.cipher.BlockCipher;
import com.support.cipher.CharCipherState;
import com.support.cipher.DecodeCursor2;
import com.ralvelor.nfclib.CustomModules;
import com.ralvelor.nfclib.ntag.NTAG22xHelper;

/**
 * Every instance shares the static counters below, so calls on one object change whether accessors
 * on another object throw.
 */
public final class NTAG424DNAFileSettings extends MFPDESFireFile.DataFileSettings {

    /**
     * The five flags start false and change only through their setters; the constructor does not
     * touch them.
     */
    private boolean isSDMEnabled;
    private boolean isUIDMirroringEnabled;
    private boolean isSDMReadCounterEnabled;
    private boolean isSDMReadCounterLimitEnabled;
    private boolean isSDMEncryptFileDataEnabled;
    /**
     * The eight arrays start null and hold whatever reference a setter was given, since each
     * setter assigns its argument directly.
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
     * Counters used only by the two decoders; decryptString throws when stateTemp + 59 is even.
     */
    private static int stateTemp;
    private static int stateTempAlt = 1;
    /**
     * decryptString passes this to decodeChar as is and gives unscramble its XOR with a fixed
     * mask.
     */
    private static long key = 7097746829967731646L;
    /**
     * The accessors read one of stateA and stateB and write the other, reducing each sum modulo
     * 128 to keep it in 0..127; they start at 1 and 0.
     */
    private static int stateA = 1;
    private static int stateB;
    private static char[] alphabet = {};
    /**
     * Given to computeShift; the result is subtracted from every char that decryptLiteral looks
     * up.
     */
    private static int seed = 1409627005;
    private static boolean decodeMode = true;
    /**
     * decryptLiteral tests useBase64 first, so while it is true decodeMode is never consulted.
     */
    private static boolean useBase64 = true;

    /**
     * Only the five inherited settings are passed up; all dynamic-messaging fields keep their
     * defaults until their setters run.
     */
    public NTAG424DNAFileSettings(MFPCard.CommunicationMode communicationMode, byte readAccess,
            byte writeAccess, byte readWriteAccess, byte changeAccess) {
        super(communicationMode, readAccess, writeAccess, readWriteAccess, changeAccess);
    }

    /**
     * Sets stateB to (stateA + 105) % 128 and throws ArithmeticException when the sum is odd, that
     * is when stateA is even; with stateA = 1 the sum is 106, stateB becomes 106 and the flag is
     * returned.
     */
    public final boolean isSDMEnabled() {
        int i = stateA + 105;
        stateB = i % 128;
        boolean isSDMEnabled = this.isSDMEnabled;
        if (i % 2 != 0) {
            throw new ArithmeticException();
        }
        return isSDMEnabled;
    }

    /**
     * The flag is stored before the parity check, so a thrown NullPointerException still leaves
     * the new value in place; with stateA = 1, stateB becomes 18 and stateA becomes 81, which is
     * odd, so the call returns.
     */
    public final void setSDMEnabled(boolean isSDMEnabled) {
        int i = stateB = (stateA + 17) % 128;
        this.isSDMEnabled = isSDMEnabled;
        int j = i + 63;
        stateA = j % 128;
        if (j % 2 == 0) {
            throw null;
        }
    }

    /**
     * Two checks in a row: the first throws when stateB + 103 is even and the second when stateA +
     * 15 is odd; from stateB = 0 the sums are 103 and 118, so the flag is returned and stateB ends
     * at 118.
     */
    public final boolean isUIDMirroringEnabled() {
        int i = stateB + 103;
        int j = i % 128;
        stateA = j;
        if (i % 2 == 0) {
            throw null;
        }
        boolean isUIDMirroringEnabled = this.isUIDMirroringEnabled;
        j += 15;
        stateB = j % 128;
        if (j % 2 != 0) {
            throw new ArithmeticException();
        }
        return isUIDMirroringEnabled;
    }

    /**
     * Both branches store the argument; the even branch then throws NullPointerException, which
     * happens whenever stateB is odd.
     */
    public final void setUIDMirroringEnabled(boolean isUIDMirroringEnabled) {
        int i = stateB + 119;
        stateA = i % 128;
        if (i % 2 == 0) {
            this.isUIDMirroringEnabled = isUIDMirroringEnabled;
            throw null;
        }
        this.isUIDMirroringEnabled = isUIDMirroringEnabled;
    }

    /**
     * Throws when stateA + 27 is odd, so it returns only while stateA is even.
     */
    public final boolean isSDMReadCounterEnabled() {
        int i = stateA + 27;
        stateB = i % 128;
        if (i % 2 != 0) {
            throw null;
        }
        return isSDMReadCounterEnabled;
    }

    /**
     * The local copy shadows the static stateA, which is left unchanged; the first write to stateB
     * is replaced by (stateA + 15) % 128.
     */
    public final void setSDMReadCounterEnabled(boolean isSDMReadCounterEnabled) {
        int stateA = NTAG424DNAFileSettings.stateA;
        stateB = (stateA + 55) % 128;
        this.isSDMReadCounterEnabled = isSDMReadCounterEnabled;
        stateB = (stateA + 15) % 128;
    }

    /**
     * Never throws; from stateA = 1, stateB becomes 4 and stateA becomes 53.
     */
    public final boolean isSDMReadCounterLimitEnabled() {
        int i = stateB = (stateA + 3) % 128;
        boolean isSDMReadCounterLimitEnabled = this.isSDMReadCounterLimitEnabled;
        stateA = (i + 49) % 128;
        return isSDMReadCounterLimitEnabled;
    }

    public final void setSDMReadCounterLimitEnabled(boolean isSDMReadCounterLimitEnabled) {
        int i = stateB = (stateA + 89) % 128;
        this.isSDMReadCounterLimitEnabled = isSDMReadCounterLimitEnabled;
        stateA = (i + 119) % 128;
    }

    /**
     * The counters are updated before the check, so a thrown NullPointerException still leaves
     * stateB and stateA advanced.
     */
    public final boolean isSDMEncryptFileDataEnabled() {
        int i = stateB = (stateA + 73) % 128;
        boolean isSDMEncryptFileDataEnabled = this.isSDMEncryptFileDataEnabled;
        int j = i + 83;
        stateA = j % 128;
        if (j % 2 == 0) {
            throw null;
        }
        return isSDMEncryptFileDataEnabled;
    }

    /**
     * Throws after storing when stateA + 87 is odd, which happens whenever stateA is even.
     */
    public final void setSDMEncryptFileDataEnabled(boolean isSDMEncryptFileDataEnabled) {
        int i = stateA + 87;
        stateB = i % 128;
        if (i % 2 != 0) {
            this.isSDMEncryptFileDataEnabled = isSDMEncryptFileDataEnabled;
            throw null;
        }
        this.isSDMEncryptFileDataEnabled = isSDMEncryptFileDataEnabled;
    }

    /**
     * Returns only when stateB is even; otherwise stateB + 3 is even and NullPointerException is
     * thrown.
     */
    public final byte[] getSdmAccessRights() {
        int i = stateB + 3;
        stateA = i % 128;
        if (i % 2 == 0) {
            throw null;
        }
        return sdmAccessRights;
    }

    /**
     * The local stateB shadows the static field, so the later arithmetic changes only stateA and
     * the static stateB stays unchanged.
     */
    public final void setSdmAccessRights(byte[] sdmAccessRights) {
        int stateB = NTAG424DNAFileSettings.stateB;
        int i = stateB + 119;
        stateA = i % 128;
        if (i % 2 == 0) {
            this.sdmAccessRights = sdmAccessRights;
            throw null;
        }
        this.sdmAccessRights = sdmAccessRights;
        stateB += 123;
        stateA = stateB % 128;
        if (stateB % 2 == 0) {
            throw new ArithmeticException();
        }
    }

    /**
     * Throws before reading the field when stateB is odd; on success stateA ends at (stateB + 87)
     * % 128 and the static stateB is left alone.
     */
    public final byte[] getUidOffset() {
        int stateB = NTAG424DNAFileSettings.stateB;
        int i = stateB + 85;
        stateA = i % 128;
        if (i % 2 == 0) {
            throw null;
        }
        byte[] uidOffset = this.uidOffset;
        stateB += 87;
        stateA = stateB % 128;
        return uidOffset;
    }

    /**
     * Never throws; stateA becomes (stateB + 119) % 128, then stateB becomes (stateA + 107) % 128.
     */
    public final void setUidOffset(byte[] uidOffset) {
        int i = stateA = (stateB + 119) % 128;
        this.uidOffset = uidOffset;
        stateB = (i + 107) % 128;
    }

    /**
     * Returns only when stateB + 29 is odd, that is when stateB is even.
     */
    public final byte[] getSdmReadCounterOffset() {
        int i = stateB + 29;
        stateA = i % 128;
        if (i % 2 == 0) {
            throw null;
        }
        return sdmReadCounterOffset;
    }

    public final void setSdmReadCounterOffset(byte[] sdmReadCounterOffset) {
        int i = stateA = (stateB + 89) % 128;
        this.sdmReadCounterOffset = sdmReadCounterOffset;
        stateB = (i + 119) % 128;
    }

    /**
     * The local copy shadows the static stateA; the first write to stateB is replaced by (stateA +
     * 19) % 128.
     */
    public final byte[] getPiccDataOffset() {
        int stateA = NTAG424DNAFileSettings.stateA;
        stateB = (stateA + 39) % 128;
        byte[] piccDataOffset = this.piccDataOffset;
        stateB = (stateA + 19) % 128;
        return piccDataOffset;
    }

    public final void setPiccDataOffset(byte[] piccDataOffset) {
        int i = stateB = (stateA + 83) % 128;
        this.piccDataOffset = piccDataOffset;
        stateA = (i + 121) % 128;
    }

    /**
     * Throws NullPointerException after storing the counters when stateB + 11 is even.
     */
    public final byte[] getSdmMacInputOffset() {
        int i = stateB = (stateA + 31) % 128;
        byte[] sdmMacInputOffset = this.sdmMacInputOffset;
        int j = i + 11;
        stateA = j % 128;
        if (j % 2 == 0) {
            throw null;
        }
        return sdmMacInputOffset;
    }

    /**
     * Stores in both branches; the call fails with NullPointerException whenever stateB is odd.
     */
    public final void setSdmMacInputOffset(byte[] sdmMacInputOffset) {
        int i = stateB + 71;
        stateA = i % 128;
        if (i % 2 == 0) {
            this.sdmMacInputOffset = sdmMacInputOffset;
            throw null;
        }
        this.sdmMacInputOffset = sdmMacInputOffset;
    }

    public final byte[] getSdmEncryptionOffset() {
        int i = stateB = (stateA + 109) % 128;
        byte[] sdmEncryptionOffset = this.sdmEncryptionOffset;
        stateA = (i + 49) % 128;
        return sdmEncryptionOffset;
    }

    /**
     * The argument is stored before the check, so the ArithmeticException thrown when stateB + 41
     * is even leaves the new array in place.
     */
    public final void setSdmEncryptionOffset(byte[] sdmEncryptionOffset) {
        int stateB = NTAG424DNAFileSettings.stateB;
        stateA = (stateB + 107) % 128;
        this.sdmEncryptionOffset = sdmEncryptionOffset;
        int i = stateB + 41;
        stateA = i % 128;
        if (i % 2 == 0) {
            throw new ArithmeticException();
        }
    }

    /**
     * Throws when stateA is even, since stateA + 35 is then odd.
     */
    public final byte[] getSdmEncryptionLength() {
        int i = stateA + 35;
        stateB = i % 128;
        if (i % 2 != 0) {
            throw null;
        }
        return sdmEncryptionLength;
    }

    /**
     * Stores in both branches and throws NullPointerException when stateB is odd.
     */
    public final void setSdmEncryptionLength(byte[] sdmEncryptionLength) {
        int i = stateB + 23;
        stateA = i % 128;
        if (i % 2 == 0) {
            this.sdmEncryptionLength = sdmEncryptionLength;
            throw null;
        }
        this.sdmEncryptionLength = sdmEncryptionLength;
    }

    /**
     * Throws before reading the field when stateA + 65 is odd; the later arithmetic works on the
     * local copy, so only stateB is written.
     */
    public final byte[] getSdmMacOffset() {
        int stateA = NTAG424DNAFileSettings.stateA;
        int i = stateA + 65;
        stateB = i % 128;
        if (i % 2 != 0) {
            throw null;
        }
        byte[] sdmMacOffset = this.sdmMacOffset;
        stateA += 85;
        stateB = stateA % 128;
        if (stateA % 2 != 0) {
            throw null;
        }
        return sdmMacOffset;
    }

    /**
     * Never throws; only stateA is written and ends at (stateB + 117) % 128.
     */
    public final void setSdmMacOffset(byte[] sdmMacOffset) {
        int stateB = NTAG424DNAFileSettings.stateB;
        stateA = (stateB + 77) % 128;
        this.sdmMacOffset = sdmMacOffset;
        stateA = (stateB + 117) % 128;
    }

    /**
     * Throws before reading the field when stateB + 67 is even; the static stateB is read but
     * never written here.
     */
    public final byte[] getSdmReadCounterLimit() {
        int stateB = NTAG424DNAFileSettings.stateB;
        int i = stateB + 67;
        stateA = i % 128;
        if (i % 2 == 0) {
            throw null;
        }
        byte[] sdmReadCounterLimit = this.sdmReadCounterLimit;
        stateB += 101;
        stateA = stateB % 128;
        if (stateB % 2 == 0) {
            throw null;
        }
        return sdmReadCounterLimit;
    }

    /**
     * Never throws; only stateB is written and ends at (stateA + 49) % 128.
     */
    public final void setSdmReadCounterLimit(byte[] sdmReadCounterLimit) {
        int stateA = NTAG424DNAFileSettings.stateA;
        stateB = (stateA + 93) % 128;
        this.sdmReadCounterLimit = sdmReadCounterLimit;
        stateB = (stateA + 49) % 128;
    }

    @Override
    public final String toString() {
        StringBuilder builder = new StringBuilder();
        int normalizeMetaState = KeyEvent.normalizeMetaState(0);
        Object[] fileTypeLabel = new Object[1];
        decryptString("", normalizeMetaState, fileTypeLabel);
        // fileType and the access fields come from the parent settings; only the values after the
        // access bytes belong to this class.
        builder.append(((String) fileTypeLabel[0]).intern()).append(fileType.getFileType());
        int indexOf = TextUtils.indexOf("", '0');
        Object[] communicationModeLabel = new Object[1];
        decryptLiteral(indexOf + 128, null, null, "", communicationModeLabel);
        builder.append(((String) communicationModeLabel[0]).intern()).append(communicationMode);
        int tapTimeout = ViewConfiguration.getTapTimeout();
        Object[] readAccessLabel = new Object[1];
        decryptString("", tapTimeout >> 16, readAccessLabel);
        builder.append(((String) readAccessLabel[0]).intern()).append(readAccess);
        int tapTimeout1 = ViewConfiguration.getTapTimeout();
        Object[] writeAccessLabel = new Object[1];
        decryptLiteral(127 - (tapTimeout1 >> 16), null, null, "", writeAccessLabel);
        builder.append(((String) writeAccessLabel[0]).intern()).append(writeAccess);
        int touchSlop = ViewConfiguration.getTouchSlop();
        Object[] readWriteAccessLabel = new Object[1];
        decryptLiteral((touchSlop >> 8) + 127, null, null, "", readWriteAccessLabel);
        builder.append(((String) readWriteAccessLabel[0]).intern()).append(readWriteAccess);
        int trimmedLength = TextUtils.getTrimmedLength("");
        Object[] changeAccessLabel = new Object[1];
        decryptLiteral(trimmedLength + 127, null, null, "", changeAccessLabel);
        builder.append(((String) changeAccessLabel[0]).intern()).append(changeAccess);
        int packedPositionGroup = ExpandableListView.getPackedPositionGroup(0L);
        Object[] sdmEnabledLabel = new Object[1];
        decryptLiteral(127 - packedPositionGroup, null, null, "", sdmEnabledLabel);
        builder.append(((String) sdmEnabledLabel[0]).intern()).append(isSDMEnabled);
        int offsetAfter = TextUtils.getOffsetAfter("", 0);
        Object[] uidMirroringLabel = new Object[1];
        decryptString("", offsetAfter, uidMirroringLabel);
        builder.append(((String) uidMirroringLabel[0]).intern()).append(isUIDMirroringEnabled);
        int tapTimeout2 = ViewConfiguration.getTapTimeout();
        Object[] readCounterLabel = new Object[1];
        decryptString("", tapTimeout2 >> 16, readCounterLabel);
        builder.append(((String) readCounterLabel[0]).intern()).append(isSDMReadCounterEnabled);
        int lastIndexOf = TextUtils.lastIndexOf("", '0');
        Object[] readCounterLimitLabel = new Object[1];
        decryptLiteral(126 - lastIndexOf, null, null, "", readCounterLimitLabel);
        builder.append(((String) readCounterLimitLabel[0]).intern()).append(isSDMReadCounterLimitEnabled);
        int axisFromString = MotionEvent.axisFromString("");
        Object[] encryptFileDataLabel = new Object[1];
        decryptString("", axisFromString + 1, encryptFileDataLabel);
        builder.append(((String) encryptFileDataLabel[0]).intern()).append(isSDMEncryptFileDataEnabled);
        int mode = View.MeasureSpec.getMode(0);
        Object[] accessRightsLabel = new Object[1];
        decryptLiteral(127 - mode, null, null, "", accessRightsLabel);
        // Byte arrays go through the shared utility's toHexString rather than Arrays.toString.
        builder.append(((String) accessRightsLabel[0]).intern())
                .append(CustomModules.getUtility().toHexString(sdmAccessRights));
        int blue = Color.blue(0);
        Object[] uidOffsetLabel = new Object[1];
        decryptLiteral(127 - blue, null, null, "", uidOffsetLabel);
        builder.append(((String) uidOffsetLabel[0]).intern())
                .append(CustomModules.getUtility().toHexString(uidOffset));
        int maxKeyCode = KeyEvent.getMaxKeyCode();
        Object[] readCounterOffsetLabel = new Object[1];
        decryptString("", maxKeyCode >> 16, readCounterOffsetLabel);
        builder.append(((String) readCounterOffsetLabel[0]).intern())
                .append(CustomModules.getUtility().toHexString(sdmReadCounterOffset));
        int longPressTimeout = ViewConfiguration.getLongPressTimeout();
        Object[] piccDataOffsetLabel = new Object[1];
        decryptLiteral((longPressTimeout >> 16) + 127, null, null, "", piccDataOffsetLabel);
        builder.append(((String) piccDataOffsetLabel[0]).intern())
                .append(CustomModules.getUtility().toHexString(piccDataOffset));
        int makeMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, 0);
        Object[] macInputOffsetLabel = new Object[1];
        decryptString("", makeMeasureSpec, macInputOffsetLabel);
        builder.append(((String) macInputOffsetLabel[0]).intern())
                .append(CustomModules.getUtility().toHexString(sdmMacInputOffset));
        int myPid = android.os.Process.myPid();
        Object[] encryptionOffsetLabel = new Object[1];
        decryptString("", myPid >> 22, encryptionOffsetLabel);
        builder.append(((String) encryptionOffsetLabel[0]).intern())
                .append(CustomModules.getUtility().toHexString(sdmEncryptionOffset));
        long packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0);
        Object[] encryptionLengthLabel = new Object[1];
        // The ternary gives the sign of the packed position, -1, 0 or 1, and one is added before
        // it is used as the decoder argument.
        decryptString("", (packedPositionForChild < 0L ? -1 : packedPositionForChild == 0L ? 0 : 1) + 1,
                encryptionLengthLabel);
        builder.append(((String) encryptionLengthLabel[0]).intern())
                .append(CustomModules.getUtility().toHexString(sdmEncryptionLength));
        int indexOf1 = TextUtils.indexOf("", '0');
        Object[] macOffsetLabel = new Object[1];
        decryptLiteral(126 - indexOf1, null, null, "", macOffsetLabel);
        builder.append(((String) macOffsetLabel[0]).intern())
                .append(CustomModules.getUtility().toHexString(sdmMacOffset));
        long elapsedCpuTime = android.os.Process.getElapsedCpuTime();
        Object[] readCounterLimitValueLabel = new Object[1];
        // Same sign step applied to elapsed CPU time, with one subtracted this time.
        decryptString("", (elapsedCpuTime < 0L ? -1 : elapsedCpuTime == 0L ? 0 : 1) - 1,
                readCounterLimitValueLabel);
        String result = builder.append(((String) readCounterLimitValueLabel[0]).intern())
                .append(CustomModules.getUtility().toHexString(sdmReadCounterLimit)).append('}').toString();
        // Only stateA is advanced here, after the text is built, so an exception from a decoder
        // leaves it unchanged.
        stateA = (stateB + 99) % 128;
        return result;
    }

    // Decodes an encoded literal through the shuffled alphabet and stores it in result[0].
    private static void decryptLiteral(int i, int[] codes, String text, String encoded, Object[] result) {
        try {
            // Each source keeps its raw argument unless converted below, so a null text leaves
            // chars null.
            Object byteSource = encoded;
            Object charSource = text;
            if (encoded != null) {
                stateTempAlt = (stateTemp + 119) % 128;
                // getBytes with a charset name can throw UnsupportedEncodingException; the outer
                // catch passes it to rethrow unchanged.
                byteSource = encoded.getBytes("");
                int j = stateTempAlt + 75;
                stateTemp = j % 128;
                int parity = j % 2;
            }
            byte[] bytes = (byte[]) byteSource;
            char[] chars = (char[]) (text != null ? text.toCharArray() : charSource);
            DecodeCursor2 cursor = new DecodeCursor2();
            char[] alphabet = NTAG424DNAFileSettings.alphabet;
            // The alphabet is rebuilt on each call by passing every entry through NTAG22xHelper.C
            // into a fresh array, so the static array is never modified.
            if (alphabet != null) {
                int j = stateTemp + 13;
                stateTempAlt = j % 128;
                int length;
                char[] mapped;
                int k;
                if (j % 2 == 0) {
                    length = alphabet.length;
                    mapped = new char[length];
                    // When j is even the copy starts at index 1, leaving mapped[0] as the default
                    // zero char.
                    k = 1;
                } else {
                    length = alphabet.length;
                    mapped = new char[length];
                    k = 0;
                }
                for (; k < length; k++) {
                    mapped[k] = NTAG22xHelper.C(alphabet[k]);
                }
                alphabet = mapped;
            }
            // One shift value applies to every output char of this call.
            int shift = DESFireFile.FileSettings.computeShift(seed);
            // Three branches read bytes, chars or ints; each fills out in reverse, so index 0
            // reads the last input element, and each looked-up char is lowered by shift. For an
            // input of length 3, out[0] comes from element 2 and out[2] from element 0.
            if (useBase64) {
                cursor.length = bytes.length;
                char[] out = new char[cursor.length];
                cursor.index = 0;
                while (cursor.index < cursor.length) {
                    // In the byte branch i is added to the input value before the lookup; the two
                    // other branches subtract it instead.
                    out[cursor.index] = (char) (alphabet[bytes[cursor.length - 1 - cursor.index] + i] - shift);
                    EV1ApplicationKeySettings.Builder.I(cursor, cursor);
                }
                result[0] = new String(out);
                return;
            }
            if (decodeMode) {
                cursor.length = chars.length;
                char[] out = new char[cursor.length];
                cursor.index = 0;
                while (cursor.index < cursor.length) {
                    stateTempAlt = (stateTemp + 15) % 128;
                    out[cursor.index] = (char) (alphabet[chars[cursor.length - 1 - cursor.index] - i] - shift);
                    EV1ApplicationKeySettings.Builder.I(cursor, cursor);
                }
                result[0] = new String(out);
                return;
            }
            // Reached only when both flags are false; this branch reads codes and advances the
            // index itself.
            cursor.length = codes.length;
            char[] out = new char[cursor.length];
            cursor.index = 0;
            while (cursor.index < cursor.length) {
                out[cursor.index] = (char) (alphabet[codes[cursor.length - 1 - cursor.index] - i] - shift);
                cursor.index++;
            }
            result[0] = new String(out);
        } catch (Throwable th) {
            throw rethrow(th);
        }
    }

    /**
     * The unchecked cast to T lets a checked exception be thrown without a throws clause; the
     * RuntimeException return type lets callers write throw rethrow(th), though the method itself
     * always throws.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable th) throws T {
        throw (T) th;
    }

    // Decodes a keyed, scrambled literal and stores it in result[0].
    private static void decryptString(String str, int i, Object[] result) {
        Object source = str;
        // Throws ArithmeticException when stateTemp is odd; from the initial stateTemp of 0 the
        // sum is 59, so the call proceeds and stateTempAlt becomes 59.
        int j = stateTemp + 59;
        stateTempAlt = j % 128;
        if (j % 2 == 0) {
            throw new ArithmeticException();
        }
        char[] chars = (char[]) (str != null ? str.toCharArray() : source);
        CharCipherState state = new CharCipherState();
        // unscramble receives the masked key, the chars and the caller's integer; the array it
        // returns is decoded in place below.
        char[] decoded = CharCipherState.unscramble(key ^ 0x9601c573329c8da2L, chars, i);
        // The first four chars act as a repeating pad: the char at position p is XORed with
        // decoded[p % 4], so position 6 uses decoded[2] and gets offset 2.
        state.position = 4;
        while (state.position < decoded.length) {
            // stateTemp is taken from stateTempAlt on each pass, so after at least one pass it
            // reflects the value set at the check above.
            stateTemp = (stateTempAlt + 23) % 128;
            state.offset = state.position - 4;
            decoded[state.position] = MifareDUOXFile.DUOXFileSettings.decodeChar(decoded[state.position]
                    ^ decoded[state.position % 4], state.offset, key);
            BlockCipher.advance(state, state);
        }
        // The four pad chars are dropped from the result, so decoded must hold at least four chars
        // or the String constructor throws.
        result[0] = new String(decoded, 4, decoded.length - 4);
    }
}
