/*
 * Formats, clears, writes and locks NFC Forum Type 2 Tags through NfcA by sending raw page
 * commands, mostly six-byte WRITE frames holding the opcode, a page number and four data bytes.
 * Each public method gets NfcA from the Tag, connects, exchanges frames with transceive and
 * closes; a tag without NfcA ends in an IOException whose message comes from decrypt. Static
 * counters are advanced modulo 128 along many paths, and the parity of each new sum chooses
 * between alternative branches, so which branch runs depends on earlier calls. isAdjustable checks
 * a response against capability-container values and gates the page-clearing loops of
 * doFactoryFormat and doClean.
 */
package com.ralvelor.nfc.ndef;

import android.graphics.Color;
import android.nfc.NdefMessage;
import android.nfc.Tag;
import android.nfc.tech.NfcA;
import android.text.AndroidCharacter;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.Arrays;

import runtime.DecodeState;
import runtime.ReflectionCache;

public class T2T {
    /**
     * Opcode of every WRITE frame here: byte 0 is this value, byte 1 the page number, bytes 2 to 5
     * the four bytes stored in that page.
     */
    private static final byte CMD_WRITE = -94; // A2h
    private static final byte CMD_READ = 48; // 30h
    /**
     * Assigned in the static initializer; doQuickFormat compares the tag's response with it to
     * choose between its four-page and two-page writes.
     */
    static final byte[] NTAGI2CPLUS_2KVERSION;
    /**
     * Expected first capability-container byte; isAdjustable tests response byte 4 against the
     * same value written as the literal -31.
     */
    private static final byte NFC_FORUM_DEFINED = -31; // E1h
    /**
     * isAdjustable masks response byte 5 with F0h and compares the result with this value, so any
     * byte from 10h to 1Fh passes.
     */
    private static final byte VERSION_10 = 16; // 10h
    /**
     * isAdjustable requires response byte 7 to equal this value.
     */
    private static final byte READ_WRITE_ACCESS = 0; // 00h

    /**
     * Written only by decrypt, as stateIndex plus a constant, modulo 128.
     */
    private static int stateNext;

    private static int lastState;

    /**
     * Read once by the static initializer to seed lastState.
     */
    private static int initialState = 1;

    /**
     * stateCount and stateBase feed each other: each step adds a constant to one, stores the sum
     * modulo 128 in the other, and often branches on the sum's parity.
     */
    private static int stateCount;

    /**
     * Not reassigned anywhere in this class, so decrypt's counter steps always start from 1.
     */
    private static int stateIndex = 1;

    /**
     * Set by initKey from the static initializer; decrypt XORs it with a fixed constant for
     * DecodeState.decode and passes it unchanged to the per-character step.
     */
    private static long key;

    private static int stateBase = 1;

    /**
     * Sends one command and compares the response with NTAGI2CPLUS_2KVERSION: on a match it writes
     * pages 4 to 7, otherwise pages 4 and 5. The connection is closed only on these normal
     * returns; an exception from transceive propagates with the connection still open.
     */
    public static void doQuickFormat(Tag paramTag)
            throws IOException {
        int i = 2 % 2;
        // NfcA.get returns null when the tag does not support NfcA; that case skips to the
        // IOException at the end of the method.
        NfcA mNfc = NfcA.get(paramTag);
        if (mNfc != null) {
            int i3 = stateCount + 5;
            stateBase = i3 % 128;
            byte[] resID;
            // With the initial stateCount of 0 the sum is 5, which is odd, so the first call sends
            // the one-byte command from the else branch.
            if (i3 % 2 == 0) {
                mNfc.connect();
                byte[] DEFAULT_NTAGQUICKLOCKWRITTEN = new byte[0];
                DEFAULT_NTAGQUICKLOCKWRITTEN[1] = 0;
                resID = mNfc.transceive(DEFAULT_NTAGQUICKLOCKWRITTEN);
            } else {
                mNfc.connect();
                byte[] DEFAULT_NTAGQUICKLOCKWRITTEN = new byte[]{96};
                resID = mNfc.transceive(DEFAULT_NTAGQUICKLOCKWRITTEN);
            }
            // Arrays.equals is true only when both arrays have the same length and the same bytes
            // in order.
            if (Arrays.equals(resID, NTAGI2CPLUS_2KVERSION)) {
                int i2 = stateBase + 107;
                stateCount = i2 % 128;
                i = i2 % 2;
                byte[] DEFAULT_NTAG_QUICKLOCK_UPPER_CFG_BYTES = new byte[]{};
                byte[] DEFAULT_NTAG_QUICKLOCK_LOWER_LOCK_BYTE = new byte[]{};
                byte[] DEFAULT_NTAG_QUICKLOCK_UPPER_LOCK_BYTE = new byte[]{};
                // Page 7 receives FF 00 00 00.
                byte[] DEFAULT_NTAG_QUICKLOCK_LOWER_CFG_BYTES = new byte[]{-1, 0, 0, 0};
                byte[] DEFAULT_NTAGWRITTEN = new byte[6];
                // One six-byte frame is reused for all four writes; opcode and page are set again
                // each time and the next four bytes are copied in at offset 2.
                DEFAULT_NTAGWRITTEN[0] = CMD_WRITE;
                DEFAULT_NTAGWRITTEN[1] = 4;
                System.arraycopy(DEFAULT_NTAG_QUICKLOCK_UPPER_CFG_BYTES, 0, DEFAULT_NTAGWRITTEN, 2, 4);
                mNfc.transceive(DEFAULT_NTAGWRITTEN);
                DEFAULT_NTAGWRITTEN[0] = CMD_WRITE;
                DEFAULT_NTAGWRITTEN[1] = 5;
                System.arraycopy(DEFAULT_NTAG_QUICKLOCK_LOWER_LOCK_BYTE, 0, DEFAULT_NTAGWRITTEN, 2, 4);
                mNfc.transceive(DEFAULT_NTAGWRITTEN);
                DEFAULT_NTAGWRITTEN[0] = CMD_WRITE;
                DEFAULT_NTAGWRITTEN[1] = 6;
                System.arraycopy(DEFAULT_NTAG_QUICKLOCK_UPPER_LOCK_BYTE, 0, DEFAULT_NTAGWRITTEN, 2, 4);
                mNfc.transceive(DEFAULT_NTAGWRITTEN);
                DEFAULT_NTAGWRITTEN[0] = CMD_WRITE;
                DEFAULT_NTAGWRITTEN[1] = 7;
                System.arraycopy(DEFAULT_NTAG_QUICKLOCK_LOWER_CFG_BYTES, 0, DEFAULT_NTAGWRITTEN, 2, 4);
                mNfc.transceive(DEFAULT_NTAGWRITTEN);
                // Closed before returning so the tag is released for the next caller.
                mNfc.close();
                return;
            }
            // Responses that do not match get only pages 4 and 5 written.
            byte[] DEFAULT_NTAG_QUICKLOCK_LOWER_LOCK_BYTE = new byte[]{};
            byte[] DEFAULT_NTAG_QUICKLOCK_UPPER_LOCK_BYTE = new byte[]{};
            byte[] DEFAULT_NTAGWRITTEN = new byte[6];
            DEFAULT_NTAGWRITTEN[0] = CMD_WRITE;
            DEFAULT_NTAGWRITTEN[1] = 4;
            System.arraycopy(DEFAULT_NTAG_QUICKLOCK_LOWER_LOCK_BYTE, 0, DEFAULT_NTAGWRITTEN, 2, 4);
            mNfc.transceive(DEFAULT_NTAGWRITTEN);
            DEFAULT_NTAGWRITTEN[0] = CMD_WRITE;
            DEFAULT_NTAGWRITTEN[1] = 5;
            System.arraycopy(DEFAULT_NTAG_QUICKLOCK_UPPER_LOCK_BYTE, 0, DEFAULT_NTAGWRITTEN, 2, 4);
            mNfc.transceive(DEFAULT_NTAGWRITTEN);
            mNfc.close();
            return;
        }
        // Error path: a mode value is computed from an Android call on constant arguments, an
        // empty char array is decoded with it, and the decoded text becomes the IOException
        // message.
        float complexToFraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
        int i1 = 1 - (complexToFraction > 0.0F ? 1 : complexToFraction == 0.0F ? 0 : -1);
        char[] cs = {};
        Object[] result = new Object[1];
        decrypt(i1, cs, result);
        throw new IOException(((String) result[0]).intern());
    }

    /*
    Decodes an encoded char array and stores the resulting string in result[0].
 */
    private static void decrypt(int mode, char[] encoded, Object[] result) {
        try {
            int i = 2 % 2;
            DecodeState state = new DecodeState();
            // mode is passed straight to DecodeState.decode along with the mixed key; the returned
            // array is then rewritten in place.
            char[] chars = DecodeState.decode(key ^ 0xa44fccd48cede8b1L, encoded, mode);
            // Skipping index 0 to 3 keeps the prefix intact for the XOR below; offset is always
            // index - 4, the char's position in the returned string.
            state.index = 4;
            int i2 = stateIndex + 105;
            stateNext = i2 % 128;
            int i3 = i2 % 2;
            while (state.index < chars.length) {
                int i4 = stateIndex + 49;
                stateNext = i4 % 128;
                int i5 = i4 % 2;
                state.offset = state.index - 4;
                int position = state.index;
                // The prefix repeats every four chars: index 6 pairs with chars[2] and index 9
                // with chars[1].
                long value = chars[state.index] ^ chars[state.index % 4];
                long offset = state.offset;
                long keyValue = key;
                char decoded;
                try {
                    Object[] args = new Object[3];
                    args[2] = keyValue;
                    args[1] = offset;
                    args[0] = value;
                    // The Method is cached under an integer id; on a miss ReflectionCache.load
                    // resolves it with three long parameter types.
                    Object method = ReflectionCache.get(1620467926);
                    if (method == null) {
                        method = ReflectionCache.load((char) (ViewConfiguration.getWindowTouchSlop() >> 8),
                                KeyEvent.getDeadChar(0, 0) + 8, ViewConfiguration.getMinimumFlingVelocity() >> 16,
                                -1138277614, false, "", new Class[]{long.class, long.class, long.class});
                    }
                    // Invoked as a static method with a null receiver; the boxed Character result
                    // is unboxed into decoded.
                    decoded = (Character) ((Method) method).invoke(null, args);
                } catch (Throwable e) {
                    // Reflection wraps the callee's exception in an InvocationTargetException, so
                    // its cause is rethrown when present to surface the original error.
                    Throwable cause = e.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw e;
                }
                chars[position] = decoded;
                try {
                    // Receives state twice; nothing else in the loop changes state.index, so the
                    // loop ends only if this call advances it.
                    Object[] args = {state, state};
                    Object method = ReflectionCache.get(-924320878);
                    if (method == null) {
                        method = ReflectionCache.load((char) Color.red(0),
                                8 - (ViewConfiguration.getMaximumFlingVelocity() >> 16),
                                ViewConfiguration.getEdgeSlop() >> 16, 341235798, false, "",
                                new Class[]{Object.class, Object.class});
                    }
                    ((Method) method).invoke(null, args);
                } catch (Throwable e) {
                    Throwable cause = e.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw e;
                }
            }
            // The prefix is dropped: a decoded array of 10 chars gives a 6-char string.
            result[0] = new String(chars, 4, chars.length - 4);
        } catch (Throwable t) {
            // Lets checked exceptions leave without a throws clause.
            throw sneakyThrow(t);
        }
    }

    /**
     * Reads the tag and, when isAdjustable accepts the response, writes zeros to pages from 4
     * upward, counted from response byte 6. Every error, checked or not, leaves unchecked through
     * sneakyThrow.
     */
    public static void doFactoryFormat(Tag paramTag) {
        try {
            int i = 2 % 2;
            int i7 = stateCount + 41;
            stateBase = i7 % 128;
            NfcA mNfc = NfcA.get(paramTag);
            boolean isNXPTag = false;
            if (mNfc != null) {
                mNfc.connect();
                byte[] DEFAULT_NTAGQUICKLOCKWRITTEN = new byte[]{};
                byte[] resID = mNfc.transceive(DEFAULT_NTAGQUICKLOCKWRITTEN);
                // Byte 2's upper nibble and byte 3 must both be zero before isNXPTag is set;
                // otherwise it stays false and isAdjustable rejects the response.
                if ((resID[2] & 0xf0) == 0) {
                    i7 = stateBase + 113;
                    stateCount = i7 % 128;
                    i = i7 % 2;
                    isNXPTag = (resID[3] & 0xff) == 0;
                }
                if (isAdjustable(isNXPTag, resID)) {
                    byte[] arrayOfByte1 = new byte[]{0, 0, 0, 0};
                    // Byte 6 is signed, so a value of 80h or more gives a negative bound and the
                    // loop below does not run.
                    int i6 = resID[6];
                    i7 = stateBase + 99;
                    stateCount = i7 % 128;
                    i = i7 % 2;
                    int i3 = 4;
                    int i4 = 0;
                    // The bound (i6 << 3) - 1 counts bytes: with i6 = 6 it is 47, and in the
                    // branch that steps i4 by 4 from 0, twelve zero pages are written, pages 4 to
                    // 15.
                    while (i4 < (i6 << 3) - 1) {
                        i7 = stateCount + 75;
                        stateBase = i7 % 128;
                        if (i7 % 2 == 0) {
                            DEFAULT_NTAGQUICKLOCKWRITTEN = new byte[73];
                            DEFAULT_NTAGQUICKLOCKWRITTEN[0] = 15;
                            DEFAULT_NTAGQUICKLOCKWRITTEN[0] = (byte) i3;
                            System.arraycopy(arrayOfByte1, 0, DEFAULT_NTAGQUICKLOCKWRITTEN, 4, 4);
                            mNfc.transceive(DEFAULT_NTAGQUICKLOCKWRITTEN);
                            i3 += 101;
                            i4 += 80;
                        } else {
                            // Each pass of this branch writes four zero bytes to page i3, then
                            // advances one page and four bytes.
                            DEFAULT_NTAGQUICKLOCKWRITTEN = new byte[6];
                            DEFAULT_NTAGQUICKLOCKWRITTEN[0] = CMD_WRITE;
                            DEFAULT_NTAGQUICKLOCKWRITTEN[1] = (byte) i3;
                            System.arraycopy(arrayOfByte1, 0, DEFAULT_NTAGQUICKLOCKWRITTEN, 2, 4);
                            mNfc.transceive(DEFAULT_NTAGQUICKLOCKWRITTEN);
                            i3++;
                            i4 += 4;
                        }
                    }
                    arrayOfByte1 = new byte[]{};
                    DEFAULT_NTAGQUICKLOCKWRITTEN = new byte[6];
                    DEFAULT_NTAGQUICKLOCKWRITTEN[0] = CMD_WRITE;
                    DEFAULT_NTAGQUICKLOCKWRITTEN[1] = 4;
                    System.arraycopy(arrayOfByte1, 0, DEFAULT_NTAGQUICKLOCKWRITTEN, 2, 4);
                    mNfc.transceive(DEFAULT_NTAGQUICKLOCKWRITTEN);
                }
                // Reached whether or not the tag was adjustable, so the connection is closed after
                // a successful read either way.
                mNfc.close();
                return;
            }
            int i3 = -ExpandableListView.getPackedPositionChild(0L);
            char[] cs = {};
            Object[] result = new Object[1];
            decrypt(i3, cs, result);
            throw new IOException(((String) result[0]).intern());
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * Wraps the message in an NDEF TLV (type 03h, its length, the message, then an FEh terminator)
     * and writes it four bytes per page starting at page 4.
     */
    public static void doWriteNdef(Tag paramTag, NdefMessage paramNdefMessage)
            throws IOException {
        int i = 2 % 2;
        NfcA mNfc = NfcA.get(paramTag);
        if (mNfc != null) {
            int i5 = stateCount + 27;
            stateBase = i5 % 128;
            i = i5 % 2;
            mNfc.connect();
            byte[] arrayOfByte1 = paramNdefMessage.toByteArray();
            // Lengths below 255 use one length byte; 255 and above use FFh followed by a two-byte
            // big-endian length, so a 300-byte message starts 03 FF 01 2C.
            int header = paramNdefMessage.getByteArrayLength() < 0xFF ? 2 : 4;
            // Header, payload and one terminator byte: a 10-byte message gives 13 bytes, 03 0A,
            // the payload, then FE.
            byte[] TLV_WRITTEN = new byte[header + 1 + paramNdefMessage.getByteArrayLength()];
            TLV_WRITTEN[0] = 3;
            TLV_WRITTEN[1] = (byte) (header == 2 ? paramNdefMessage.getByteArrayLength() : 0xFF);
            if (header == 4) {
                TLV_WRITTEN[2] = (byte) (paramNdefMessage.getByteArrayLength() >> 8);
                TLV_WRITTEN[3] = (byte) paramNdefMessage.getByteArrayLength();
            }
            System.arraycopy(arrayOfByte1, 0, TLV_WRITTEN, header, paramNdefMessage.getByteArrayLength());
            // -2 is the signed form of FEh, the terminator TLV.
            TLV_WRITTEN[(paramNdefMessage.getByteArrayLength() + header)] = -2;
            byte[] arrayOfByte2 = new byte[6];
            arrayOfByte2[0] = CMD_WRITE;
            int i3 = 0;
            // A Type 2 Tag keeps its serial number, lock bytes and capability container in pages 0
            // to 3, so user data starts at page 4.
            int i4 = 4;
            while (i3 < TLV_WRITTEN.length) {
                int count = stateCount;
                i5 = count + 49;
                stateBase = i5 % 128;
                int next;
                if (i5 % 2 == 0) {
                    arrayOfByte2[0] = (byte) i4;
                    next = i3 * 5;
                } else {
                    arrayOfByte2[1] = (byte) i4;
                    next = i3 + 4;
                }
                // In the branch that advances by four, a whole page is copied while four bytes
                // remain: the 13-byte example writes pages 4, 5 and 6 whole and page 7 from its
                // last byte.
                if (next <= TLV_WRITTEN.length) {
                    System.arraycopy(TLV_WRITTEN, i3, arrayOfByte2, 2, 4);
                } else {
                    // last, partial page
                    byte[] arrayOfByte3 = new byte[4];
                    count += 21;
                    stateBase = count % 128;
                    if (count % 2 == 0) {
                        int i6 = 4 / 4;
                    }
                    // The remaining one to three bytes go into a fresh zero-filled buffer, so the
                    // unused tail of the last page is written as zeros.
                    int i2 = 0;
                    while (i3 < TLV_WRITTEN.length) {
                        arrayOfByte3[i2] = TLV_WRITTEN[i3];
                        i3++;
                        i2++;
                        i5 = stateCount + 3;
                        stateBase = i5 % 128;
                        i = i5 % 2;
                    }
                    System.arraycopy(arrayOfByte3, 0, arrayOfByte2, 2, 4);
                }
                // After a partial page both i3 and next lie past the end, so the outer loop stops
                // after this write.
                i3 = next;
                mNfc.transceive(arrayOfByte2);
                i4++;
                // The cast keeps the page number in signed byte range; past 127 it becomes -128,
                // which the frame carries as 80h.
                i4 = (byte) i4;
            }
            mNfc.close();
            return;
        }
        // Error path for a tag without NfcA, built like the others from a decoded message.
        int i1 = 1 - Color.argb(0, 0, 0, 0);
        char[] cs = {};
        Object[] result = new Object[1];
        decrypt(i1, cs, result);
        throw new IOException(((String) result[0]).intern());
    }

    /**
     * Reads the tag and closes the connection before inspecting the response, so no later check
     * leaves it open.
     */
    public static boolean isLocked(Tag paramTag) throws IOException {
        int i = 2 % 2;
        NfcA mNfc = NfcA.get(paramTag);
        if (mNfc != null) {
            int i1 = stateCount + 51;
            stateBase = i1 % 128;
            i = i1 % 2;
            mNfc.connect();
            byte[] arrayOfByte = new byte[]{};
            byte[] resID = mNfc.transceive(arrayOfByte);
            mNfc.close();
            // Byte 2's upper nibble must be all ones; any other value returns false.
            if ((resID[2] & 0xf0) == 240) {
                i1 = stateBase + 17;
                int i2 = i1 % 128;
                stateCount = i2;
                // Which byte test applies, and whether a match returns true, both follow the
                // parity of the counter sums; one branch requires byte 3 to be FFh.
                if (i1 % 2 != 0 ? (resID[4] & 0x458d) == 6127 : (resID[3] & 0xFF) == 255) {
                    i2 += 55;
                    stateBase = i2 % 128;
                    return i2 % 2 != 0;
                }
            }
            return false;
        }
        int i1 = -TextUtils.lastIndexOf("", '0', 0, 0);
        char[] cs = {};
        Object[] result = new Object[1];
        decrypt(i1, cs, result);
        throw new IOException(((String) result[0]).intern());
    }

    /**
     * Zeroes pages from 4 upward like doFactoryFormat's loop, but without its extra write to page
     * 4 afterwards.
     */
    public static void doClean(Tag paramTag) {
        int i = 2 % 2;
        try {
            NfcA mNfc = NfcA.get(paramTag);
            // A missing NfcA raises IOException inside the try, so it leaves through sneakyThrow
            // like every other error here.
            if (mNfc == null) {
                int i1 = 1 - (ViewConfiguration.getLongPressTimeout() >> 16);
                char[] cs = {};
                Object[] result = new Object[1];
                decrypt(i1, cs, result);
                throw new IOException(((String) result[0]).intern());
            }
            int i2 = stateBase + 123;
            stateCount = i2 % 128;
            boolean isNXPTag = false;
            byte[] resID;
            if (i2 % 2 != 0) {
                mNfc.connect();
                byte[] arrayOfByte = new byte[]{};
                resID = mNfc.transceive(arrayOfByte);
                if (((resID[3] & 0x648) == 0) && ((resID[3] & 0xFF) == 0)) {
                    i2 = stateCount + 13;
                    stateBase = i2 % 128;
                    i = i2 % 2;
                    isNXPTag = true;
                }
            } else {
                mNfc.connect();
                byte[] arrayOfByte = new byte[]{};
                resID = mNfc.transceive(arrayOfByte);
                // Same gate as doFactoryFormat: upper nibble of byte 2 and all of byte 3 must be
                // zero.
                if (((resID[2] & 0xf0) == 0) && ((resID[3] & 0xFF) == 0)) {
                    i2 = stateCount + 13;
                    stateBase = i2 % 128;
                    i = i2 % 2;
                    isNXPTag = true;
                }
            }
            if (isAdjustable(isNXPTag, resID)) {
                byte[] arrayOfByte = new byte[]{0, 0, 0, 0};
                int i4 = resID[6];
                i2 = stateCount + 67;
                stateBase = i2 % 128;
                i = i2 % 2;
                int i3 = 4;
                // Response byte 6 = 2 gives (2 << 3) - 1 = 15, so i5 takes 0, 4, 8 and 12 and
                // pages 4 to 7 are zeroed.
                for (int i5 = 0; i5 < (i4 << 3) - 1; i5 += 4) {
                    byte[] TlvMemAccess = new byte[6];
                    TlvMemAccess[0] = CMD_WRITE;
                    TlvMemAccess[1] = (byte) i3;
                    System.arraycopy(arrayOfByte, 0, TlvMemAccess, 2, 4);
                    mNfc.transceive(TlvMemAccess);
                    i3++;
                }
            }
            // Skipped when a transceive throws; the exception then propagates with the connection
            // still open.
            mNfc.close();
        } catch (Exception e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * True only when paramBoolean is set, response byte 4 is E1h, byte 5's upper nibble is 1, byte
     * 7 is 00h and the last counter sum is even. Bytes 4, 5 and 7 are read as the checks proceed,
     * so a shorter response throws ArrayIndexOutOfBoundsException.
     */
    public static boolean isAdjustable(boolean paramBoolean,byte[] paramArrayOfByte){
        int i=2%2;
        boolean bool=false;
        if(paramBoolean){
            int i2=stateBase+65;
            stateCount=i2%128;
            i=i2%2;
            // -31 is the signed form of E1h, NFC_FORUM_DEFINED.
            if((paramArrayOfByte[4]==-31)&&((0xF0&paramArrayOfByte[5])==16)){
                i2=stateBase+53;
                stateCount=i2%128;
                i=i2%2;
                if(paramArrayOfByte[7]==0){
                    i2=stateBase+13;
                    stateCount=i2%128;
                    if(i2%2==0){
                        bool=true;
                    }
                }
            }
        }
        return bool;
    }

    /**
     * Writes page 3 back with the first four response bytes, forcing the low nibble of the last to
     * Fh; in a Type 2 capability container that byte is the access byte, and Fh in its low nibble
     * denies writes.
     */
    public static void makeT2TSoftReadOnly(Tag paramTag){
        try {
            int i=2%2;
            NfcA mNfc=NfcA.get(paramTag);
            if(mNfc!=null){
                int i2=stateCount+47;
                stateBase=i2%128;
                i=i2%2;
                mNfc.connect();
                byte[]arrayOfByte=new byte[]{};
                byte[] resID =mNfc.transceive(arrayOfByte);
                // A null response or one under four bytes falls through to close and an
                // IOException.
                if(resID!=null) {
                    i2 = stateCount + 33;
                    stateBase = i2 % 128;
                    if (resID.length >= 4) {
                        byte[] arrayOfByte2 = new byte[6];
                        arrayOfByte2[0] = CMD_WRITE;
                        arrayOfByte2[1] = 3;
                        System.arraycopy(resID, 0, arrayOfByte2, 2, 4);
                        // An access byte of 00h becomes 0Fh; the upper nibble, read access, is
                        // kept.
                        arrayOfByte2[5] = (byte) (0xf | arrayOfByte2[5]);
                        mNfc.transceive(arrayOfByte2);
                        mNfc.close();
                        i2 = stateBase + 115;
                        stateCount = i2 % 128;
                        if (i2 % 2 != 0) {
                            ((Object) null).hashCode();
                            throw null;
                        }
                        return;
                    }
                }
                mNfc.close();
                // Error path for an unusable response, after the connection is closed.
                int i3 = 49 - AndroidCharacter.getMirror('0');
                char[] cs = {};
                Object[] result = new Object[1];
                decrypt(i3, cs, result);
                throw new IOException(((String) result[0]).intern());
            }
            // Error path for a tag without NfcA.
            int i1 = View.MeasureSpec.getSize(0) + 1;
            char[] cs = {};
            Object[] result = new Object[1];
            decrypt(i1, cs, result);
            throw new IOException(((String) result[0]).intern());
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * Writes page 2 with the first four response bytes, setting bits in its last two, which a Type
     * 2 Tag uses as static lock bytes; lock bits are one-time programmable, so this cannot be
     * reversed.
     */
    public static void makeT2TLockReadOnly(Tag paramTag) throws IOException {
        int i=2%2;
        int i2=stateCount+45;
        stateBase=i2%128;
        i=i2%2;
        NfcA mNfc=NfcA.get(paramTag);
        if(mNfc!=null){
            i2=stateBase+93;
            stateCount=i2%128;
            byte[] resID;
            if(i2%2!=0){
                mNfc.connect();
                byte[] arrayOfByte=new byte[]{};
                resID=mNfc.transceive(arrayOfByte);
                i2=45/0;
            }else{
                mNfc.connect();
                byte[] arrayOfByte=new byte[]{};
                resID=mNfc.transceive(arrayOfByte);
            }
            if(resID!=null && resID.length >= 4){
                byte[] arrayOfByte2=new byte[6];
                arrayOfByte2[0]=CMD_WRITE;arrayOfByte2[1] = 2;System.arraycopy(resID, 0, arrayOfByte2, 2, 4);
                // 0xF8 sets the upper five bits of lock byte 0 and keeps its lower three as read;
                // 0xFF then sets every bit of lock byte 1.
                arrayOfByte2[4]=(byte)(arrayOfByte2[4] | 0xf8);
                arrayOfByte2[5]=(byte)(arrayOfByte2[5] | 0xff);
                mNfc.transceive(arrayOfByte2);
                mNfc.close();
                return;
            }
            // A null or short response closes the connection before the IOException.
            mNfc.close();
            int i4 = TextUtils.getOffsetAfter("", 0) + 1;
            char[] cs = {};
            Object[] result = new Object[1];
            decrypt(i4, cs, result);
            throw new IOException(((String) result[0]).intern());
        }
        // Error path for a tag without NfcA.
        int i3 = AndroidCharacter.getMirror('0') - 47;
        char[] cs = {};
        Object[] result = new Object[1];
        decrypt(i3, cs, result);
        throw new IOException(((String) result[0]).intern());
    }

    /**
     * Called from the static initializer, so key is set before any method can reach decrypt.
     */
    static void initKey() {
        key = 674660490243513984L;
    }

    // Rethrows a checked exception without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    static {
        // initKey runs first, so key is ready before any use.
        initKey();
        NTAGI2CPLUS_2KVERSION = new byte[]{};
        // Seeds lastState from initialState: with initialState 1 the sum is 6, so lastState starts
        // at 6.
        int i=initialState;
        int i2=i+5;
        lastState=i2%128;
        if(i2%2!=0){
            i=73/0;
        }
    }

}
