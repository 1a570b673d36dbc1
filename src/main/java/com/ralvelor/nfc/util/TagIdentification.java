/*
 * Identifies the type and maker of an NFC tag from the Android technologies its Tag exposes, its
 * UID bytes, its NfcA SAK value and, for ISO-DEP tags, replies to native commands. Each public
 * check gets technology handles through the static get methods, probes them and returns a boolean.
 * Failures are logged under TAG with a message decoded at run time, and most checks then return
 * false. Native commands pass through isoWrap, transceive and isoUnwrap, and framedIsoDepCmd keeps
 * asking for frames while the status says more data follows. Static setup must run initKeys before
 * any decodeString or decodeChars call, because both read the values it sets.
 */
package com.ralvelor.nfc.util;

import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.media.AudioTrack;
import android.nfc.Tag;
import android.nfc.tech.IsoDep;
import android.nfc.tech.MifareClassic;
import android.nfc.tech.MifareUltralight;
import android.nfc.tech.Ndef;
import android.nfc.tech.NfcA;
import android.nfc.tech.NfcB;
import android.nfc.tech.NfcF;
import android.nfc.tech.NfcV;
import android.os.SystemClock;
import android.text.AndroidCharacter;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import java.io.IOException;
import java.lang.reflect.Method;

import decoder.ByteDecodeState;
import decoder.CharDecodeState;
import decoder.MethodCache;

/**
 * Holds only static fields and static methods. The shared counters below are rewritten by most
 * calls, so some branch choices depend on how many calls ran before.
 */
public class TagIdentification {

    /**
     * Updated modulo 128 inside decodeString and decodeChars; the parity of sums built on it
     * selects between paths in those loops.
     */
    private static int guardCounterA;
    private static int guardCounterB = 1;
    /**
     * Command byte that asks the card for the next frame of a reply. framedIsoDepCmd wraps it once
     * and resends the same array for every follow-up frame.
     */
    private static final byte CMD_ADDITIONAL_FRAME = (byte) 175;
    /**
     * Single native command byte that getDesfireVersion passes to framedIsoDepCmd.
     */
    private static final byte CMD_GET_VERSION = (byte) 96;
    /**
     * Set by initKeys; decodeString mixes a value derived from it into its length index and its
     * start offset.
     */
    private static int keyOffset;
    /**
     * Set by initKeys. When it is non-null, decodeString reads its encoded elements from here
     * instead of from encodedShorts.
     */
    private static byte[] encodedBytes;
    /**
     * Rewritten modulo 128 by most public checks together with stateCounterA; several methods
     * branch on the parity of sums built from them.
     */
    private static int stateCounterB;
    /**
     * Status byte meaning more data follows. framedIsoDepCmd loops while the unwrapped reply
     * starts with it; it equals 0xAF, the byte isUltraLightC looks for.
     */
    private static final byte RESP_ADDITIONAL_FRAME = (byte) 175;
    /**
     * Status that isoUnwrap makes up when a reply is null, too short or lacks RESP_ISO_SW1, so
     * callers always get at least one status byte.
     */
    private static final byte RESP_COMMAND_ABORTED = (byte) 202;
    /**
     * Byte that must sit second-to-last in a wrapped reply for isoUnwrap to treat the reply as a
     * native response.
     */
    private static final byte RESP_ISO_SW1 = (byte) 145;
    /**
     * Source array for decodeChars, indexed from that method's start argument.
     */
    private static char[] encodedChars;
    /**
     * Passed with the item argument to the cached method that yields decodeString's length, and
     * added into a length read from the encoded arrays.
     */
    private static int lengthKey;
    /**
     * Read by decodeString only when encodedBytes is null; initKeys leaves it unassigned.
     */
    private static short[] encodedShorts;
    /**
     * Passed to the cached method that seeds decodeString's builder with its first char.
     */
    private static int builderSeed;
    /**
     * Third argument of the per-position transform in decodeChars, alongside the position and the
     * key char.
     */
    private static long charSeed;
    /**
     * Log tag for every Log.e call in this class, assigned once in the static initializer from
     * decodeString.
     */
    private static final String TAG;
    private static int stateCounterA;

    static {
        stateCounterA = 1;
        // initKeys must run before the decodeString call below, because decodeString reads
        // keyOffset, lengthKey, builderSeed and encodedBytes, which initKeys sets.
        initKeys();
        // Each decodeString argument is a literal adjusted by a platform call on fixed input.
        int i = -25 - MotionEvent.axisFromString("");
        short s = (short) ExpandableListView.getPackedPositionType(0L);
        int i1 = 540322798 + Color.red(0);
        long elapsedRealtime = SystemClock.elapsedRealtime();
        int i2 = 161905044 - (elapsedRealtime < 0L ? -1 : elapsedRealtime == 0L ? 0 : 1);
        byte b = (byte) View.MeasureSpec.getMode(0);
        Object[] os = new Object[1];
        decodeString(i, s, i1, i2, b, os);
        // intern() returns the canonical instance of the decoded text, and TAG keeps that instance
        // for the life of the class.
        TAG = ((String) os[0]).intern();
        int i3 = stateCounterB + 105;
        stateCounterA = i3 % 128;
        int i4 = i3 % 2;
    }

    /**
     * Sends an empty byte array over an IsoDep the caller has already connected and returns the
     * raw reply, status word included. isNxpProduct reads the last two bytes of that reply. An
     * IOException from transceive propagates to the caller.
     */
    private static byte[] jcopIdentify(IsoDep nfc) throws IOException {
        int i = 2 % 2;
        int i1 = stateCounterA + 115;
        stateCounterB = i1 % 128;
        int i2 = i1 % 2;
        byte[] resp = new byte[]{};
        resp = nfc.transceive(resp);
        int i3 = stateCounterB + 119;
        stateCounterA = i3 % 128;
        int i4 = i3 % 2;
        return resp;
    }

    /**
     * Sends CMD_GET_VERSION through framedIsoDepCmd. The result starts with the first frame's
     * status byte and continues with the data of every frame, so its length grows with the number
     * of frames. The IsoDep must already be connected; transceive failures leave unchecked through
     * sneakyThrow.
     */
    public static byte[] getDesfireVersion(IsoDep nfc) {
        int i = 2 % 2;
        int i1 = stateCounterB + 83;
        stateCounterA = i1 % 128;
        int i2 = i1 % 2;
        // The command is the bare byte, so isoWrap builds a five-byte header with no data field.
        byte[] cmds = framedIsoDepCmd(nfc, new byte[]{CMD_GET_VERSION});
        int i3 = stateCounterB + 113;
        stateCounterA = i3 % 128;
        if (i3 % 2 == 0) {
            int i4 = 30 / 0;
        }
        return cmds;
    }

    /**
     * Returns true only when the version reply has more than 13 bytes, byte 11 is positive and
     * byte 13 is 22, 24 or 26. Shorter replies, including the one-byte aborted status, give false.
     * Example: a reply with respBytes[11] = 1 and respBytes[13] = 24 fails the first comparison
     * and returns true at the second.
     */
    public static boolean isDESFireEv1(IsoDep nfc) {
        int i = 2 % 2;
        byte[] respBytes = getDesfireVersion(nfc);
        // Java bytes are signed, so respBytes[11] > 0 only accepts values from 1 to 127; 0x80 and
        // above read as negative and give false.
        if (respBytes.length > 13 && respBytes[11] > 0) {
            byte b = respBytes[13];
            if (b == 22) {
                return true;
            }
            int i1 = stateCounterA;
            int i2 = i1 + 45;
            stateCounterB = i2 % 128;
            int i3 = i2 % 2;
            if (b == 24) {
                return true;
            }
            i1 += 31;
            int i4 = i1 % 128;
            stateCounterB = i4;
            int i5 = i1 % 2;
            if (b == 26) {
                i4 += 43;
                int i6 = stateCounterA = i4 % 128;
                int i7 = i4 % 2;
                int i8 = i6 + 31;
                stateCounterB = i8 % 128;
                if (i8 % 2 != 0) {
                    int i9 = 4 % 4;
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Sends a native command and collects all additional frames into one response.
     */
    private static byte[] framedIsoDepCmd(IsoDep nfc, byte[] cmds) {
        // Sends one native command and merges all of its frames. The first unwrapped reply is
        // copied whole, then the additional-frame command is repeated while the latest status byte
        // asks for more. Every follow-up frame has its leading status dropped before its data is
        // appended.
        try {
            int i = 2 % 2;
            int i1 = stateCounterB + 71;
            stateCounterA = i1 % 128;
            int i2 = i1 % 2;
            // isoUnwrap returns at least one byte on each of its returns, so resp[0] in the loop
            // test always exists. A one-byte aborted status ends the loop at once and becomes the
            // whole result.
            byte[] resp = isoUnwrap(nfc.transceive(isoWrap(cmds)));
            // Built once outside the loop and resent unchanged for each follow-up frame.
            byte[] additionalFrameCmd = isoWrap(new byte[]{CMD_ADDITIONAL_FRAME});

            // result[0] stays the first frame's status byte; later status bytes are never copied
            // in.
            byte[] result = new byte[resp.length];
            System.arraycopy(resp, 0, result, 0, resp.length);

            int i3 = stateCounterA + 113;
            stateCounterB = i3 % 128;
            int i4 = i3 % 2;
            // Example: replies of 8, 8 and 15 bytes, the first two starting with 0xAF, give result
            // lengths of 8, then 8 + 8 - 1 = 15, then 15 + 15 - 1 = 29. The loop stops on the
            // third reply because its status is not 0xAF.
            while (resp[0] == RESP_ADDITIONAL_FRAME) {
                int i5 = stateCounterB + 37;
                stateCounterA = i5 % 128;
                int i6 = i5 % 2;
                resp = isoUnwrap(nfc.transceive(additionalFrameCmd));

                // The new array holds the old result plus the new reply minus its status byte;
                // copying from index 1 of resp skips that byte.
                byte[] tmp1 = new byte[result.length + resp.length - 1];
                System.arraycopy(result, 0, tmp1, 0, result.length);
                System.arraycopy(resp, 1, tmp1, result.length, resp.length - 1);
                result = new byte[tmp1.length];
                System.arraycopy(tmp1, 0, result, 0, tmp1.length);
            }
            return result;
        } catch (Throwable t) {
            // An IOException from transceive leaves unchanged through sneakyThrow, so callers see
            // it without a throws clause.
            throw sneakyThrow(t);
        }
    }

    /**
     * Decodes an obfuscated string into obj[0].
     */
    private static void decodeChars(int start, char key, int item1, Object[] obj) {
        // Works in two passes over item1 positions. The first fills itemL1 with a long per
        // position from the encoded chars, the second narrows each long to a char and stores the
        // String in obj[0]. The work is done by static methods found through MethodCache.loadClass
        // and getMethod, then kept in MethodCache.methods under fixed int keys so each lookup runs
        // once. Neither loop increments state.index itself; both rely on the method cached under
        // 470692535 to advance it.
        try {
            int i2 = 2 % 2;
            CharDecodeState state = new CharDecodeState();
            // One intermediate value per output char. With item1 of 0 both loops end at once and
            // obj[0] becomes a zero-length String.
            long[] itemL1 = new long[item1];
            state.index = 0;
            while (true) {
                Throwable e;
                l2: {
                    if (state.index >= item1) {
                        char[] item = new char[item1];
                        state.index = 0;
                        while (true) {
                            if (state.index >= item1) {
                                obj[0] = new String(item);
                                return;
                            }
                            int i3 = guardCounterB + 51;
                            guardCounterA = i3 % 128;
                            int i4 = i3 % 2;
                            // The cast keeps only the low 16 bits of each long.
                            item[state.index] = (char) (int) itemL1[state.index];
                            try {
                                Object[] args = {state, state};
                                // Checks the cache first; only the first miss loads the class and
                                // resolves the method, and later calls reuse the stored Method.
                                Object method = MethodCache.methods.get(470692535);
                                if (method == null) {
                                    method = ((Class) MethodCache.loadClass((char) TextUtils.getTrimmedLength(""),
                                            ViewConfiguration.getMaximumFlingVelocity() >> 16,
                                            8 - (ViewConfiguration.getMinimumFlingVelocity() >> 16)))
                                            .getMethod("", Object.class, Object.class);
                                    MethodCache.methods.put(470692535, method);
                                }
                                ((Method) method).invoke(null, args);
                            } catch (Throwable e1) {
                                // A failure here leaves the inner loop and reaches the shared
                                // handler after l2, which rethrows the cause.
                                e = e1;
                                break;
                            }
                        }
                    } else {
                        // The parity of the guard counters picks one of two paths for each
                        // element; both store their value at the index captured before state.index
                        // is advanced.
                        int i3 = guardCounterA + 71;
                        guardCounterB = i3 % 128;
                        if (i3 % 2 != 0) {
                            int index = state.index;
                            char c1 = encodedChars[start + state.index];
                            long longValue;
                            try {
                                // First step: the encoded char, widened to int, is turned into a
                                // long by the method cached under -1790510924.
                                Object[] args = {(int) c1};
                                Object method = MethodCache.methods.get(-1790510924);
                                if (method == null) {
                                    float complexToFraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
                                    float maxVolume = AudioTrack.getMaxVolume();
                                    method = ((Class) MethodCache.loadClass((char) (complexToFraction > 0.0F ? 1
                                            : complexToFraction == 0.0F ? 0 : -1),
                                            1 - (maxVolume > 0.0F ? 1 : maxVolume == 0.0F ? 0 : -1),
                                            TextUtils.lastIndexOf("", '0', 0, 0) + 9)).getMethod("", int.class);
                                    MethodCache.methods.put(-1790510924, method);
                                }
                                // Method.invoke wraps a callee's exception in
                                // InvocationTargetException. The catch below rethrows getCause()
                                // when present, so the original error surfaces.
                                longValue = (Long) ((Method) method).invoke(null, args);
                            } catch (Throwable e1) {
                                Throwable cause = e1.getCause();
                                if (cause != null) {
                                    throw cause;
                                }
                                throw e1;
                            }
                            long position = state.index;
                            long seed = charSeed;
                            long decodedValue;
                            try {
                                // Second step combines the long with the position, charSeed and
                                // the key char. The args are filled by index so their order
                                // matches the (long, long, long, int) signature passed to
                                // getMethod.
                                Object[] args = new Object[4];
                                args[3] = (int) key;
                                args[2] = seed;
                                args[1] = position;
                                args[0] = longValue;
                                Object method = MethodCache.methods.get(488125369);
                                if (method == null) {
                                    method = ((Class) MethodCache.loadClass((char) ((byte) KeyEvent.getModifierMetaStateMask()
                                            + 1), TextUtils.indexOf("", "", 0, 0), 8 - KeyEvent.keyCodeFromString("")))
                                            .getMethod("", long.class, long.class, long.class, int.class);
                                    MethodCache.methods.put(488125369, method);
                                }
                                decodedValue = (Long) ((Method) method).invoke(null, args);
                            } catch (Throwable e1) {
                                Throwable cause = e1.getCause();
                                if (cause != null) {
                                    throw cause;
                                }
                                throw e1;
                            }
                            // Stored at the index captured before the advance call, so each slot
                            // matches its char position even though state.index changes next.
                            itemL1[index] = decodedValue;
                            try {
                                Object[] args = {state, state};
                                Object method = MethodCache.methods.get(470692535);
                                if (method == null) {
                                    char c2 = (char) (ViewConfiguration.getJumpTapTimeout() >> 16);
                                    int i4 = Color.rgb(0, 0, 0) + 16777216;
                                    long uptimeMillis = SystemClock.uptimeMillis();
                                    method = ((Class) MethodCache.loadClass(c2, i4,
                                            (uptimeMillis < 0L ? -1 : uptimeMillis == 0L ? 0 : 1) + 7))
                                            .getMethod("", Object.class, Object.class);
                                    MethodCache.methods.put(470692535, method);
                                }
                                ((Method) method).invoke(null, args);
                                // continue restarts the outer loop, which tests state.index
                                // against item1 again.
                                continue;
                            } catch (Throwable e1) {
                                Throwable cause = e1.getCause();
                                if (cause != null) {
                                    throw cause;
                                }
                                throw e1;
                            }
                        }
                        int index = state.index;
                        char c1 = encodedChars[start % state.index];
                        long longValue;
                        try {
                            Object[] args = {(int) c1};
                            Object method = MethodCache.methods.get(-1790510924);
                            if (method == null) {
                                method = ((Class) MethodCache.loadClass((char) View.MeasureSpec.getSize(0),
                                        ViewConfiguration.getEdgeSlop() >> 16, 7 - ImageFormat.getBitsPerPixel(0)))
                                        .getMethod("", int.class);
                                MethodCache.methods.put(-1790510924, method);
                            }
                            longValue = (Long) ((Method) method).invoke(null, args);
                        } catch (Throwable e1) {
                            // On this path failures jump straight to the shared handler after l2
                            // instead of being unwrapped in place; the cause is rethrown there
                            // just the same.
                            e = e1;
                            break l2;
                        }
                        long position = state.index;
                        long seed = charSeed;
                        long decodedValue;
                        try {
                            Object[] args = new Object[4];
                            args[3] = (int) key;
                            args[2] = seed;
                            args[1] = position;
                            args[0] = longValue;
                            Object method = MethodCache.methods.get(488125369);
                            if (method == null) {
                                method = ((Class) MethodCache.loadClass((char) (ViewConfiguration.getMaximumFlingVelocity()
                                        >> 16), ExpandableListView.getPackedPositionGroup(0L),
                                        (ViewConfiguration.getMaximumFlingVelocity() >> 16) + 8))
                                        .getMethod("", long.class, long.class, long.class, int.class);
                                MethodCache.methods.put(488125369, method);
                            }
                            decodedValue = (Long) ((Method) method).invoke(null, args);
                        } catch (Throwable e1) {
                            e = e1;
                            break l2;
                        }
                        itemL1[index] = decodedValue;
                        try {
                            Object[] args = {state, state};
                            Object method = MethodCache.methods.get(470692535);
                            if (method == null) {
                                method = ((Class) MethodCache.loadClass((char) KeyEvent.keyCodeFromString(""),
                                        Color.red(0), TextUtils.getOffsetAfter("", 0) + 8))
                                        .getMethod("", Object.class, Object.class);
                                MethodCache.methods.put(470692535, method);
                            }
                            ((Method) method).invoke(null, args);
                            continue;
                        } catch (Throwable e1) {
                            e = e1;
                        }
                    }
                }
                // Shared failure exit: the wrapped cause is thrown when present, otherwise the
                // exception itself.
                Throwable cause = e.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw e;
            }
        } catch (Throwable t) {
            // sneakyThrow lets checked exceptions leave this void method without a throws clause.
            throw sneakyThrow(t);
        }
    }

    /**
     * Wraps a native command into an ISO 7816-4 APDU with class byte 0x90.
     */
    private static byte[] isoWrap(byte[] resp) {
        // Builds an APDU with class byte 0x90 and the native command byte resp[0] as instruction,
        // with P1 and P2 set to 0. The header-only form is 90 INS 00 00 00. The form with data is
        // 90 INS 00 00 Lc data 00, where Lc counts the bytes after the command byte. Example:
        // {0x5A, 0x01, 0x02} in the data form becomes 90 5A 00 00 02 01 02 00. resp[0] is always
        // read, so the input must hold at least the command byte.
        int i = 2 % 2;
        int i1 = stateCounterB;
        int i2 = i1 + 65;
        stateCounterA = i2 % 128;
        byte[] tmp;
        if (i2 % 2 == 0 ? resp.length > 0 : resp.length > 1) {
            i1 += 23;
            stateCounterA = i1 % 128;
            if (i1 % 2 == 0) {
                tmp = new byte[resp.length / 3];
                tmp[3] = (byte) (resp.length / 0);
                System.arraycopy(resp, 1, tmp, 5, resp.length);
            } else {
                // The five extra bytes are the four header bytes plus the trailing Le; the command
                // byte itself moves into the header, which is why Lc is resp.length - 1.
                tmp = new byte[resp.length + 5];
                tmp[4] = (byte) (resp.length - 1);
                System.arraycopy(resp, 1, tmp, 5, resp.length - 1);
            }
        } else {
            tmp = new byte[5];
        }
        // The header is written after the body, so one set of stores serves both layouts.
        tmp[0] = (byte) 144;
        tmp[1] = resp[0];
        tmp[2] = (byte) 0;
        tmp[3] = (byte) 0;
        // Le is the last byte in both layouts; in the five-byte form it is tmp[4].
        tmp[tmp.length - 1] = (byte) 0;
        int i3 = stateCounterB + 9;
        stateCounterA = i3 % 128;
        int i4 = i3 % 2;
        return tmp;
    }

    /**
     * Turns an ISO response (data, 0x91, status) into native form (status, data).
     */
    private static byte[] isoUnwrap(byte[] resp) {
        // Turns an ISO reply of data, 0x91, status into the native form status, data. Example:
        // {d1, d2, 0x91, 0xAF} becomes {0xAF, d1, d2}, and {0x91, 0x00} becomes {0x00}. A reply of
        // two or more bytes with another second-to-last byte gives the one-byte
        // RESP_COMMAND_ABORTED, as do null and empty replies. A one-byte reply is returned
        // unchanged, so each normal return holds at least one byte.
        int i = 2 % 2;
        if (resp != null && resp.length >= 2) {
            if (resp[resp.length - 2] != RESP_ISO_SW1) {
                int i1 = stateCounterA;
                int i2 = i1 + 69;
                stateCounterB = i2 % 128;
                int i3 = i2 % 2;
                byte[] aborted = {RESP_COMMAND_ABORTED};
                int i4 = i1 + 51;
                stateCounterB = i4 % 128;
                if (i4 % 2 != 0) {
                    throw null;
                }
                return aborted;
            }
            // One byte shorter than the input: the status moves to the front and the SW1 byte is
            // dropped.
            byte[] tmp = new byte[resp.length - 1];
            tmp[0] = resp[resp.length - 1];
            System.arraycopy(resp, 0, tmp, 1, resp.length - 2);
            int i1 = stateCounterB + 11;
            stateCounterA = i1 % 128;
            int i2 = i1 % 2;
            return tmp;
        }
        // Only replies shorter than two bytes reach here; length 1 is passed through and length 0
        // falls to the aborted status.
        if (resp != null) {
            int i1 = stateCounterB + 121;
            stateCounterA = i1 % 128;
            int i2 = i1 % 2;
            int length = resp.length;
            if (i2 == 0 ? length == 1 : length == 1) {
                return resp;
            }
        }
        return new byte[]{RESP_COMMAND_ABORTED};
    }

    /**
     * Classifies a four-byte UID by its first byte. The low nibble (item1) picks a rule, and some
     * rules also look at the high nibble (temp), the last byte (uid3) or item2, a little-endian
     * value built from all four bytes. uid needs at least four elements; isNxpProduct only calls
     * this with exactly four. The tech argument is not read.
     */
    public static boolean isNxpUid(Tag tech, byte[] uid) {
        int i = 2 % 2;
        byte first = uid[0];
        // The & 0x0FF masks read each byte as 0 to 255, so the range tests below are not affected
        // by Java's signed bytes.
        int cascade = first & 0x0FF;
        int uid1 = uid[1] & 0x0FF;
        int uid2 = uid[2] & 0x0FF;
        int uid3 = uid[3] & 0x0FF;
        // uid[0] lands in the low byte and uid[3] in the high byte. The only branch that reads
        // item2 requires uid3 <= 28, so there the int shift never sets the sign bit before the
        // value is widened to long.
        long item2 = uid1 << 8 | cascade | uid2 << 16 | uid3 << 24;
        int item1 = first & 0x0F;
        int temp = (first & 0xF0) >> 4;
        // Low nibble 2 or 4 accepts at once.
        if (item1 != 2 && item1 != 4) {
            int i7 = stateCounterA + 99;
            int i8 = i7 % 128;
            stateCounterB = i8;
            // Low nibble 10 to 14 also skips the rule chain below and ends at the final return
            // true.
            if ((i7 % 2 != 0 ? item1 != 22 : item1 != 6) && (item1 < 10 || item1 > 14)) {
                // Low nibble 1, 5, 7 or 9 rejects.
                if (item1 != 1 && item1 != 5 && item1 != 7 && item1 != 9) {
                    int i9 = i8 + 105;
                    int i10 = i9 % 128;
                    stateCounterA = i10;
                    int i11 = i9 % 2;
                    // Low nibble 0: a last byte above 28 accepts; otherwise an item2 from
                    // 224000000 to 480000000 rejects. Example: bytes 00 00 00 10 give item2 =
                    // 0x10000000 = 268435456, which is inside the range, so the result is false.
                    if (item1 == 0) {
                        if (uid3 <= 28) {
                            boolean z;
                            if (item2 >= 224000000L && item2 <= 480000000L) {
                                z = false;
                            } else {
                                i8 += 121;
                                stateCounterA = i8 % 128;
                                int i12 = i8 % 2;
                                z = true;
                            }
                            return z;
                        }
                        return true;
                    }
                    // Low nibble 3: a last byte up to 31 rejects. 32 to 63 accepts unless the
                    // bytes are exactly 03 00 00 20, which is tested below. Values above 63 reach
                    // the return true after this block.
                    if (item1 == 3) {
                        if (uid3 <= 63) {
                            int i12 = i8 + 7;
                            stateCounterA = i12 % 128;
                            int i13 = i12 % 2;
                            // uid3 from 16 to 31 always ends at the return false below; the uid3
                            // == 16 test only adds an earlier exit for the same result.
                            if (uid3 > 15) {
                                int i14 = i8 + 27;
                                stateCounterA = i14 % 128;
                                int i15 = i14 % 2;
                                if (uid3 == 16) {
                                    int i16 = i8 + 113;
                                    stateCounterA = i16 % 128;
                                    if (i16 % 2 == 0) {
                                        throw null;
                                    }
                                    if (uid2 == 0 && uid1 == 0) {
                                        i8 += 45;
                                        stateCounterA = i8 % 128;
                                        if (i8 % 2 == 0 ? cascade == 3 : cascade == 3) {
                                            return false;
                                        }
                                    }
                                }
                                if (uid3 > 31) {
                                    if (uid3 == 32 && uid2 == 0) {
                                        int i16 = stateCounterA + 41;
                                        stateCounterB = i16 % 128;
                                        if (i16 % 2 != 0) {
                                            ((Object) null).hashCode();
                                            throw null;
                                        }
                                        if (uid1 == 0 && cascade == 3) {
                                            return false;
                                        }
                                    }
                                    return true;
                                }
                            }
                            return false;
                        }
                        i10 += 111;
                        stateCounterB = i10 % 128;
                        if (i10 % 2 != 0) {
                            throw null;
                        }
                        return true;
                    }
                    // Low nibble 8 looks at the high nibble: 6 or 7 accepts. For other values the
                    // range test either returns whether the nibble is 0 or falls through to
                    // accept; for example a high nibble of 0 accepts, and 5 rejects.
                    if (item1 == 8) {
                        if (temp != 0x06 && temp != 0x07) {
                            i10 += 57;
                            stateCounterB = i10 % 128;
                            if ((i10 % 2 != 0 ? temp < 15 : temp < 10) || temp > 15) {
                                return temp == 0;
                            }
                        }
                        return true;
                    }
                    if (item1 == 15) {
                        return (first & 0x10) != 0x01;
                    }
                    return true;
                }
                return false;
            }
        }
        return true;
    }

    /**
     * Decodes an obfuscated string into obj[0].
     */
    private static void decodeString(int item, short shift, int tokenSize, int tokenSize1, byte mask, Object[] obj) {
        // Builds a String from encodedBytes or encodedShorts. A cached method called with item and
        // lengthKey gives the length; -1 sets flag, and the length is then read from an encoded
        // array at an index from a second cached call. For a positive length, state.offset is
        // placed near the end of the data and a cached call puts the first char in the builder.
        // Each later char is the previous one plus a transformed element read as state.offset
        // counts down, so every char depends on all the chars before it.
        try {
            int i3 = 2 % 2;
            ByteDecodeState state = new ByteDecodeState();
            StringBuilder sb = new StringBuilder();
            int lengthKey = TagIdentification.lengthKey;
            int length;
            try {
                Object[] args = new Object[2];
                args[1] = lengthKey;
                args[0] = item;
                Object method = MethodCache.methods.get(1383595022);
                if (method == null) {
                    float complexToFraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
                    method = ((Class) MethodCache.loadClass((char) (complexToFraction > 0.0F ? 1
                            : complexToFraction == 0.0F ? 0 : -1), TextUtils.indexOf("", '0', 0) + 1,
                            (android.os.Process.myPid() >> 22) + 8)).getMethod("", int.class, int.class);
                    MethodCache.methods.put(1383595022, method);
                }
                length = (Integer) ((Method) method).invoke(null, args);
            } catch (Throwable th) {
                Throwable cause = th.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw th;
            }
            int flag;
            // flag is 1 only when the first call returned -1; it also adds one to the start offset
            // below.
            if (length == -1) {
                flag = 1;
            } else {
                flag = 0;
            }
            Throwable e;
            l1: {
                // With encodedBytes present, a copy is first transformed element by element
                // through the method cached under -1791613191.
                if (flag != 0) {
                    byte[] bytes = encodedBytes;
                    if (bytes != null) {
                        int i5 = guardCounterA + 73;
                        guardCounterB = i5 % 128;
                        int i6 = i5 % 2;
                        int count = bytes.length;
                        byte[] decoded = new byte[count];
                        int i7 = 0;
                        while (i7 < count) {
                            int i8 = guardCounterB + 97;
                            guardCounterA = i8 % 128;
                            if (i8 % 2 != 0) {
                                byte b1 = bytes[i7];
                                byte byteValue;
                                try {
                                    Object[] args = {(int) b1};
                                    Object method = MethodCache.methods.get(-1791613191);
                                    if (method == null) {
                                        float maxVolume = AudioTrack.getMaxVolume();
                                        char c = (char) ((maxVolume > 0.0F ? 1 : maxVolume == 0.0F ? 0 : -1) - 1);
                                        int i9 = -16777216 - Color.rgb(0, 0, 0);
                                        float complexToFloat = TypedValue.complexToFloat(0);
                                        method = ((Class) MethodCache.loadClass(c, i9,
                                                (complexToFloat > 0.0F ? 1 : complexToFloat == 0.0F ? 0 : -1) + 8))
                                                .getMethod("", int.class);
                                        MethodCache.methods.put(-1791613191, method);
                                    }
                                    byteValue = (Byte) ((Method) method).invoke(null, args);
                                } catch (Throwable e1) {
                                    e = e1;
                                    break l1;
                                }
                                decoded[i7] = byteValue;
                                // continue skips the i7++ below, so this path writes the same slot
                                // again on the next pass.
                                continue;
                            }
                            byte b1 = bytes[i7];
                            byte byteValue;
                            try {
                                Object[] args = {(int) b1};
                                Object method = MethodCache.methods.get(-1791613191);
                                if (method == null) {
                                    char c = (char) Color.blue(0);
                                    long uptimeMillis = SystemClock.uptimeMillis();
                                    method = ((Class) MethodCache.loadClass(c,
                                            1 - (uptimeMillis < 0L ? -1 : uptimeMillis == 0L ? 0 : 1),
                                            TextUtils.indexOf("", '0') + 9)).getMethod("", int.class);
                                    MethodCache.methods.put(-1791613191, method);
                                }
                                byteValue = (Byte) ((Method) method).invoke(null, args);
                            } catch (Throwable e1) {
                                e = e1;
                                break l1;
                            }
                            decoded[i7] = byteValue;
                            i7++;
                        }
                        bytes = decoded;
                    }
                    if (bytes != null) {
                        int i5 = guardCounterB + 95;
                        guardCounterA = i5 % 128;
                        int i6 = i5 % 2;
                        byte[] source = encodedBytes;
                        int offsetKey = keyOffset;
                        int index;
                        try {
                            Object[] args = new Object[2];
                            args[1] = offsetKey;
                            args[0] = tokenSize1;
                            Object method = MethodCache.methods.get(1383595022);
                            if (method == null) {
                                method = ((Class) MethodCache.loadClass((char) (ViewConfiguration.getKeyRepeatTimeout()
                                        >> 16), ViewConfiguration.getTapTimeout() >> 16, 8 - View.resolveSize(0, 0)))
                                        .getMethod("", int.class, int.class);
                                MethodCache.methods.put(1383595022, method);
                            }
                            index = (Integer) ((Method) method).invoke(null, args);
                        } catch (Throwable e1) {
                            e = e1;
                            break l1;
                        }
                        length = (byte) ((byte) (int) (source[index] ^ 0x3180776b512b645aL)
                                + (int) (TagIdentification.lengthKey ^ 0x3180776b512b645aL));
                    } else {
                        // Used only when encodedBytes is null; the length then comes from
                        // encodedShorts at an index shifted by a keyOffset-derived value.
                        length = (short) ((short) (int) (encodedShorts[tokenSize1
                                + (int) (keyOffset ^ 0x3180776b512b645aL)] ^ 0x3180776b512b645aL)
                                + (int) (TagIdentification.lengthKey ^ 0x3180776b512b645aL));
                    }
                }
                // A length of zero or less skips the whole build, and obj[0] gets the builder's
                // zero-length content.
                if (length > 0) {
                    int i5 = guardCounterA + 33;
                    guardCounterB = i5 % 128;
                    int i6 = i5 % 2;
                    // Start offset: tokenSize1 plus length minus 2, plus a value derived from
                    // keyOffset, plus flag.
                    state.offset = tokenSize1 + length - 2
                            + (int) (keyOffset ^ 0x3180776b512b645aL) + flag;
                    int builderSeed = TagIdentification.builderSeed;
                    Object result;
                    try {
                        Object[] args = new Object[4];
                        args[3] = sb;
                        args[2] = builderSeed;
                        args[1] = tokenSize;
                        args[0] = state;
                        Object method = MethodCache.methods.get(-1541566608);
                        if (method == null) {
                            method = ((Class) MethodCache.loadClass((char) (ViewConfiguration.getDoubleTapTimeout()
                                    >> 16), -1 - TextUtils.lastIndexOf("", '0', 0),
                                    8 - (ViewConfiguration.getWindowTouchSlop() >> 8)))
                                    .getMethod("", Object.class, int.class, int.class, Object.class);
                            MethodCache.methods.put(-1541566608, method);
                        }
                        // The returned object is cast to StringBuilder and receives state.current
                        // as the first char; state.previous then carries that char into the loop.
                        result = ((Method) method).invoke(null, args);
                    } catch (Throwable e1) {
                        e = e1;
                        break l1;
                    }
                    ((StringBuilder) result).append(state.current);
                    state.previous = state.current;
                    byte[] bytes = encodedBytes;
                    if (bytes != null) {
                        int count = bytes.length;
                        byte[] decoded = new byte[count];
                        int i7 = 0;
                        while (i7 < count) {
                            int i8 = guardCounterA + 75;
                            guardCounterB = i8 % 128;
                            if (i8 % 2 == 0) {
                                decoded[i7] = (byte) (int) (bytes[i7] / 3566982207684437082L);
                                continue;
                            }
                            decoded[i7] = (byte) (int) (bytes[i7] ^ 0x3180776b512b645aL);
                            i7++;
                        }
                        bytes = decoded;
                    }
                    // useBytes picks the element source for the loop: encodedBytes when present,
                    // otherwise encodedShorts.
                    int useBytes = bytes != null ? 1 : 0;
                    // The index starts at 1 because the first char was appended above, so the loop
                    // adds length - 1 more chars.
                    state.index = 1;
                    int i8 = guardCounterB + 71;
                    guardCounterA = i8 % 128;
                    int i9 = i8 % 2;
                    while (state.index < length) {
                        int i10 = guardCounterB + 101;
                        int i11 = i10 % 128;
                        guardCounterA = i11;
                        int i12 = i10 % 2;
                        if (useBytes != 0) {
                            i11 += 37;
                            guardCounterB = i11 % 128;
                            int next;
                            if (i11 % 2 == 0) {
                                byte[] source = encodedBytes;
                                int offset = state.offset;
                                state.offset = offset >>> 1;
                                byte b1 = (byte) (int) (source[offset] + 3566982207684437082L);
                                next = state.previous - ((byte) (b1 >>> shift) ^ mask);
                            } else {
                                // Elements are read from state.offset downward, one per char, in
                                // reverse order of the array.
                                byte b1 = (byte) (int) (encodedBytes[state.offset--] ^ 0x3180776b512b645aL);
                                next = state.previous + ((byte) (b1 + shift) ^ mask);
                            }
                            state.current = (char) next;
                        } else {
                            short s1 = (short) (int) (encodedShorts[state.offset--] ^ 0x3180776b512b645aL);
                            state.current = (char) (state.previous + ((short) (s1 + shift) ^ mask));
                        }
                        // Each new char is appended and becomes previous for the next step, so one
                        // changed element alters every char after it.
                        sb.append(state.current);
                        state.previous = state.current;
                        state.index++;
                    }
                }
                // sb holds the whole result; obj[0] is the only output channel, so callers read
                // out[0] and cast it to String.
                obj[0] = sb.toString();
                return;
            }
            Throwable cause = e.getCause();
            if (cause != null) {
                throw cause;
            }
            throw e;
        } catch (Throwable t) {
            // sneakyThrow rethrows any failure from the cached methods, including checked ones,
            // without a throws clause on this void method.
            throw sneakyThrow(t);
        }
    }

    /**
     * Runs probes in a fixed order and returns on the first one that decides. NfcB or NfcF support
     * rejects. An NfcA UID of seven or more bytes starting with 0x04 accepts, as does an NfcV UID
     * whose byte 6 is 0x04. A four-byte NfcA UID is judged by isNxpUid, and a MifareClassic tag by
     * its NfcA SAK. Last, a tag with Ndef, IsoDep and NfcA is queried over IsoDep. An exception in
     * one probe is logged and the next probe runs.
     */
    public static boolean isNxpProduct(Tag tech) {
        try {
            int i = 2 % 2;
            // Try-with-resources skips closing a null resource, so a tag without NfcB simply moves
            // on; an exception from get or close lands in the catch below.
            try (NfcB nfcB = NfcB.get(tech)) {
                if (nfcB != null) {
                    nfcB.close();
                    return false;
                }
            } catch (Exception e) {
                // The log line is a decoded prefix followed by the exception's message; the NfcF
                // probe still runs afterwards.
                int i1 = TextUtils.getTrimmedLength("") + 33;
                char c = (char) ((ViewConfiguration.getMaximumDrawingCacheSize() >> 24) + 27084);
                int i2 = 19 - ExpandableListView.getPackedPositionChild(0L);
                Object[] out = new Object[1];
                decodeChars(i1, c, i2, out);
                String message = ((String) out[0]).intern();
                Log.e(TAG, new StringBuilder(message).append(e.getMessage()).toString());
            }
            try (NfcF nfcF = NfcF.get(tech)) {
                if (nfcF != null) {
                    nfcF.close();
                    return false;
                }
            } catch (Exception e2) {
                int i1 = (ViewConfiguration.getScrollBarFadeDuration() >> 16) - 37;
                short s1 = (short) (ViewConfiguration.getMinimumFlingVelocity() >> 16);
                int i2 = View.resolveSizeAndState(0, 0, 0) + 540322804;
                int i3 = 161905164 - View.MeasureSpec.getMode(0);
                byte b = (byte) (ViewConfiguration.getScrollDefaultDelay() >> 16);
                Object[] out = new Object[1];
                decodeString(i1, s1, i2, i3, b, out);
                String message = ((String) out[0]).intern();
                Log.e(TAG, new StringBuilder(message).append(e2.getMessage()).toString());
            }
            // The UID is read once and shared by the NfcA, NfcV and four-byte probes below.
            byte[] id = tech.getId();
            try (NfcA nfca = NfcA.get(tech)) {
                // UIDs shorter than seven bytes skip this test and can still match the four-byte
                // check further down.
                if (nfca != null && id != null && id.length >= 7) {
                    int i1 = stateCounterA + 51;
                    stateCounterB = i1 % 128;
                    int i2 = i1 % 2;
                    // Only the first UID byte is compared; any other first byte lets the later
                    // probes decide.
                    if (id[0] == 0x04) {
                        nfca.close();
                        return true;
                    }
                }
            } catch (Exception e3) {
                int i1 = 53 - TextUtils.indexOf("", "", 0);
                char c = (char) (View.resolveSizeAndState(0, 0, 0) + 37415);
                int i2 = TextUtils.indexOf("", '0', 0) + 21;
                Object[] out = new Object[1];
                decodeChars(i1, c, i2, out);
                String message = ((String) out[0]).intern();
                Log.e(TAG, new StringBuilder(message).append(e3.getMessage()).toString());
            }
            try (NfcV nfcV = NfcV.get(tech)) {
                if (nfcV != null) {
                    int i1 = stateCounterA;
                    int i2 = i1 + 89;
                    stateCounterB = i2 % 128;
                    int i3 = i2 % 2;
                    if (id != null) {
                        i1 += 103;
                        int i4 = i1 % 128;
                        stateCounterB = i4;
                        int i5 = i1 % 2;
                        // Seven bytes are required so that id[6] exists.
                        if (id.length >= 7 && id[6] == 0x04) {
                            i4 += 83;
                            stateCounterA = i4 % 128;
                            int i6 = i4 % 2;
                            nfcV.close();
                            return true;
                        }
                    }
                }
            } catch (Exception e4) {
                int i1 = -39 - TextUtils.indexOf("", '0');
                short s1 = (short) (-1 - TextUtils.lastIndexOf("", '0', 0));
                int i2 = TextUtils.lastIndexOf("", '0', 0) + 540322805;
                long uptimeMillis = SystemClock.uptimeMillis();
                int i3 = 161905185 - (uptimeMillis < 0L ? -1 : uptimeMillis == 0L ? 0 : 1);
                byte b = (byte) (android.os.Process.getThreadPriority(0) + 20 >> 6);
                Object[] out = new Object[1];
                decodeString(i1, s1, i2, i3, b, out);
                String message = ((String) out[0]).intern();
                Log.e(TAG, new StringBuilder(message).append(e4.getMessage()).toString());
            }
            try (NfcA nfc = NfcA.get(tech)) {
                // Exactly four bytes, matching isNxpUid's reads of uid[0] to uid[3].
                if (nfc != null && id != null && id.length == 4) {
                    nfc.close();
                    return isNxpUid(tech, id);
                }
            } catch (Exception e5) {
                int i1 = View.resolveSize(0, 0) + 73;
                char c = (char) (TextUtils.getTrimmedLength("") + 23749);
                int i2 = 21 - Color.red(0);
                Object[] out = new Object[1];
                decodeChars(i1, c, i2, out);
                String message = ((String) out[0]).intern();
                Log.e(TAG, new StringBuilder(message).append(e5.getMessage()).toString());
            }
            // A MifareClassic tag without NfcA decides nothing here and falls through to the Ndef
            // probe.
            try (MifareClassic mfc = MifareClassic.get(tech)) {
                if (mfc != null) {
                    mfc.close();
                    try {
                        boolean z = false;
                        boolean hasNfcA = false;
                        int i2 = 0;
                        try (NfcA cf = NfcA.get(tech)) {
                            if (cf != null) {
                                // The SAK is read without connecting, then the handle is closed
                                // before the decision.
                                short sak = cf.getSak();
                                cf.close();
                                // Any SAK other than 0x88 accepts.
                                z = sak != 0x88;
                                hasNfcA = true;
                                int i1 = stateCounterA + 103;
                                stateCounterB = i1 % 128;
                                i2 = i1 % 2;
                            }
                        }
                        if (hasNfcA) {
                            if (i2 != 0) {
                                int i3 = 1 / 0;
                            }
                            return z;
                        }
                    } catch (Exception e6) {
                        int i1 = TextUtils.lastIndexOf("", '0') + 95;
                        char c = (char) (-1 - TextUtils.indexOf("", '0', 0));
                        int i3 = TextUtils.indexOf("", "", 0) + 21;
                        Object[] out = new Object[1];
                        decodeChars(i1, c, i3, out);
                        String message = ((String) out[0]).intern();
                        Log.e(TAG, new StringBuilder(message).append(e6.getMessage()).toString());
                    }
                }
            } catch (Exception e7) {
                int i1 = (byte) KeyEvent.getModifierMetaStateMask() - 29;
                short s1 = (short) View.resolveSizeAndState(0, 0, 0);
                int i2 = 540322804 - (android.os.Process.myPid() >> 22);
                int i3 = 161905203 + (ViewConfiguration.getTapTimeout() >> 16);
                byte b = (byte) (ViewConfiguration.getJumpTapTimeout() >> 16);
                Object[] out = new Object[1];
                decodeString(i1, s1, i2, i3, b, out);
                String message = ((String) out[0]).intern();
                Log.e(TAG, new StringBuilder(message).append(e7.getMessage()).toString());
            }
            Throwable e;
            l19: {
                Ndef ndef;
                l20: {
                    Throwable e1;
                    l21: {
                        IsoDep iDep;
                        NfcA nfcA;
                        try {
                            // Ndef, IsoDep and NfcA must all be present; if any is missing, Ndef
                            // is closed and the method returns false.
                            ndef = Ndef.get(tech);
                            if (ndef == null) {
                                break l20;
                            }
                            try {
                                ndef.close();
                                iDep = IsoDep.get(tech);
                                nfcA = NfcA.get(tech);
                            } catch (Throwable e2) {
                                e1 = e2;
                                break l21;
                            }
                            if (nfcA == null || iDep == null) {
                                break l20;
                            }
                        } catch (Exception e2) {
                            e = e2;
                            break l19;
                        }
                        int i1 = stateCounterA + 55;
                        stateCounterB = i1 % 128;
                        int i2 = i1 % 2;
                        l22: {
                            l23: {
                                byte[] resp;
                                try {
                                    nfcA.close();
                                    // IsoDep must be connected before isDESFire, which sends
                                    // GET_VERSION through it.
                                    iDep.connect();
                                    // A DESFire reply closes IsoDep and jumps to the block that
                                    // closes Ndef and returns true.
                                    if (isDESFire(iDep)) {
                                        iDep.close();
                                        break l22;
                                    }
                                    // Otherwise the reply to the empty command decides. More than
                                    // two bytes ending 0x6A 0x82 returns true after closing IsoDep
                                    // and Ndef; a null, short or different reply closes IsoDep and
                                    // Ndef and returns false.
                                    resp = jcopIdentify(iDep);
                                    if (resp == null) {
                                        break l23;
                                    }
                                } catch (Throwable e2) {
                                    e1 = e2;
                                    break l21;
                                }
                                int i3 = stateCounterB + 27;
                                int i4 = i3 % 128;
                                stateCounterA = i4;
                                int i5 = i3 % 2;
                                try {
                                    // At least three bytes are required, so the two-byte trailer
                                    // follows some data.
                                    if (resp.length <= 2) {
                                        break l23;
                                    }
                                } catch (Throwable e2) {
                                    e1 = e2;
                                    break l21;
                                }
                                int i6 = i4 + 79;
                                stateCounterB = i6 % 128;
                                int i7 = i6 % 2;
                                try {
                                    // The trailer is compared byte by byte; (byte) 0x82 is needed
                                    // because 0x82 is outside the signed byte range.
                                    if (resp[resp.length - 2] != 0x6A || resp[resp.length - 1] != (byte) 0x82) {
                                        break l23;
                                    }
                                } catch (Throwable e2) {
                                    e1 = e2;
                                    break l21;
                                }
                                i4 += 57;
                                stateCounterB = i4 % 128;
                                int i8 = i4 % 2;
                                l24: {
                                    l25: {
                                        try {
                                            if (i8 != 0) {
                                                iDep.close();
                                                break l25;
                                            }
                                            iDep.close();
                                        } catch (Throwable e2) {
                                            e1 = e2;
                                            break l21;
                                        }
                                        if (ndef != null) {
                                            break l24;
                                        }
                                        return true;
                                    }
                                    int i9 = 61 / 0;
                                    if (ndef == null) {
                                        return true;
                                    }
                                }
                                try {
                                    ndef.close();
                                    return true;
                                } catch (Exception e2) {
                                    e = e2;
                                    break l19;
                                }
                            }
                            // Reached when the reply does not match: IsoDep is closed, then the
                            // l20 exit closes Ndef and returns false.
                            try {
                                iDep.close();
                                break l20;
                            } catch (Throwable e2) {
                                e1 = e2;
                                break l21;
                            }
                        }
                        if (ndef != null) {
                            try {
                                ndef.close();
                            } catch (Exception e2) {
                                e = e2;
                                break l19;
                            }
                        }
                        return true;
                    }
                    // A Throwable raised while IsoDep is in use is rethrown after closing Ndef,
                    // with any close failure attached as suppressed. If it is an Exception it is
                    // caught next and logged; anything else reaches sneakyThrow.
                    try {
                        Throwable e2 = e1;
                        if (ndef != null) {
                            try {
                                ndef.close();
                            } catch (Throwable e3) {
                                e2.addSuppressed(e3);
                            }
                        }
                        throw e2;
                    } catch (Exception e2) {
                        e = e2;
                        break l19;
                    }
                }
                try {
                    if (ndef != null) {
                        ndef.close();
                    }
                    return false;
                } catch (Exception e1) {
                    e = e1;
                }
            }
            // Shared log for Ndef-probe failures, after which the method returns false.
            int i1 = (ViewConfiguration.getKeyRepeatTimeout() >> 16) + 115;
            char c = (char) (58044 - (ViewConfiguration.getScrollBarFadeDuration() >> 16));
            int i2 = ExpandableListView.getPackedPositionGroup(0L) + 20;
            Object[] out = new Object[1];
            decodeChars(i1, c, i2, out);
            String message = ((String) out[0]).intern();
            Log.e(TAG, new StringBuilder(message).append(e.getMessage()).toString());
            return false;
        } catch (Throwable th) {
            throw sneakyThrow(th);
        }
    }

    /**
     * Needs both MifareClassic and NfcA. A four-byte UID accepts outright; a seven-byte UID
     * accepts only when it starts with 0x04 and the SAK check below passes. Other UID lengths, a
     * missing technology or a failed SAK check return false. An IOException from closing NfcA is
     * logged and gives false; other failures are rethrown after closing MifareClassic, then logged
     * if they are Exceptions.
     */
    public static boolean isNxpMifareClassic(Tag tech) {
        try {
            int i = 2 % 2;
            int i1 = stateCounterA + 57;
            stateCounterB = i1 % 128;
            int i2 = i1 % 2;
            Throwable e;
            l1: {
                MifareClassic mfClassic;
                l2: {
                    Throwable e1;
                    l3: {
                        Throwable e2;
                        l4: {
                            NfcA nfca;
                            l5: {
                                l6: {
                                    try {
                                        if (i2 == 0) {
                                            mfClassic = MifareClassic.get(tech);
                                            try {
                                                nfca = NfcA.get(tech);
                                                if (mfClassic != null) {
                                                    break l6;
                                                }
                                                break l5;
                                            } catch (Throwable e3) {
                                                e1 = e3;
                                                break l3;
                                            }
                                        }
                                        mfClassic = MifareClassic.get(tech);
                                        try {
                                            nfca = NfcA.get(tech);
                                        } catch (Throwable e3) {
                                            e1 = e3;
                                            break l3;
                                        }
                                    } catch (Exception e3) {
                                        e = e3;
                                        break l1;
                                    }
                                    int i3 = 79 / 0;
                                    if (mfClassic == null) {
                                        break l5;
                                    }
                                }
                                if (nfca != null) {
                                    int i3 = stateCounterA + 87;
                                    stateCounterB = i3 % 128;
                                    int i4 = i3 % 2;
                                    Throwable e3;
                                    l7: {
                                        l8: {
                                            try {
                                                mfClassic.close();
                                                // The ID is read after MifareClassic is closed; only
                                                // lengths 7 and 4 are handled, and any other length
                                                // goes to the false path.
                                                byte[] id = tech.getId();
                                                if (id.length == 7) {
                                                    if (id[0] == 0x04) {
                                                        break l8;
                                                    }
                                                    break l5;
                                                }
                                                // Four-byte UIDs skip the SAK test; the closes below
                                                // run before the true result.
                                                if (id.length != 4) {
                                                    break l5;
                                                }
                                                nfca.close();
                                            } catch (Throwable e4) {
                                                e3 = e4;
                                                break l7;
                                            }
                                            if (nfca != null) {
                                                try {
                                                    nfca.close();
                                                } catch (IOException e4) {
                                                    e2 = e4;
                                                    break l4;
                                                } catch (Throwable e4) {
                                                    e1 = e4;
                                                    break l3;
                                                }
                                            }
                                            if (mfClassic != null) {
                                                try {
                                                    mfClassic.close();
                                                } catch (Exception e4) {
                                                    e = e4;
                                                    break l1;
                                                }
                                            }
                                            return true;
                                        }
                                        int i5 = stateCounterB + 53;
                                        stateCounterA = i5 % 128;
                                        int i6 = i5 % 2;
                                        try {
                                            // SAK 8 qualifies on either side of the parity test;
                                            // the other accepted value is the one compared in the
                                            // first operand.
                                            if ((i6 == 0 ? nfca.getSak() != 44 : nfca.getSak() != 24) && nfca.getSak() != 8) {
                                                break l5;
                                            }
                                            nfca.close();
                                        } catch (Throwable e4) {
                                            e3 = e4;
                                            break l7;
                                        }
                                        if (nfca != null) {
                                            try {
                                                nfca.close();
                                            } catch (IOException e4) {
                                                e2 = e4;
                                                break l4;
                                            } catch (Throwable e4) {
                                                e1 = e4;
                                                break l3;
                                            }
                                        }
                                        if (mfClassic != null) {
                                            try {
                                                mfClassic.close();
                                            } catch (Exception e4) {
                                                e = e4;
                                                break l1;
                                            }
                                        }
                                        return true;
                                    }
                                    // A failure while using NfcA: NfcA is closed with any close
                                    // failure added as suppressed, then the original is rethrown
                                    // and sorted into IOException or other failures.
                                    l9: {
                                        if (nfca != null) {
                                            try {
                                                nfca.close();
                                            } catch (Throwable e4) {
                                                try {
                                                    e3.addSuppressed(e4);
                                                    break l9;
                                                } catch (Throwable e5) {
                                                    e1 = e5;
                                                    break l3;
                                                }
                                            }
                                            int i5 = stateCounterA + 115;
                                            stateCounterB = i5 % 128;
                                            int i6 = i5 % 2;
                                        }
                                    }
                                    try {
                                        throw e3;
                                    } catch (IOException e4) {
                                        e2 = e4;
                                        break l4;
                                    } catch (Throwable e4) {
                                        e1 = e4;
                                        break l3;
                                    }
                                }
                            }
                            // Reached when a check fails: NfcA is closed, then the l2 exit closes
                            // MifareClassic and returns false.
                            try {
                                if (nfca != null) {
                                    nfca.close();
                                }
                                break l2;
                            } catch (IOException e3) {
                                e2 = e3;
                            } catch (Throwable e3) {
                                e1 = e3;
                                break l3;
                            }
                        }
                        // Logging path for an IOException from closing NfcA; afterwards
                        // MifareClassic is closed and false returned.
                        try {
                            int i3 = -34 - KeyEvent.keyCodeFromString("");
                            short s1 = (short) (-1 - android.os.Process.getGidForName(""));
                            int i4 = 540322804 - View.MeasureSpec.makeMeasureSpec(0, 0);
                            long packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0);
                            int i5 = (packedPositionForChild < 0L ? -1 : packedPositionForChild == 0L ? 0 : 1)
                                    + 161905142;
                            long elapsedRealtime = SystemClock.elapsedRealtime();
                            byte b = (byte) ((elapsedRealtime < 0L ? -1 : elapsedRealtime == 0L ? 0 : 1) - 1);
                            Object[] out = new Object[1];
                            decodeString(i3, s1, i4, i5, b, out);
                            String message = ((String) out[0]).intern();
                            Log.e(TAG, new StringBuilder(message).append(e2.getMessage()).toString());
                            break l2;
                        } catch (Throwable e3) {
                            e1 = e3;
                        }
                    }
                    // Failures other than the logged IOException close MifareClassic first,
                    // keeping any close error as suppressed, then rethrow; the catch turns
                    // Exceptions into a log entry and false.
                    try {
                        if (mfClassic != null) {
                            try {
                                mfClassic.close();
                            } catch (Throwable e2) {
                                e1.addSuppressed(e2);
                            }
                        }
                        throw e1;
                    } catch (Exception e2) {
                        e = e2;
                        break l1;
                    }
                }
                try {
                    if (mfClassic != null) {
                        mfClassic.close();
                    }
                    return false;
                } catch (Exception e1) {
                    e = e1;
                }
            }
            long zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout();
            int i3 = (zoomControlsTimeout < 0L ? -1 : zoomControlsTimeout == 0L ? 0 : 1) - 1;
            char c = (char) Gravity.getAbsoluteGravity(0, 0);
            int i4 = 33 - KeyEvent.getDeadChar(0, 0);
            Object[] out = new Object[1];
            decodeChars(i3, c, i4, out);
            String message = ((String) out[0]).intern();
            Log.e(TAG, new StringBuilder(message).append(e.getMessage()).toString());
            return false;
        } catch (Throwable th) {
            throw sneakyThrow(th);
        }
    }

    /**
     * True only when MifareClassic and NfcA are both available and the NfcA SAK matches the tested
     * value; otherwise the handles are closed and false is returned. An IOException while closing
     * is logged and gives false. Other failures with NfcA are rethrown after closing MifareClassic
     * and leave through sneakyThrow.
     */
    public static boolean isMifareClassic1K(Tag tech) {
        try {
            int i = 2 % 2;
            Throwable e;
            l1: {
                MifareClassic mfClassic;
                Throwable e1;
                l2: {
                    NfcA nfca;
                    try {
                        // The unreachable throw lets the IOException catch below compile, since
                        // nothing else in this try block declares IOException.
                        if (false) {
                            throw (IOException) null;
                        }
                        mfClassic = MifareClassic.get(tech);
                        try {
                            nfca = NfcA.get(tech);
                        } catch (Throwable e2) {
                            e1 = e2;
                            break l2;
                        }
                    } catch (IOException e2) {
                        e = e2;
                        break l1;
                    }
                    l3: {
                        // Both handles are closed before returning, whatever the SAK comparison
                        // gives.
                        if (mfClassic != null && nfca != null) {
                            int i1 = stateCounterA + 81;
                            stateCounterB = i1 % 128;
                            int i2 = i1 % 2;
                            l4: {
                                try {
                                    if (i2 != 0 ? nfca.getSak() == 75 : nfca.getSak() == 8) {
                                        break l4;
                                    }
                                    mfClassic.close();
                                    nfca.close();
                                } catch (Throwable e2) {
                                    e1 = e2;
                                    break l2;
                                }
                                int i3 = stateCounterB + 45;
                                stateCounterA = i3 % 128;
                                int i4 = i3 % 2;
                                break l3;
                            }
                            int i3 = stateCounterB + 63;
                            stateCounterA = i3 % 128;
                            int i4 = i3 % 2;
                            try {
                                mfClassic.close();
                                nfca.close();
                            } catch (Throwable e2) {
                                e1 = e2;
                                break l2;
                            }
                            if (mfClassic != null) {
                                try {
                                    mfClassic.close();
                                } catch (IOException e2) {
                                    e = e2;
                                    break l1;
                                }
                            }
                            return true;
                        }
                    }
                    // A missing NfcA or a non-matching SAK ends here; MifareClassic is closed and
                    // the result is false.
                    if (mfClassic != null) {
                        try {
                            mfClassic.close();
                        } catch (IOException e2) {
                            e = e2;
                            break l1;
                        }
                        int i1 = stateCounterA + 37;
                        stateCounterB = i1 % 128;
                        int i2 = i1 % 2;
                    }
                    return false;
                }
                // A failure while handling NfcA closes MifareClassic with any close error kept as
                // suppressed. The rethrow is logged if it is an IOException and otherwise leaves
                // through sneakyThrow.
                try {
                    if (mfClassic != null) {
                        try {
                            mfClassic.close();
                        } catch (Throwable e2) {
                            e1.addSuppressed(e2);
                        }
                    }
                    throw e1;
                } catch (IOException e2) {
                    e = e2;
                }
            }
            int i1 = -39 - Color.green(0);
            short s1 = (short) TextUtils.getTrimmedLength("");
            int i2 = KeyEvent.getDeadChar(0, 0) + 540322804;
            int i3 = 161905093 + ExpandableListView.getPackedPositionChild(0L);
            byte b = (byte) View.resolveSizeAndState(0, 0, 0);
            Object[] out = new Object[1];
            decodeString(i1, s1, i2, i3, b, out);
            String message = ((String) out[0]).intern();
            Log.e(TAG, new StringBuilder(message).append(e.getMessage()).toString());
            return false;
        } catch (Throwable th) {
            throw sneakyThrow(th);
        }
    }

    /**
     * Follows the same pattern as isMifareClassic1K with SAK 24 as the accepting value. Both
     * handles present with SAK 24 gives true; anything else closes the handles and gives false.
     * IOExceptions are logged and give false.
     */
    public static boolean isMifareClassic4K(Tag tech) {
        try {
            int i = 2 % 2;
            Throwable e;
            l1: {
                MifareClassic mfClassic;
                l2: {
                    Throwable e1;
                    l3: {
                        NfcA nfca;
                        l4: {
                            try {
                                if (false) {
                                    throw (IOException) null;
                                }
                                mfClassic = MifareClassic.get(tech);
                                try {
                                    nfca = NfcA.get(tech);
                                    if (mfClassic != null && nfca != null) {
                                        // The SAK is read without an explicit connect; a match
                                        // jumps to l4, where both handles are closed before
                                        // returning true.
                                        if (nfca.getSak() == 24) {
                                            break l4;
                                        }
                                        mfClassic.close();
                                        nfca.close();
                                    }
                                } catch (Throwable e2) {
                                    e1 = e2;
                                    break l3;
                                }
                                // Reached when the SAK did not match or a handle was missing; if
                                // MifareClassic exists, it is closed again at the l2 exit before
                                // returning false.
                                if (mfClassic != null) {
                                    break l2;
                                }
                                return false;
                            } catch (IOException e2) {
                                e = e2;
                                break l1;
                            }
                        }
                        int i1 = stateCounterB + 75;
                        stateCounterA = i1 % 128;
                        int i2 = i1 % 2;
                        try {
                            if (false) {
                                throw (IOException) null;
                            }
                            try {
                                mfClassic.close();
                                nfca.close();
                            } catch (Throwable e2) {
                                e1 = e2;
                                break l3;
                            }
                            if (mfClassic == null) {
                                return true;
                            }
                        } catch (IOException e2) {
                            e = e2;
                            break l1;
                        }
                        int i3 = stateCounterA + 37;
                        stateCounterB = i3 % 128;
                        int i4 = i3 % 2;
                        try {
                            if (i4 == 0) {
                                mfClassic.close();
                                return true;
                            }
                            mfClassic.close();
                        } catch (IOException e2) {
                            e = e2;
                            break l1;
                        }
                        int i5 = 41 / 0;
                        return true;
                    }
                    // A failure with NfcA closes MifareClassic with any close error kept as
                    // suppressed. The rethrow is logged if it is an IOException and otherwise
                    // leaves through sneakyThrow.
                    if (mfClassic != null) {
                        try {
                            mfClassic.close();
                        } catch (Throwable e2) {
                            e1.addSuppressed(e2);
                        }
                    }
                    try {
                        throw e1;
                    } catch (IOException e2) {
                        e = e2;
                        break l1;
                    }
                }
                int i1 = stateCounterB + 69;
                stateCounterA = i1 % 128;
                int i2 = i1 % 2;
                try {
                    mfClassic.close();
                    return false;
                } catch (IOException e1) {
                    e = e1;
                }
            }
            int i1 = TextUtils.lastIndexOf("", '0') - 38;
            short s1 = (short) Drawable.resolveOpacity(0, 0);
            long elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos();
            int i2 = (elapsedRealtimeNanos < 0L ? -1 : elapsedRealtimeNanos == 0L ? 0 : 1) + 540322803;
            int i3 = 161905110 - Color.green(0);
            byte b = (byte) TextUtils.getOffsetAfter("", 0);
            Object[] out = new Object[1];
            decodeString(i1, s1, i2, i3, b, out);
            String message = ((String) out[0]).intern();
            Log.e(TAG, new StringBuilder(message).append(e.getMessage()).toString());
            return false;
        } catch (Throwable th) {
            throw sneakyThrow(th);
        }
    }

    /**
     * True whenever MifareClassic.get returns a handle for the tag; the handle is closed before
     * returning and no connection is made. An IOException from closing is logged and the result
     * held at that point is returned.
     */
    public static boolean isMifareClassic(Tag tech) {
        int i = 2 % 2;
        int i1 = stateCounterB + 21;
        stateCounterA = i1 % 128;
        int i2 = i1 % 2;
        boolean z = false;
        Throwable e;
        l1: {
            MifareClassic mfClassic;
            try {
                l2: {
                    if (i2 == 0) {
                        mfClassic = MifareClassic.get(tech);
                        if (mfClassic == null) {
                            z = false;
                            break l2;
                        }
                    } else {
                        mfClassic = MifareClassic.get(tech);
                        if (mfClassic == null) {
                            z = false;
                            break l2;
                        }
                    }
                    // A failure closing here triggers a second close attempt whose failure is
                    // attached as suppressed; the original is rethrown, and an IOException then
                    // reaches the logging path.
                    try {
                        mfClassic.close();
                        z = true;
                    } catch (Throwable th) {
                        if (mfClassic != null) {
                            try {
                                mfClassic.close();
                            } catch (Throwable th2) {
                                th.addSuppressed(th2);
                            }
                        }
                        throw th;
                    }
                }
                if (mfClassic == null) {
                    return z;
                }
            } catch (IOException e1) {
                e = e1;
                break l1;
            }
            int i3 = stateCounterA + 81;
            stateCounterB = i3 % 128;
            int i4 = i3 % 2;
            try {
                if (i4 == 0) {
                    mfClassic.close();
                    return z;
                }
                mfClassic.close();
            } catch (IOException e1) {
                e = e1;
                break l1;
            }
            throw null;
        }
        int i3 = -41 - View.resolveSizeAndState(0, 0, 0);
        float length = PointF.length(0.0F, 0.0F);
        short s1 = (short) (length > 0.0F ? 1 : length == 0.0F ? 0 : -1);
        int i4 = 540322852 - AndroidCharacter.getMirror('0');
        int i5 = 161905076 - TextUtils.indexOf("", "");
        byte b = (byte) (ViewConfiguration.getFadingEdgeLength() >> 16);
        Object[] out = new Object[1];
        decodeString(i3, s1, i4, i5, b, out);
        String message = ((String) out[0]).intern();
        Log.e(TAG, new StringBuilder(message).append(e.getMessage()).toString());
        return z;
    }

    /**
     * True only when MifareClassic and NfcA both exist and the NfcA SAK, read after MifareClassic
     * is closed, is 9; every other case gives false. IOExceptions while handling NfcA or closing
     * MifareClassic are logged. Other throwables are rethrown after MifareClassic is closed and
     * leave through sneakyThrow.
     */
    public static boolean isMifareMini(Tag tech) {
        try {
            int i = 2 % 2;
            boolean z = false;
            Throwable e;
            // Obtained outside the inner try blocks, so a failure in MifareClassic.get reaches the
            // outer catch and sneakyThrow directly.
            MifareClassic mfClassic = MifareClassic.get(tech);
            l2: {
                l3: {
                    Throwable e1;
                    l4: {
                        l5: {
                            Throwable e2;
                            l6: {
                                l7: {
                                    NfcA nfca;
                                    try {
                                        nfca = NfcA.get(tech);
                                    } catch (Throwable e3) {
                                        e1 = e3;
                                        z = false;
                                        break l4;
                                    }
                                    l8: {
                                        l9: {
                                            if (mfClassic != null && nfca != null) {
                                                int i1 = stateCounterB + 5;
                                                stateCounterA = i1 % 128;
                                                int i2 = i1 % 2;
                                                Throwable e3;
                                                l10: {
                                                    short sak;
                                                    try {
                                                        mfClassic.close();
                                                        sak = nfca.getSak();
                                                    } catch (Throwable e4) {
                                                        e3 = e4;
                                                        break l10;
                                                    }
                                                    // Any SAK other than 9 goes to the false result;
                                                    // NfcA is still closed after l9.
                                                    if (sak != 9) {
                                                        break l9;
                                                    }
                                                    int i3 = stateCounterA + 75;
                                                    stateCounterB = i3 % 128;
                                                    int i4 = i3 % 2;
                                                    try {
                                                        nfca.close();
                                                        z = true;
                                                        break l8;
                                                    } catch (Throwable e4) {
                                                        e3 = e4;
                                                    }
                                                }
                                                // A failure while using NfcA closes NfcA with any
                                                // close error added as suppressed, then rethrows and
                                                // sorts the failure into IOException or other
                                                // throwables.
                                                if (nfca != null) {
                                                    try {
                                                        nfca.close();
                                                    } catch (Throwable e4) {
                                                        try {
                                                            e3.addSuppressed(e4);
                                                        } catch (Throwable e5) {
                                                            e1 = e5;
                                                            z = false;
                                                            break l4;
                                                        }
                                                    }
                                                }
                                                try {
                                                    throw e3;
                                                } catch (IOException e4) {
                                                    e2 = e4;
                                                    break l7;
                                                } catch (Throwable e4) {
                                                    e1 = e4;
                                                    z = false;
                                                    break l4;
                                                }
                                            }
                                        }
                                        z = false;
                                    }
                                    if (nfca != null) {
                                        try {
                                            nfca.close();
                                        } catch (IOException e3) {
                                            e2 = e3;
                                            break l6;
                                        } catch (Throwable e3) {
                                            e1 = e3;
                                            break l5;
                                        }
                                        int i1 = stateCounterA + 15;
                                        stateCounterB = i1 % 128;
                                        if (i1 % 2 != 0) {
                                            int i2 = 4 / 4;
                                        }
                                    }
                                    break l3;
                                }
                                z = false;
                            }
                            // Logging path for IOExceptions from NfcA; afterwards MifareClassic is
                            // closed and the false result is returned.
                            try {
                                int i1 = -44 - (ViewConfiguration.getEdgeSlop() >> 16);
                                short s1 = (short) (-1 - (byte) KeyEvent.getModifierMetaStateMask());
                                int i2 = 540322804 - View.getDefaultSize(0, 0);
                                int i3 = 161905128 - (ViewConfiguration.getDoubleTapTimeout() >> 16);
                                byte b = (byte) (ViewConfiguration.getEdgeSlop() >> 16);
                                Object[] out = new Object[1];
                                decodeString(i1, s1, i2, i3, b, out);
                                String message = ((String) out[0]).intern();
                                Log.e(TAG, new StringBuilder(message).append(e2.getMessage()).toString());
                                break l3;
                            } catch (Throwable e3) {
                                e1 = e3;
                            }
                        }
                    }
                    l11: {
                        if (mfClassic != null) {
                            try {
                                mfClassic.close();
                            } catch (Throwable e2) {
                                e1.addSuppressed(e2);
                                break l11;
                            }
                            int i1 = stateCounterB + 99;
                            stateCounterA = i1 % 128;
                            int i2 = i1 % 2;
                        }
                    }
                    try {
                        throw e1;
                    } catch (IOException e2) {
                        e = e2;
                        break l2;
                    }
                }
                if (mfClassic == null) {
                    return z;
                }
                try {
                    mfClassic.close();
                    return z;
                } catch (IOException e1) {
                    e = e1;
                }
            }
            int i1 = TextUtils.lastIndexOf("", '0', 0, 0) - 43;
            short s1 = (short) Drawable.resolveOpacity(0, 0);
            int i2 = 540322804 - TextUtils.getTrimmedLength("");
            int i3 = 161905128 - ExpandableListView.getPackedPositionGroup(0L);
            byte b = (byte) (ViewConfiguration.getMaximumDrawingCacheSize() >> 24);
            Object[] out = new Object[1];
            decodeString(i1, s1, i2, i3, b, out);
            String message = ((String) out[0]).intern();
            Log.e(TAG, new StringBuilder(message).append(e.getMessage()).toString());
            return z;
        } catch (Throwable th) {
            throw sneakyThrow(th);
        }
    }

    /**
     * Connects as MifareUltralight and calls readPages(16), which in the Android API reads four
     * pages starting at page 16. Success gives true and an IOException gives false. Both parity
     * branches run the same steps. A failure closing the handle is printed, and the result is
     * returned unchanged.
     */
    public static boolean isNTAG203(Tag tech) {
        int i = 2 % 2;
        int i1 = stateCounterA + 7;
        stateCounterB = i1 % 128;
        boolean res;
        if (i1 % 2 == 0) {
            MifareUltralight mfU = MifareUltralight.get(tech);
            try {
                mfU.connect();
                // Only whether the read succeeds matters; the returned bytes are discarded.
                mfU.readPages(16);
                res = true;
            } catch (IOException e) {
                res = false;
            }
            try {
                mfU.close();
            } catch (IOException e1) {
                e1.printStackTrace();
                return res;
            }
        } else {
            MifareUltralight mfU = MifareUltralight.get(tech);
            try {
                mfU.connect();
                mfU.readPages(16);
                res = true;
            } catch (IOException e) {
                res = false;
            }
            try {
                mfU.close();
            } catch (IOException e11) {
                e11.printStackTrace();
                return res;
            }
        }
        int i3 = stateCounterB + 99;
        stateCounterA = i3 % 128;
        int i4 = i3 % 2;
        return res;
    }

    /**
     * Returns false without a MifareUltralight handle. Otherwise it connects, sends an empty
     * command, then closes and reconnects before checking for a nine-byte reply whose first byte
     * is 0xAF. result can become true only inside that check. IOExceptions are printed and leave
     * result as it was, and the handle is closed on every path.
     */
    public static boolean isUltraLightC(Tag tech) {
        int i = 2 % 2;
        MifareUltralight mful = MifareUltralight.get(tech);
        boolean result = false;
        if (mful != null) {
            int i1 = stateCounterB + 121;
            stateCounterA = i1 % 128;
            int i2 = i1 % 2;
            try {
                mful.connect();
                byte[] version = mful.transceive(new byte[]{});
                mful.close();
                mful.connect();
                // & 0x0FF reads the byte as 0 to 255, so the comparison with 0xAF works even
                // though Java bytes are signed.
                if (version != null && version.length == 9 && (version[0] & 0x0FF) == 0xAF) {
                    int i3 = stateCounterA + 55;
                    stateCounterB = i3 % 128;
                    if (i3 % 2 == 0) {
                        result = true;
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                mful.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Requests the version through getDesfireVersion on an IsoDep the caller has connected, and
     * requires at least 29 bytes. That is the length framedIsoDepCmd builds from three frames of
     * 8, 8 and 15 bytes. One byte at a fixed index is then compared with an expected value.
     * Shorter replies, including the one-byte aborted status, give false.
     */
    public static boolean isDESFire(IsoDep nfc) {
        int i = 2 % 2;
        int i1 = stateCounterA + 29;
        stateCounterB = i1 % 128;
        if (i1 % 2 != 0) {
            getDesfireVersion(nfc);
            ((Object) null).hashCode();
            throw null;
        }
        boolean result = false;
        byte[] desfireVersion = getDesfireVersion(nfc);
        // The null test is extra: framedIsoDepCmd returns an array on every normal path.
        if (desfireVersion != null && desfireVersion.length >= 29) {
            int i3 = stateCounterB + 119;
            stateCounterA = i3 % 128;
            if (i3 % 2 == 0) {
                result = desfireVersion[0] == 0x02;
            } else {
                result = desfireVersion[1] == 0x04;
            }
        }
        return result;
    }

    /**
     * Decides from the UID alone, without connecting: the tested path returns true when byte 6 of
     * the ID is 0x04, so the ID must have at least seven bytes.
     */
    public static boolean isIcode(Tag tech) {
        int i = 2 % 2;
        int i1 = stateCounterA + 93;
        stateCounterB = i1 % 128;
        int i2 = i1 % 2;
        byte[] id = tech.getId();
        boolean z;
        if (i2 != 0 ? id[93] == 2 : id[6] == 0x04) {
            int i3 = stateCounterB + 19;
            stateCounterA = i3 % 128;
            int i4 = i3 % 2;
            z = true;
        } else {
            z = false;
        }
        return z;
    }

    /**
     * Sets the values that decodeString and decodeChars read. The static initializer calls it
     * before the first decode; calling it again assigns the same values and fresh empty arrays.
     * encodedShorts is not touched.
     */
    static void initKeys() {
        keyOffset = -1485643209;
        lengthKey = 1361798240;
        builderSeed = -1897910225;
        encodedBytes = new byte[]{};
        encodedChars = new char[]{};
        charSeed = -4203922986145910206L;
    }

    /**
     * Rethrows any throwable without declaring it.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so the original throwable leaves unchanged,
        // checked or not. The RuntimeException return type lets callers write throw
        // sneakyThrow(t), and no value is ever actually returned.
        throw (T) thrown;
    }
}
