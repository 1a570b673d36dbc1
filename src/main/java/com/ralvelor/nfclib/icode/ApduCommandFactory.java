/*
 * Builds ApduFrame command objects: most builders check the lengths of their byte-array arguments,
 * then join a header from StringDecoder.checkBytes(b, data) with the extra bytes through the
 * IUtility from CustomModules, and tag the payload with a fixed command byte. When an argument is
 * null or has the wrong length, a message text is produced by decryptText or decodeChars and
 * thrown as UsageException. The static counters are shared by every method, and each update keeps
 * them in 0 to 127 with % 128. On several paths a counter's parity decides whether a method
 * returns or throws, so results depend on the order of earlier calls.
 */
package com.ralvelor.nfclib.icode;

import android.graphics.Color;
import android.media.AudioTrack;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import com.cipher.support.BlockCipher;
import com.cipher.support.CharCipherState;
import com.cipher.support.IndexState;
import com.ralvelor.nfclib.CustomModules;
import com.ralvelor.nfclib.cloud.TrustIdCloudClient;
import com.ralvelor.nfclib.desfire.MFPCard;
import com.ralvelor.nfclib.desfire.MifareDUOXFile;
import com.ralvelor.nfclib.exceptions.UsageException;
import com.ralvelor.nfclib.interfaces.IUtility;

final class ApduCommandFactory {
    /**
     * cancelAllState and seedState are read and rewritten by every builder, while notifyState and
     * cancelState belong to the two text decoders; starting values 0 and 1 give non-negative sums,
     * so % 128 keeps each counter's parity.
     */
    private static int cancelAllState = 0;
    private static int cancelState = 1;
    private static int notifyState = 0;
    private static int seedState = 1;
    /**
     * decodeChars reads charTable at start + position, so each request's start and length must
     * fall inside this array.
     */
    private static char[] charTable = {};
    /**
     * Passed unchanged to MFPCard.e for every character that decodeChars produces.
     */
    private static long keyMask = 2211941936892590667L;

    // Picks the command builder from a selector mixed out of the integer arguments
    public static Object dispatch(Object[] args, int mask, int x, int y, int z) {
        // All terms are 32-bit int arithmetic that wraps on overflow, so selector is a
        // deterministic function of mask, x, y and z; only the results 1 to 5 reach a named case,
        // and every other value falls to default.
        int maskHigh = ~(~mask | 0x4139317a) | 0xbec6ce81;
        int maskLow = ~(mask | 0xbec6ce81) | 0xfffffffb;
        int linear = x + 3 + -168536539 * y + 1787681333 * z;
        int square = linear * linear;
        int mixed = maskHigh * 432 + 1969712098 + maskLow * 432 + -925913209 * x + 1252505731 * y + 30625011 * z
                + -2030960640 * square;
        int selector = maskHigh * -1289454384 - 1057212413 + maskLow * -1289454384 + x * 366215168 + y * 1604583424
                + z * 216268800 + square * 1778253824 + mixed * mixed * 899809280;
        // Command bytes per case: 1 gives 61, 2 gives 50, 3 gives 32, 4 gives 35, 5 gives 41 and
        // default gives 34; each case reads args[0] as a Byte and args[1] as a byte[], so other
        // types fail with ClassCastException.
        switch (selector) {
            case 1: {
                byte b = ((Byte) args[0]).byteValue();
                byte[] data = (byte[]) args[1];
                byte[] first = (byte[]) args[2];
                byte[] second = (byte[]) args[3];
                int counter = seedState;
                // With the starting seedState of 1, cancelAllState becomes 16 here.
                cancelAllState = (counter + 15) % 128;
                if (first != null && first.length == 2) {
                    if (second != null) {
                        counter += 121;
                        cancelAllState = counter % 128;
                        // The accepted length of second follows counter's parity: odd needs 3,
                        // even needs 2; for example seedState 1 gives counter 122, which is even,
                        // so second must hold 2 bytes.
                        if (counter % 2 != 0 ? second.length == 3 : second.length == 2) {
                            byte[] payload = CustomModules.getUtility()
                                    .concat(StringDecoder.checkBytes(b, data), first, second);
                            return new ApduFrame(b, (byte) 61, payload);
                        }
                    }
                    // Reached when first is valid but second is null or has the wrong length.
                    int pressedStateDuration = ViewConfiguration.getPressedStateDuration();
                    Object[] out = new Object[1];
                    decryptText("", 1 - (pressedStateDuration >> 16), out);
                    throw new UsageException(((String) out[0]).intern());
                }
                // Reached when first is null or not exactly 2 bytes long.
                int scrollBarSize = ViewConfiguration.getScrollBarSize();
                char resolveSize = (char) View.resolveSize(0, 0);
                int edgeSlop = ViewConfiguration.getEdgeSlop();
                Object[] out = new Object[1];
                decodeChars((scrollBarSize >> 8) + 56, resolveSize, 33 - (edgeSlop >> 16), out);
                throw new UsageException(((String) out[0]).intern());
            }
            case 2: {
                byte b = ((Byte) args[0]).byteValue();
                byte[] data = (byte[]) args[1];
                byte[] first = (byte[]) args[2];
                int counter = seedState + 13;
                cancelAllState = counter % 128;
                // An odd counter, meaning seedState was even, throws NullPointerException before
                // any argument is checked; seedState 1 gives 14 and continues.
                if (counter % 2 != 0) {
                    throw null;
                }
                if (first != null && first.length == 2) {
                    byte[] payload = CustomModules.getUtility()
                            .concat(new byte[][]{StringDecoder.checkBytes(b, data), first});
                    ApduFrame apduFrame = new ApduFrame(b, (byte) 50, payload);
                    seedState = (cancelAllState + 49) % 128;
                    return apduFrame;
                }
                int doubleTapTimeout = ViewConfiguration.getDoubleTapTimeout();
                char axis = (char) (MotionEvent.axisFromString("") + 1);
                int rgb = Color.rgb(0, 0, 0);
                Object[] out = new Object[1];
                decodeChars(89 - (doubleTapTimeout >> 16), axis, rgb + 16777246, out);
                throw new UsageException(((String) out[0]).intern());
            }
            case 3: {
                byte b = ((Byte) args[0]).byteValue();
                byte[] data = (byte[]) args[1];
                byte value = ((Byte) args[2]).byteValue();
                // Appends the single value byte to the header, without length checks.
                byte[] payload = CustomModules.getUtility().appendByte(StringDecoder.checkBytes(b, data), value);
                ApduFrame apduFrame = new ApduFrame(b, (byte) 32, payload);
                int counter = cancelAllState + 117;
                seedState = counter % 128;
                // The frame is already built, but if cancelAllState + 117 is even it is discarded
                // and ArithmeticException is thrown; cancelAllState 16 gives 133, which is odd, so
                // the frame is returned.
                if (counter % 2 == 0) {
                    throw new ArithmeticException();
                }
                return apduFrame;
            }
            case 4: {
                // Header, then firstValue, then secondValue, each one byte; no argument is
                // checked.
                byte[][] parts = new byte[3][];
                byte b = ((Byte) args[0]).byteValue();
                byte[] data = (byte[]) args[1];
                byte firstValue = ((Byte) args[2]).byteValue();
                byte secondValue = ((Byte) args[3]).byteValue();
                parts[0] = StringDecoder.checkBytes(b, data);
                IUtility utility = CustomModules.getUtility();
                parts[1] = new byte[]{firstValue};
                parts[2] = new byte[]{secondValue};
                byte[] payload = utility.concat(parts);
                ApduFrame apduFrame = new ApduFrame(b, (byte) 35, payload);
                seedState = (cancelAllState + 41) % 128;
                return apduFrame;
            }
            case 5: {
                byte[][] parts = new byte[2][];
                byte b = ((Byte) args[0]).byteValue();
                byte[] data = (byte[]) args[1];
                byte value = ((Byte) args[2]).byteValue();
                parts[0] = StringDecoder.checkBytes(b, data);
                IUtility utility = CustomModules.getUtility();
                parts[1] = new byte[]{value};
                byte[] payload = utility.concat(parts);
                ApduFrame apduFrame = new ApduFrame(b, (byte) 41, payload);
                // Updates cancelAllState from seedState without any parity check.
                cancelAllState = (seedState + 19) % 128;
                return apduFrame;
            }
            default: {
                byte[][] parts = new byte[2][];
                byte b = ((Byte) args[0]).byteValue();
                byte[] data = (byte[]) args[1];
                byte value = ((Byte) args[2]).byteValue();
                parts[0] = StringDecoder.checkBytes(b, data);
                IUtility utility = CustomModules.getUtility();
                parts[1] = new byte[]{value};
                byte[] payload = utility.concat(parts);
                ApduFrame apduFrame = new ApduFrame(b, (byte) 34, payload);
                int counter = seedState + 89;
                cancelAllState = counter % 128;
                // Throws NullPointerException when seedState is even, after the frame has been
                // built.
                if (counter % 2 != 0) {
                    throw null;
                }
                return apduFrame;
            }
        }
    }

    // Decodes an obfuscated message into out[0]
    private static void decryptText(String str, int offset, Object[] out) {
        // Throws NullPointerException when notifyState + 107 is even; from notifyState 0 this sets
        // cancelState to 107 and then notifyState to 32.
        int step = notifyState + 107;
        int next = step % 128;
        cancelState = next;
        if (step % 2 == 0) {
            throw null;
        }
        next += 53;
        notifyState = next % 128;
        if (next % 2 != 0) {
            throw null;
        }
        char[] array = str.toCharArray();
        CharCipherState state = new CharCipherState();
        char[] decoded = CharCipherState.prepare(-3578055635438598953L, array, offset);
        // The first four prepared chars act as a repeating key: each later char is XORed with
        // decoded[i % 4] and passed through p with its position minus 4; the loop ends only when
        // BlockCipher.advance moves AndroidApduHandler past the array end.
        state.AndroidApduHandler = 4;
        notifyState = (cancelState + 3) % 128;
        while (state.AndroidApduHandler < decoded.length) {
            state.getReader = state.AndroidApduHandler - 4;
            decoded[state.AndroidApduHandler] = MifareDUOXFile.DUOXFileSettings.p(decoded[state.AndroidApduHandler] ^ decoded[state.AndroidApduHandler % 4], state.getReader, 6366388002738243957L);
            BlockCipher.advance(state, state);
        }
        // Leaves out the four key chars, so the message starts at index 4.
        out[0] = new String(decoded, 4, decoded.length - 4);
    }

    /**
     * Requires extra to be non-null and exactly 4 bytes; the payload is header, value, extra,
     * tagged 33, and any other input throws UsageException.
     */
    static ApduFrame makeSingleFrame(byte b, byte[] data, byte value, byte[] extra) {
        int counter = cancelAllState;
        seedState = (counter + 77) % 128;
        if (extra != null) {
            // seedState is written twice: first from cancelAllState + 77, then, when extra is
            // present, from cancelAllState + 121.
            counter += 121;
            seedState = counter % 128;
            if (extra.length == 4) {
                byte[][] parts = new byte[3][];
                parts[0] = StringDecoder.checkBytes(b, data);
                IUtility utility = CustomModules.getUtility();
                parts[1] = new byte[]{value};
                parts[2] = extra;
                byte[] payload = utility.concat(parts);
                return new ApduFrame(b, (byte) 33, payload);
            }
        }
        int keyCode = KeyEvent.keyCodeFromString("");
        Object[] out = new Object[1];
        decryptText("", keyCode + 1, out);
        throw new UsageException(((String) out[0]).intern());
    }

    /**
     * Accepts only a 2-byte first; the payload is header plus first, tagged 48, and seedState
     * moves by 37 or by 31.
     */
    static ApduFrame makePairFrame(byte b, byte[] data, byte[] first) {
        int counter = cancelAllState;
        seedState = (counter + 37) % 128;
        if (first != null) {
            counter += 31;
            seedState = counter % 128;
            if (first.length == 2) {
                byte[] payload = CustomModules.getUtility()
                        .concat(new byte[][]{StringDecoder.checkBytes(b, data), first});
                return new ApduFrame(b, (byte) 48, payload);
            }
        }
        int maximumFlingVelocity = ViewConfiguration.getMaximumFlingVelocity();
        Object[] out = new Object[1];
        decryptText("", 1 - (maximumFlingVelocity >> 16), out);
        throw new UsageException(((String) out[0]).intern());
    }

    /**
     * Needs first of exactly 2 bytes and a non-empty second; the payload is header, first, second,
     * tagged 49.
     */
    static ApduFrame makeDoubleFrame(byte b, byte[] data, byte[] first, byte[] second) {
        if (first != null && first.length == 2) {
            if (second != null) {
                int counter = seedState + 5;
                cancelAllState = counter % 128;
                // An even seedState makes counter odd and throws NullPointerException before
                // second's length is checked.
                if (counter % 2 != 0) {
                    throw null;
                }
                if (second.length != 0) {
                    byte[] payload = CustomModules.getUtility()
                            .concat(StringDecoder.checkBytes(b, data), first, second);
                    ApduFrame apduFrame = new ApduFrame(b, (byte) 49, payload);
                    seedState = (cancelAllState + 119) % 128;
                    return apduFrame;
                }
            }
            // Reached when first is valid but second is null or empty; a bad first takes the
            // decodeChars message below.
            int offset = -TextUtils.lastIndexOf("", '0', 0);
            Object[] out = new Object[1];
            decryptText("", offset, out);
            throw new UsageException(((String) out[0]).intern());
        }
        int myPid = android.os.Process.myPid();
        char indexOf = (char) TextUtils.indexOf("", "", 0);
        float maxVolume = AudioTrack.getMaxVolume();
        Object[] out = new Object[1];
        // The sign of maxVolume adds -1, 0 or 1 to the decoded length.
        decodeChars((myPid >> 22) + 89, indexOf, (maxVolume > 0.0F ? 1 : maxVolume == 0.0F ? 0 : -1) + 29, out);
        throw new UsageException(((String) out[0]).intern());
    }

    /**
     * Unlike the other builders, data is concatenated as given, without the checkBytes header;
     * first and second must both be exactly 2 bytes, and the frame is tagged 60.
     */
    static ApduFrame makeTripleFrame(byte b, byte[] data, byte[] first, byte[] second) {
        int counter = cancelAllState;
        seedState = (counter + 103) % 128;
        if (first != null) {
            counter += 93;
            seedState = counter % 128;
            // This parity check runs before second and the lengths are examined, so an even
            // cancelAllState + 93 throws NullPointerException even for valid input.
            if (counter % 2 == 0) {
                throw null;
            }
            if (second != null && first.length == 2 && second.length == 2) {
                byte[] payload = CustomModules.getUtility().concat(data, first, second);
                ApduFrame apduFrame = new ApduFrame(b, (byte) 60, payload);
                int next = cancelAllState + 75;
                seedState = next % 128;
                if (next % 2 == 0) {
                    throw null;
                }
                return apduFrame;
            }
        }
        int scrollBarFadeDuration = ViewConfiguration.getScrollBarFadeDuration();
        char tid = (char) (android.os.Process.myTid() >> 22);
        int packedPositionType = ExpandableListView.getPackedPositionType(0L);
        Object[] out = new Object[1];
        decodeChars(scrollBarFadeDuration >> 16, tid, packedPositionType + 56, out);
        throw new UsageException(((String) out[0]).intern());
    }

    // Decodes length chars of charTable starting at start into out[0]
    private static void decodeChars(int start, char key, int length, Object[] out) {
        // Runs in two passes over the same IndexState: the first computes a long for each table
        // char with MFPCard.e, using its position, keyMask and key, and the second narrows each
        // long to a char.
        IndexState index = new IndexState();
        long[] values = new long[length];
        index.apduExchange = 0;
        while (true) {
            int position = index.apduExchange;
            if (position >= length) {
                break;
            }
            // IICodeBase.CardDetails.d is what moves apduExchange; the loop ends once it reaches
            // length.
            values[position] = MFPCard.e(TrustIdCloudClient.a(charTable[start + position]), position, keyMask, key);
            IICodeBase.CardDetails.d(index, index);
            notifyState = (cancelState + 83) % 128;
        }
        char[] chars = new char[length];
        index.apduExchange = 0;
        while (true) {
            int position = index.apduExchange;
            if (position >= length) {
                out[0] = new String(chars);
                return;
            } else {
                // The int-to-char cast keeps only the low 16 bits of each computed value.
                chars[position] = (char) ((int) values[position]);
                IICodeBase.CardDetails.d(index, index);
                notifyState = (cancelState + 25) % 128;
            }
        }
    }
}
