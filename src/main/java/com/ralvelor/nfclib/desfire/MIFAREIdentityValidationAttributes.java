/*
 * Holds twelve raw byte-array fields, each with a setter and getter, and renders the non-empty
 * ones as labeled hex text through toString and toJsonArray. The labels, separators and framing
 * strings are produced at run time by two private decoders, one working on char pairs over 16
 * rounds and one on a character table. Most accessors, and toString, step two static counters
 * modulo 128 that all instances share, and the parity of the resulting sums decides whether the
 * call throws. Every setter stores its argument before any such throw, and a call's outcome
 * depends on earlier calls to this class.
 */
package com.ralvelor.nfclib.desfire;

import android.graphics.Color;
import android.media.AudioTrack;
import android.os.SystemClock;
import android.text.AndroidCharacter;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import com.stringcodec.runtime.CharMixer;
import com.stringcodec.runtime.IndexHolder;
import com.ralvelor.nfclib.CustomModules;
import com.ralvelor.nfclib.exceptions.NotSupportedException;
import com.ralvelor.nfclib.interfaces.IUtility;

public class MIFAREIdentityValidationAttributes {
    /**
     * Shared by both private decoders, never by an instance; each decoder step rewrites one of
     * these from the other modulo 128, so they stay within 0 to 127.
     */
    private static int decoderCounter;
    private static int decoderPhase = 1;
    /**
     * Shared by every accessor, toString and toJsonArray across all instances; each call rewrites
     * them modulo 128, and the parity of an intermediate sum picks whether an exception is thrown.
     */
    private static int flowCounter;
    private static int flowPhase = 1;
    /**
     * Source for the substitution table in decryptTable; each entry is passed through
     * NotSupportedException.c into a fresh array, and a null value makes the table itself null.
     */
    private static char[] playfairTable = {};
    /**
     * Passed through NotSupportedException.c in decryptTable to give the row width used for
     * row-major table indexing.
     */
    private static char encodedTableWidth = '\uf514';
    /**
     * Round keys of decryptPairs: the first and third are XORed with the same long constant and
     * cut to a char, the second and fourth go to CharMixer.mixRound unchanged.
     */
    private static char roundKeyThird = '\ub4d6';
    private static char roundKeyFourth = '\u6685';
    private static char roundKeyFirst = '\u48a9';
    private static char roundKeySecond = '\ube0d';
    /**
     * Each field holds raw bytes from its setter; toJsonArray renders a field only when it is
     * non-null and non-empty.
     */
    private byte[] mCmd;
    private byte[] mData;
    private byte[] mFci;
    private byte[] mFileNo;
    private byte[] mLength;
    private byte[] mMst;
    private byte[] mOffset;
    private byte[] mPtmri;
    private byte[] mTmc;
    private byte[] mTmri;
    private byte[] mTmv;
    private byte[] mUid;

    /**
     * tmri is stored before the parity check, so the field changes even when ArithmeticException
     * is thrown. With flowCounter 10, next is 17 and the call returns; with 11 it is 18 and it
     * throws.
     */
    public void setTmri(byte[] tmri) {
        int counter = flowCounter;
        // This value is replaced two lines below before anything reads it.
        flowPhase = (counter + 125) % 128;
        this.mTmri = tmri;
        int next = counter + 7;
        flowPhase = next % 128;
        if (next % 2 == 0) {
            throw new ArithmeticException();
        }
    }

    /**
     * Reads flowCounter but writes only flowPhase, so repeated calls give the same outcome until
     * another accessor changes flowCounter; throw null raises NullPointerException when counter +
     * 89 is even.
     */
    public byte[] getTmri() {
        int counter = flowCounter;
        flowPhase = (counter + 125) % 128;
        byte[] value = this.mTmri;
        int next = counter + 89;
        flowPhase = next % 128;
        if (next % 2 == 0) {
            throw null;
        }
        return value;
    }

    /**
     * An even flowCounter + 59 stores ptmri and throws NullPointerException; otherwise ptmri is
     * stored and flowCounter advances by 27 modulo 128.
     */
    public void setPtmri(byte[] ptmri) {
        int sum = flowCounter + 59;
        int counter = sum % 128;
        flowPhase = counter;
        if (sum % 2 == 0) {
            this.mPtmri = ptmri;
            throw null;
        }
        this.mPtmri = ptmri;
        counter += 27;
        flowCounter = counter % 128;
        if (counter % 2 != 0) {
            throw new ArithmeticException();
        }
    }

    // Decodes an encrypted string constant in blocks of two characters.
    private static void decryptPairs(String encoded, int length, Object[] result) {
        decoderCounter = (decoderPhase + 115) % 128;
        // A null encoded string leaves input null, so input.length below throws
        // NullPointerException.
        char[] input = (char[]) (encoded != null ? encoded.toCharArray() : encoded);
        IndexHolder cursor = new IndexHolder();
        char[] output = new char[input.length];
        cursor.index = 0;
        char[] pair = new char[2];
        // Works on two chars per step, so the encoded string needs an even length; an odd length
        // makes input[cursor.index + 1] go out of bounds.
        while (cursor.index < input.length) {
            decoderPhase = (decoderCounter + 37) % 128;
            pair[0] = input[cursor.index];
            pair[1] = input[cursor.index + 1];
            // Each pair runs 16 rounds with sum starting at 58224 and dropping by 40503 per round;
            // as an int it reaches 58224 - 15 * 40503 = -549321 in the last round.
            int sum = 58224;
            for (int round = 0; round < 16; round++) {
                decoderPhase = (decoderCounter + 67) % 128;
                char right = pair[1];
                char left = pair[0];
                // The second char is updated first from (left + sum) XOR ((left << 4) + key one),
                // left >>> 5 and key two; the first char is then updated from the new second char
                // with keys three and four, so the order of these two steps matters.
                char mixed = CharMixer.mixRound(right,
                        left + sum ^ (left << 4) + (char) (int) (roundKeyFirst ^ 0x4c2ea7e0a7c114d0L), left >>> 5,
                        roundKeySecond);
                pair[1] = mixed;
                pair[0] = CharMixer.mixRound(pair[0],
                        mixed + sum ^ (mixed << 4) + (char) (int) (roundKeyThird ^ 0x4c2ea7e0a7c114d0L),
                        mixed >>> 5, roundKeyFourth);
                sum -= 40503;
            }
            output[cursor.index] = pair[0];
            output[cursor.index + 1] = pair[1];
            // cursor.index is not changed anywhere else in this loop body.
            EV1ApplicationKeySettings.Builder.D(cursor, cursor);
            decoderPhase = (decoderCounter + 15) % 128;
        }
        // Only the first length chars are kept, so length must not exceed the encoded string's
        // length.
        result[0] = new String(output, 0, length);
    }

    /**
     * mPtmri is read first, then an odd flowPhase + 27 throws ArithmeticException; otherwise
     * flowPhase moves 37 past the new flowCounter, modulo 128.
     */
    public byte[] getPtmri() {
        int sum = flowPhase + 27;
        int counter = sum % 128;
        flowCounter = counter;
        byte[] value = this.mPtmri;
        if (sum % 2 != 0) {
            throw new ArithmeticException();
        }
        counter += 37;
        flowPhase = counter % 128;
        return value;
    }

    /**
     * uid is stored on both paths; an odd flowPhase + 29 throws NullPointerException, and only
     * flowCounter is written.
     */
    public void setUid(byte[] uid) {
        int sum = flowPhase + 29;
        flowCounter = sum % 128;
        if (sum % 2 != 0) {
            this.mUid = uid;
            throw null;
        }
        this.mUid = uid;
    }

    /**
     * An even flowCounter + 99 throws before mUid is read. From flowCounter 0 the sum is 99, so
     * flowPhase becomes 99 and flowCounter (99 + 115) % 128 = 86.
     */
    public byte[] getUid() {
        int sum = flowCounter + 99;
        int counter = sum % 128;
        flowPhase = counter;
        if (sum % 2 == 0) {
            throw null;
        }
        byte[] value = this.mUid;
        counter += 115;
        flowCounter = counter % 128;
        return value;
    }

    /**
     * tmc is stored, then an even flowCounter + 5 throws NullPointerException.
     */
    public void setTmc(byte[] tmc) {
        int sum = flowCounter + 5;
        flowPhase = sum % 128;
        if (sum % 2 == 0) {
            this.mTmc = tmc;
            throw null;
        }
        this.mTmc = tmc;
    }

    /**
     * An odd flowPhase + 19 throws before mTmc is read; otherwise flowPhase becomes counter + 3
     * modulo 128.
     */
    public byte[] getTmc() {
        int sum = flowPhase + 19;
        int counter = sum % 128;
        flowCounter = counter;
        if (sum % 2 != 0) {
            throw null;
        }
        byte[] value = this.mTmc;
        counter += 3;
        flowPhase = counter % 128;
        if (counter % 2 == 0) {
            throw null;
        }
        return value;
    }

    /**
     * Never throws: flowCounter becomes flowPhase + 95 and flowPhase that value + 105, both modulo
     * 128, so from flowPhase 0 they end at 95 and 200 % 128 = 72.
     */
    public void setFci(byte[] fci) {
        int counter = flowCounter = (flowPhase + 95) % 128;
        this.mFci = fci;
        flowPhase = (counter + 105) % 128;
    }

    /**
     * Writes only flowPhase, ending at flowCounter + 25 modulo 128; an even counter + 25 throws
     * NullPointerException.
     */
    public byte[] getFci() {
        int counter = flowCounter;
        flowPhase = (counter + 75) % 128;
        byte[] value = this.mFci;
        int next = counter + 25;
        flowPhase = next % 128;
        if (next % 2 == 0) {
            throw null;
        }
        return value;
    }

    /**
     * tmv is stored first; an odd flowPhase + 99 throws ArithmeticException, otherwise flowPhase
     * moves 91 past the new flowCounter.
     */
    public void setTmv(byte[] tmv) {
        int sum = flowPhase + 99;
        int counter = sum % 128;
        flowCounter = counter;
        if (sum % 2 != 0) {
            this.mTmv = tmv;
            throw new ArithmeticException();
        }
        this.mTmv = tmv;
        counter += 91;
        flowPhase = counter % 128;
        if (counter % 2 == 0) {
            throw null;
        }
    }

    /**
     * mTmv is read before the check, but an even flowCounter + 1 throws ArithmeticException so
     * nothing is returned.
     */
    public byte[] getTmv() {
        int sum = flowCounter + 1;
        int counter = sum % 128;
        flowPhase = counter;
        byte[] value = this.mTmv;
        if (sum % 2 == 0) {
            throw new ArithmeticException();
        }
        counter += 21;
        flowCounter = counter % 128;
        return value;
    }

    /**
     * mst is stored; an even flowCounter + 53 throws NullPointerException, otherwise flowCounter
     * becomes the new flowPhase + 35 modulo 128.
     */
    public void setMst(byte[] mst) {
        int sum = flowCounter + 53;
        int counter = sum % 128;
        flowPhase = counter;
        if (sum % 2 == 0) {
            this.mMst = mst;
            throw null;
        }
        this.mMst = mst;
        counter += 35;
        flowCounter = counter % 128;
    }

    /**
     * Writes only flowCounter, ending at flowPhase + 39 modulo 128; an odd sum throws
     * ArithmeticException, and repeated calls repeat the outcome until flowPhase changes.
     */
    public byte[] getMst() {
        int phase = flowPhase;
        flowCounter = (phase + 13) % 128;
        byte[] value = this.mMst;
        int next = phase + 39;
        flowCounter = next % 128;
        if (next % 2 != 0) {
            throw new ArithmeticException();
        }
        return value;
    }

    /**
     * cmd is stored; an odd flowPhase + 63 throws NullPointerException.
     */
    public void setCommand(byte[] cmd) {
        int sum = flowPhase + 63;
        flowCounter = sum % 128;
        if (sum % 2 != 0) {
            this.mCmd = cmd;
            throw null;
        }
        this.mCmd = cmd;
    }

    // Decodes an encrypted string constant through a two-dimensional substitution table.
    private static void decryptTable(String encoded, int length, byte shift, Object[] result) {
        // A null encoded string leaves input null, and the first read of input then throws
        // NullPointerException.
        char[] input = (char[]) (encoded != null ? encoded.toCharArray() : encoded);
        CharMixer cursor = new CharMixer();
        char[] source = playfairTable;
        char[] table;
        // The static playfairTable is only read; lookups go through the local copy built in this
        // branch.
        if (source != null) {
            int sum = decoderPhase + 99;
            decoderCounter = sum % 128;
            int tableLength;
            int index;
            if (sum % 2 != 0) {
                tableLength = source.length;
                table = new char[tableLength];
                index = 1;
            } else {
                tableLength = source.length;
                table = new char[tableLength];
                index = 0;
            }
            while (index < tableLength) {
                table[index] = NotSupportedException.c(source[index]);
                index++;
                decoderCounter = (decoderPhase + 23) % 128;
            }
        } else {
            table = source;
        }
        char width = NotSupportedException.c(encodedTableWidth);
        char[] output = new char[length];
        int pairedLength;
        // An odd length leaves one trailing char outside the pairs, decoded alone by subtracting
        // shift: for length 7, pairedLength is 6 and output[6] = input[6] - shift.
        if (length % 2 != 0) {
            pairedLength = length - 1;
            output[pairedLength] = (char) (input[pairedLength] - shift);
        } else {
            pairedLength = length;
        }
        if (pairedLength > 1) {
            decoderPhase = (decoderCounter + 97) % 128;
            cursor.position = 0;
            // Each step decodes the chars at position and position + 1 and then moves on by two,
            // so input must hold at least pairedLength chars.
            while (cursor.position < pairedLength) {
                cursor.firstChar = input[cursor.position];
                cursor.secondChar = input[cursor.position + 1];
                // Two equal chars skip the table; on the odd-sum branch each is decoded by
                // subtracting shift.
                if (cursor.firstChar == cursor.secondChar) {
                    int sum = decoderCounter + 85;
                    decoderPhase = sum % 128;
                    if (sum % 2 == 0) {
                        output[cursor.position] = (char) (cursor.firstChar % shift);
                        output[cursor.position] = (char) (cursor.secondChar << shift);
                    } else {
                        output[cursor.position] = (char) (cursor.firstChar - shift);
                        output[cursor.position + 1] = (char) (cursor.secondChar - shift);
                    }
                } else if (GPIO2Configuration.b(cursor, cursor, width, cursor, cursor, width, cursor, cursor, width,
                        cursor, cursor, width, cursor) == cursor.secondColumn) {
                    int firstIndex = EV3CApplicationKeySettings.Builder.i(cursor, cursor, width, width, cursor,
                            cursor, width, width, cursor, width, cursor);
                    int secondRow = cursor.secondRow;
                    int secondColumn = cursor.secondColumn;
                    output[cursor.position] = table[firstIndex];
                    output[cursor.position + 1] = table[secondRow * width + secondColumn];
                } else if (cursor.firstRow == cursor.secondRow) {
                    // Chars in the same row each move one column left with wrap-around: with width
                    // 5, column 0 becomes (0 + 5 - 1) % 5 = 4 and column 3 becomes 2.
                    cursor.firstColumn = (cursor.firstColumn + width - 1) % width;
                    cursor.secondColumn = (cursor.secondColumn + width - 1) % width;
                    int firstRow = cursor.firstRow;
                    int firstColumn = cursor.firstColumn;
                    int secondRow = cursor.secondRow;
                    int secondColumn = cursor.secondColumn;
                    // Table cells are row-major, so row r and column c sit at r * width + c.
                    output[cursor.position] = table[firstRow * width + firstColumn];
                    output[cursor.position + 1] = table[secondRow * width + secondColumn];
                } else {
                    // Otherwise the pair swaps columns: the first char takes the cell in its own
                    // row and the other's column, the second char the reverse.
                    int firstRow = cursor.firstRow;
                    int secondColumn = cursor.secondColumn;
                    int secondRow = cursor.secondRow;
                    int firstColumn = cursor.firstColumn;
                    output[cursor.position] = table[firstRow * width + secondColumn];
                    output[cursor.position + 1] = table[secondRow * width + firstColumn];
                }
                cursor.position += 2;
            }
        }
        // Every output char, the lone trailing one included, is XORed with 0x359a after the table
        // step.
        for (int index = 0; index < length; index++) {
            output[index] ^= 0x359a;
        }
        String decoded = new String(output);
        decoderCounter = (decoderPhase + 39) % 128;
        result[0] = decoded;
    }

    public byte[] getCommand() {
        // From flowPhase 0, flowCounter becomes 33 and flowPhase 33 + 57 = 90, which is even, so
        // that call throws NullPointerException.
        int counter = flowCounter = (flowPhase + 33) % 128;
        byte[] value = this.mCmd;
        int next = counter + 57;
        flowPhase = next % 128;
        if (next % 2 == 0) {
            throw null;
        }
        return value;
    }

    /**
     * fileNo is stored; an odd flowPhase + 67 throws ArithmeticException.
     */
    public void setFileNo(byte[] fileNo) {
        int sum = flowPhase + 67;
        flowCounter = sum % 128;
        if (sum % 2 != 0) {
            this.mFileNo = fileNo;
            throw new ArithmeticException();
        }
        this.mFileNo = fileNo;
    }

    /**
     * An odd flowPhase + 25 throws ArithmeticException after mFileNo is read; otherwise flowPhase
     * moves 53 past the new flowCounter.
     */
    public byte[] getFileNo() {
        int sum = flowPhase + 25;
        int counter = sum % 128;
        flowCounter = counter;
        byte[] value = this.mFileNo;
        if (sum % 2 != 0) {
            throw new ArithmeticException();
        }
        counter += 53;
        flowPhase = counter % 128;
        if (counter % 2 == 0) {
            throw null;
        }
        return value;
    }

    /**
     * offset is stored; an even flowCounter + 83 throws NullPointerException.
     */
    public void setOffset(byte[] offset) {
        int sum = flowCounter + 83;
        flowPhase = sum % 128;
        if (sum % 2 == 0) {
            this.mOffset = offset;
            throw null;
        }
        this.mOffset = offset;
    }

    /**
     * Never throws: only flowCounter is written, ending at flowPhase + 105 modulo 128.
     */
    public byte[] getOffset() {
        int phase = flowPhase;
        flowCounter = (phase + 91) % 128;
        byte[] value = this.mOffset;
        flowCounter = (phase + 105) % 128;
        return value;
    }

    public void setLength(byte[] length) {
        // length is stored; flowPhase becomes flowCounter + 107 and flowCounter 43 beyond it,
        // modulo 128, and an odd phase + 43 throws NullPointerException.
        int phase = flowPhase = (flowCounter + 107) % 128;
        this.mLength = length;
        int next = phase + 43;
        flowCounter = next % 128;
        if (next % 2 != 0) {
            throw null;
        }
    }

    public byte[] getLength() {
        // An odd flowPhase + 119 throws NullPointerException; otherwise mLength is returned with
        // only flowCounter changed.
        int sum = flowPhase + 119;
        flowCounter = sum % 128;
        if (sum % 2 != 0) {
            throw null;
        }
        return mLength;
    }

    public void setData(byte[] data) {
        // data is stored; an odd flowPhase + 119 throws NullPointerException, otherwise
        // flowCounter becomes flowPhase + 65 modulo 128.
        int phase = flowPhase;
        int sum = phase + 119;
        flowCounter = sum % 128;
        if (sum % 2 != 0) {
            this.mData = data;
            throw null;
        }
        this.mData = data;
        phase += 65;
        flowCounter = phase % 128;
        if (phase % 2 != 0) {
            throw null;
        }
    }

    public byte[] getData() {
        // An even flowCounter + 37 throws before mData is read; otherwise flowPhase takes the sum
        // and flowCounter 77 more, modulo 128.
        int sum = flowCounter + 37;
        int counter = sum % 128;
        flowPhase = counter;
        if (sum % 2 == 0) {
            throw null;
        }
        byte[] value = this.mData;
        counter += 77;
        flowCounter = counter % 128;
        return value;
    }

    @Override
    public String toString() {
        // The flowPhase checked below is the value left by toJsonArray, so an odd flowPhase + 9
        // throws NullPointerException after the text has been built.
        flowCounter = (flowPhase + 69) % 128;
        String toJsonArray = toJsonArray();
        int sum = flowPhase + 9;
        flowCounter = sum % 128;
        if (sum % 2 != 0) {
            throw null;
        }
        return toJsonArray;
    }

    private String toJsonArray() {
        // Builds the text in a fixed order: a header, then mTmri, mPtmri, mFci, mUid, mMst, mTmc
        // and mTmv, then a section string, then mCmd, mFileNo, mOffset, mLength and mData, then
        // two closing strings. Each decoder length and shift is computed from an Android platform
        // call combined with a constant.
        int fadingEdgeLength = ViewConfiguration.getFadingEdgeLength();
        Object[] patternOut = new Object[1];
        // stripPattern is later used as a regular expression by replaceFirst, so only its first
        // match is removed from each hex string.
        decryptPairs("", (fadingEdgeLength >> 16) + 2, patternOut);
        String stripPattern = ((String) patternOut[0]).intern();
        byte modifierMask = (byte) KeyEvent.getModifierMetaStateMask();
        Object[] separatorOut = new Object[1];
        decryptPairs("", modifierMask + 3, separatorOut);
        String separator = ((String) separatorOut[0]).intern();
        // One utility instance from CustomModules formats every field as hex.
        IUtility utility = CustomModules.getUtility();
        float complexToFraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
        byte headerShift = (byte) ((ViewConfiguration.getKeyRepeatTimeout() >> 16) + 63);
        Object[] headerOut = new Object[1];
        decryptTable("", (complexToFraction > 0.0F ? 1 : complexToFraction == 0.0F ? 0 : -1) + 1, headerShift,
                headerOut);
        String identity = ((String) headerOut[0]).intern();
        // Each field block appends a decoded label, the field's hex text and separator; a null or
        // empty field adds nothing.
        byte[] mTmri = this.mTmri;
        if (mTmri != null) {
            // flowPhase is advanced for any non-null mTmri, empty arrays included.
            flowPhase = (flowCounter + 55) % 128;
            if (mTmri.length > 0) {
                StringBuilder builder = new StringBuilder().append(identity);
                int packedPositionGroup = ExpandableListView.getPackedPositionGroup(0L);
                byte shift = (byte) ((ViewConfiguration.getEdgeSlop() >> 16) + 123);
                Object[] labelOut = new Object[1];
                decryptTable("", 9 - packedPositionGroup, shift, labelOut);
                identity = builder.append(((String) labelOut[0]).intern())
                        .append(utility.toHexString(this.mTmri).replaceFirst(stripPattern, "")).append(separator)
                        .toString();
            }
        }
        byte[] mPtmri = this.mPtmri;
        if (mPtmri != null && mPtmri.length > 0) {
            StringBuilder builder = new StringBuilder().append(identity);
            long elapsedRealtime = SystemClock.elapsedRealtime();
            // Color.blue(0) is 0, so this shift is 70.
            byte shift = (byte) (70 - Color.blue(0));
            Object[] labelOut = new Object[1];
            decryptTable("", 11 - (elapsedRealtime < 0L ? -1 : elapsedRealtime == 0L ? 0 : 1), shift, labelOut);
            identity = builder.append(((String) labelOut[0]).intern())
                    .append(utility.toHexString(this.mPtmri).replaceFirst(stripPattern, "")).append(separator)
                    .toString();
        }
        byte[] mFci = this.mFci;
        if (mFci != null && mFci.length > 0) {
            StringBuilder builder = new StringBuilder().append(identity);
            int windowTouchSlop = ViewConfiguration.getWindowTouchSlop();
            Object[] labelOut = new Object[1];
            decryptPairs("", (windowTouchSlop >> 8) + 8, labelOut);
            identity = builder.append(((String) labelOut[0]).intern())
                    .append(utility.toHexString(this.mFci).replaceFirst(stripPattern, "")).append(separator).toString();
        }
        byte[] mUid = this.mUid;
        if (mUid != null) {
            // For any non-null mUid, empty or not, an odd flowPhase + 97 throws
            // NullPointerException here and no text is returned.
            int sum = flowPhase + 97;
            flowCounter = sum % 128;
            if (sum % 2 != 0) {
                int length = mUid.length;
                throw null;
            }
            if (mUid.length > 0) {
                StringBuilder builder = new StringBuilder().append(identity);
                int packedPositionGroup = ExpandableListView.getPackedPositionGroup(0L);
                Object[] labelOut = new Object[1];
                decryptPairs("", 8 - packedPositionGroup, labelOut);
                identity = builder.append(((String) labelOut[0]).intern())
                        .append(utility.toHexString(this.mUid).replaceFirst(stripPattern, "")).append(separator)
                        .toString();
                flowCounter = (flowPhase + 115) % 128;
            }
        }
        byte[] mMst = this.mMst;
        if (mMst != null && mMst.length > 0) {
            StringBuilder builder = new StringBuilder().append(identity);
            int offsetAfter = TextUtils.getOffsetAfter("", 0);
            Object[] labelOut = new Object[1];
            decryptPairs("", offsetAfter + 8, labelOut);
            identity = builder.append(((String) labelOut[0]).intern())
                    .append(utility.toHexString(this.mMst).replaceFirst(stripPattern, "")).append(separator).toString();
        }
        byte[] mTmc = this.mTmc;
        if (mTmc != null && mTmc.length > 0) {
            StringBuilder builder = new StringBuilder().append(identity);
            int maximumFlingVelocity = ViewConfiguration.getMaximumFlingVelocity();
            byte shift = (byte) (32 - ExpandableListView.getPackedPositionType(0L));
            Object[] labelOut = new Object[1];
            decryptTable("", 8 - (maximumFlingVelocity >> 16), shift, labelOut);
            identity = builder.append(((String) labelOut[0]).intern())
                    .append(utility.toHexString(this.mTmc).replaceFirst(stripPattern, "")).append(separator).toString();
        }
        byte[] mTmv = this.mTmv;
        if (mTmv != null && mTmv.length > 0) {
            StringBuilder builder = new StringBuilder().append(identity);
            int makeMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, 0);
            byte shift = (byte) (165 - AndroidCharacter.getMirror('0'));
            Object[] labelOut = new Object[1];
            decryptTable("", 8 - makeMeasureSpec, shift, labelOut);
            identity = builder.append(((String) labelOut[0]).intern())
                    .append(utility.toHexString(this.mTmv).replaceFirst(stripPattern, "")).append(separator).toString();
        }
        // The section string is always appended, so it separates the two field groups even when
        // every field is null.
        StringBuilder sectionBuilder = new StringBuilder().append(identity);
        int gidForName = android.os.Process.getGidForName("");
        byte sectionShift = (byte) (39 - View.resolveSize(0, 0));
        Object[] sectionOut = new Object[1];
        decryptTable("", gidForName + 19, sectionShift, sectionOut);
        String command = sectionBuilder.append(((String) sectionOut[0]).intern()).toString();
        byte[] mCmd = this.mCmd;
        if (mCmd != null && mCmd.length > 0) {
            StringBuilder builder = new StringBuilder().append(command);
            int myPid = android.os.Process.myPid();
            long packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0);
            byte shift = (byte) ((packedPositionForChild < 0L ? -1 : packedPositionForChild == 0L ? 0 : 1) + 123);
            Object[] labelOut = new Object[1];
            decryptTable("", 8 - (myPid >> 22), shift, labelOut);
            command = builder.append(((String) labelOut[0]).intern())
                    .append(utility.toHexString(this.mCmd).replaceFirst(stripPattern, "")).append(separator).toString();
        }
        byte[] mFileNo = this.mFileNo;
        if (mFileNo != null && mFileNo.length > 0) {
            StringBuilder builder = new StringBuilder().append(command);
            long currentThreadTimeMillis = SystemClock.currentThreadTimeMillis();
            float minVolume = AudioTrack.getMinVolume();
            byte shift = (byte) ((minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1) + 1);
            Object[] labelOut = new Object[1];
            decryptTable("",
                    12 - (currentThreadTimeMillis < -1L ? -1 : currentThreadTimeMillis == -1L ? 0 : 1), shift,
                    labelOut);
            command = builder.append(((String) labelOut[0]).intern())
                    .append(utility.toHexString(this.mFileNo).replaceFirst(stripPattern, "")).append(separator)
                    .toString();
        }
        byte[] mOffset = this.mOffset;
        if (mOffset != null) {
            // A non-null mOffset throws ArithmeticException when flowCounter + 69 is even, even if
            // the array is empty.
            int sum = flowCounter + 69;
            flowPhase = sum % 128;
            if (sum % 2 == 0) {
                int length = mOffset.length;
                throw new ArithmeticException();
            }
            if (mOffset.length > 0) {
                StringBuilder builder = new StringBuilder().append(command);
                int indexOf = TextUtils.indexOf("", "");
                Object[] labelOut = new Object[1];
                decryptPairs("", 11 - indexOf, labelOut);
                command = builder.append(((String) labelOut[0]).intern())
                        .append(utility.toHexString(this.mOffset).replaceFirst(stripPattern, "")).append(separator)
                        .toString();
            }
        }
        byte[] mLength = this.mLength;
        if (mLength != null && mLength.length > 0) {
            StringBuilder builder = new StringBuilder().append(command);
            int myPid = android.os.Process.myPid();
            byte shift = (byte) ((ViewConfiguration.getScrollBarSize() >> 8) + 90);
            Object[] labelOut = new Object[1];
            decryptTable("", 11 - (myPid >> 22), shift, labelOut);
            command = builder.append(((String) labelOut[0]).intern())
                    .append(utility.toHexString(this.mLength).replaceFirst(stripPattern, "")).append(separator)
                    .toString();
        }
        byte[] mData = this.mData;
        if (mData != null && mData.length > 0) {
            StringBuilder builder = new StringBuilder().append(command);
            int normalizeMetaState = KeyEvent.normalizeMetaState(0);
            Object[] labelOut = new Object[1];
            decryptPairs("", normalizeMetaState + 9, labelOut);
            // The data field is the only one followed by a decoded suffix instead of separator.
            StringBuilder dataBuilder = builder.append(((String) labelOut[0]).intern())
                    .append(utility.toHexString(this.mData).replaceFirst(stripPattern, ""));
            // Color.green(0) is 0, so the suffix is decoded with length 1.
            int green = Color.green(0);
            byte shift = (byte) AndroidCharacter.getMirror('0');
            Object[] suffixOut = new Object[1];
            decryptTable("", green + 1, shift, suffixOut);
            command = dataBuilder.append(((String) suffixOut[0]).intern()).toString();
        }
        StringBuilder closingBuilder = new StringBuilder().append(command);
        // Color.blue(0) is 0, so the closing string is decoded with length 2.
        int blue = Color.blue(0);
        Object[] closingOut = new Object[1];
        decryptPairs("", blue + 2, closingOut);
        String closed = closingBuilder.append(((String) closingOut[0]).intern()).toString();
        StringBuilder finalBuilder = new StringBuilder().append(closed);
        long zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout();
        Object[] endOut = new Object[1];
        // The last length is the sign of the zoom controls timeout: -1, 0 or 1.
        decryptPairs("", zoomControlsTimeout < 0L ? -1 : zoomControlsTimeout == 0L ? 0 : 1, endOut);
        return finalBuilder.append(((String) endOut[0]).intern()).toString();
    }
}
