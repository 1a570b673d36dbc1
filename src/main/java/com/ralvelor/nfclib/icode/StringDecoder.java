/*
 * Validates flag bytes, small integer ranges and 8-byte arrays, and throws UsageException with
 * messages that decode builds from a static character table and key. compute works out a selector
 * from its int arguments and runs one of six checks on the values in args. checkFormat, checkCount
 * and checkBytes are called directly. Every method reads and updates the shared static counter and
 * offset, whose parity picks between branches, so a result can depend on the calls made before it.
 */
package com.ralvelor.nfclib.icode;

import android.graphics.PointF;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import com.shared.util.ApduExchangeState;
import com.ralvelor.nfclib.cloud.TrustIdCloudClient;
import com.ralvelor.nfclib.desfire.MFPCard;
import com.ralvelor.nfclib.exceptions.UsageException;

import java.nio.ByteBuffer;

final class StringDecoder {
    /**
     * Starts at 0 and, like offset, is only ever assigned a value taken modulo 128 from
     * non-negative sums, so both stay in 0..127 and only their parity and sum steer branches.
     */
    private static int counter;
    private static int offset = 1;
    /**
     * Filled once by the static initializer and read only by decode, which indexes it from start
     * up to start + length - 1.
     */
    private static char[] table;
    private static long key;

    // Loads the encoded character table and the decoding key.
    static {
        // Any Throwable raised while wrapping the bytes and reading 1195 chars is passed to
        // rethrow, which throws it unchanged, so class initialization fails with the original
        // error.
        try {
            char[] chars = new char[1195];
            ByteBuffer.wrap(""
                    .getBytes("ISO-8859-1")).asCharBuffer().get(chars, 0, 1195);
            table = chars;
            key = -4342594677770856089L;
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // Derives a selector from the integer arguments and runs the matching validation on args.
    public static Object compute(int first, Object[] args, int second, int third, int fourth, int fifth, int sixth) {
        // The selector is a fixed mixed-boolean and linear expression over first, second, third,
        // fourth and sixth, with fifth used only in the bit terms. Callers must pass the exact
        // combination that maps to the check they want, because any selector other than 1 to 5
        // falls through to the default range check.
        int notFirst = ~first;
        int notFifth = ~fifth;
        int firstAndFifth = ~(notFirst | notFifth);
        int notFirstOrFourth = notFirst | fourth;
        int firstTerm = ~notFirstOrFourth | firstAndFifth;
        int notFourth = ~fourth;
        int secondTerm = ~(fifth | notFirstOrFourth) | (~(notFifth | notFourth) | ~(notFourth | first));
        int linear = first + fourth + second + -1017789379 * third + 461141949 * sixth;
        int linearSquared = linear * linear;
        int hash = -1063000396 * first - 360994079 + -1063001374 * fourth + firstTerm * -978 + secondTerm * 489
                + firstAndFifth * 489 + -1063000885 * second + -90181537 * third + -1548859681 * sixth
                + 816250880 * linearSquared;
        int selector = first * -551480932 + 431816704 + fourth * -1613042074 + firstTerm * -1061561142
                + secondTerm * -1616703077 + firstAndFifth * -1616703077 + second * 1065222144
                + third * -1727660032 + sixth * 1912995840 + linearSquared * -1005256704
                + hash * hash * 1493368832;
        if (selector != 1) {
            if (selector != 2) {
                if (selector != 3) {
                    if (selector != 4) {
                        if (selector != 5) {
                            // Default case: args holds two Bytes. value must pass checkFormat, and
                            // so must the byte-truncated result of either value << amount or value
                            // + amount, depending on the parity of counter + 55. For example,
                            // value 10 and amount 3 give 80 by shift or 13 by addition, and only
                            // 13 passes.
                            byte value = ((Byte) args[0]).byteValue();
                            byte amount = ((Byte) args[1]).byteValue();
                            int step = StringDecoder.counter + 55;
                            StringDecoder.offset = step % 128;
                            int combined;
                            if (step % 2 == 0) {
                                checkFormat(value);
                                combined = value << amount;
                            } else {
                                checkFormat(value);
                                combined = value + amount;
                            }
                            // The cast keeps only the low 8 bits, so a shift that overflows a byte
                            // is checked after wrap-around. A value such as 64 << 2 = 256 becomes
                            // 0 and passes.
                            checkFormat((byte) combined);
                            StringDecoder.counter = (StringDecoder.offset + 45) % 128;
                            return null;
                        }
                        // Selector 5 accepts args[0] only when bit 0x04 is set. Otherwise it
                        // throws UsageException with a decoded message.
                        byte flags = ((Byte) args[0]).byteValue();
                        int step = StringDecoder.counter + 21;
                        StringDecoder.offset = step % 128;
                        if (step % 2 == 0) {
                            hasFlag04(flags);
                            throw null;
                        }
                        if (hasFlag04(flags)) {
                            int next = StringDecoder.offset + 59;
                            StringDecoder.counter = next % 128;
                            if (next % 2 != 0) {
                                throw new ArithmeticException();
                            }
                            return null;
                        }
                        int maxKeyCode = KeyEvent.getMaxKeyCode();
                        float length = PointF.length(0.0F, 0.0F);
                        // PointF.length(0, 0) is 0, so the sign term is 0 and the seed is 30486.
                        // The platform calls elsewhere feed decode in the same way, and each
                        // start, seed and length depends on their results.
                        char decodeKey = (char) (30486 - (length > 0.0F ? 1 : length == 0.0F ? 0 : -1));
                        float complexToFloat = TypedValue.complexToFloat(0);
                        Object[] decoded = new Object[1];
                        decode((maxKeyCode >> 16) + 571, decodeKey,
                                (complexToFloat > 0.0F ? 1 : complexToFloat == 0.0F ? 0 : -1) + 46, decoded);
                        throw new UsageException(((String) decoded[0]).intern());
                    }
                    // Selector 4 returns bit 0 of args[0] as a boxed Integer, 0 or 1. It is the
                    // only case in compute that returns a non-null value.
                    byte flags = ((Byte) args[0]).byteValue();
                    StringDecoder.offset = (StringDecoder.counter + 87) % 128;
                    return flags & 1;
                }
                // Selector 3 accepts one of two integers per parity check. With offset 1, step is
                // 122, which is even, so 32 is accepted. Any other value moves offset to 17, which
                // is odd, so 48 is accepted there. Any other value is rejected, and the message
                // includes the value.
                int value = ((Number) args[0]).intValue();
                int step = StringDecoder.offset + 121;
                int next = step % 128;
                StringDecoder.counter = next;
                if (step % 2 != 0 ? value != 74 : value != 32) {
                    next += 23;
                    StringDecoder.offset = next % 128;
                    if (next % 2 == 0 ? value != 54 : value != 48) {
                        StringBuilder builder = new StringBuilder();
                        int fadingEdgeLength = ViewConfiguration.getFadingEdgeLength();
                        char decodeKey = (char) (TextUtils.indexOf("", '0', 0, 0) + 56353);
                        int trimmedLength = TextUtils.getTrimmedLength("");
                        Object[] prefix = new Object[1];
                        decode(894 - (fadingEdgeLength >> 16), decodeKey, trimmedLength + 39, prefix);
                        StringBuilder withValue = builder.append(((String) prefix[0]).intern()).append(value);
                        long globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
                        char suffixKey = (char) ExpandableListView.getPackedPositionType(0L);
                        int touchSlop = ViewConfiguration.getTouchSlop();
                        Object[] suffix = new Object[1];
                        decode(934 - (globalActionKeyTimeout < 0L ? -1 : globalActionKeyTimeout == 0L ? 0 : 1),
                                suffixKey, (touchSlop >> 8) + 35, suffix);
                        throw new UsageException(withValue.append(((String) suffix[0]).intern()).toString());
                    }
                }
                return null;
            }
            // Selector 2 rejects bit 0x40: when hasFlag40 reports the bit set, a decoded
            // UsageException is thrown. When the bit is clear, the call returns null.
            byte flags = ((Byte) args[0]).byteValue();
            int step = StringDecoder.counter + 99;
            StringDecoder.offset = step % 128;
            if (step % 2 == 0) {
                hasFlag40(flags);
                throw null;
            }
            if (!hasFlag40(flags)) {
                int next = StringDecoder.counter + 95;
                StringDecoder.offset = next % 128;
                if (next % 2 == 0) {
                    throw null;
                }
                return null;
            }
            byte metaStateMask = (byte) KeyEvent.getModifierMetaStateMask();
            char decodeKey = (char) (MotionEvent.axisFromString("") + 1);
            int packedPositionType = ExpandableListView.getPackedPositionType(0L);
            Object[] decoded = new Object[1];
            decode(967 - metaStateMask, decodeKey, packedPositionType + 43, decoded);
            throw new UsageException(((String) decoded[0]).intern());
        }
        // Selector 1 passes when bit 0x20 is set. When it is not set, the parity of offset + 67
        // decides whether bit 0x04 or bit 0x02 must be present instead, and if that bit is also
        // missing, a decoded UsageException is thrown.
        byte flags = ((Byte) args[0]).byteValue();
        int step = StringDecoder.counter + 95;
        StringDecoder.offset = step % 128;
        if (step % 2 == 0) {
            hasFlag20(flags);
            throw new ArithmeticException();
        }
        if (!hasFlag20(flags)) {
            int current = StringDecoder.offset;
            int next = current + 67;
            StringDecoder.counter = next % 128;
            if (next % 2 != 0 ? (flags & 4) != 4 : (flags & 2) != 2) {
                current += 29;
                StringDecoder.counter = current % 128;
                int doubleTapTimeout = ViewConfiguration.getDoubleTapTimeout();
                char decodeKey = (char) TextUtils.getCapsMode("", 0, 0);
                long currentThreadTimeMillis = SystemClock.currentThreadTimeMillis();
                Object[] decoded = new Object[1];
                decode(20 - (doubleTapTimeout >> 16), decodeKey,
                        47 - (currentThreadTimeMillis < -1L ? -1 : currentThreadTimeMillis == -1L ? 0 : 1), decoded);
                throw new UsageException(((String) decoded[0]).intern());
            }
            current += 95;
            StringDecoder.counter = current % 128;
        }
        StringDecoder.offset = (StringDecoder.counter + 35) % 128;
        return null;
    }

    /**
     * Returns bytes unchanged when flags have 0x20 set and 0x04 clear and bytes has exactly 8
     * entries. With the same flags and a null or wrong-length array, it throws UsageException. Any
     * other flags give a new empty array and leave bytes unchecked. Example: flags 0x20 with a
     * 16-byte array throws, while flags 0x24 returns an empty array.
     */
    static byte[] checkBytes(byte flags, byte[] bytes) {
        int step = StringDecoder.offset + 9;
        counter = step % 128;
        if (step % 2 != 0) {
            hasFlag20WithoutFlag04(flags);
            throw null;
        }
        if (hasFlag20WithoutFlag04(flags)) {
            int current = StringDecoder.offset;
            counter = (current + 79) % 128;
            if (bytes != null && bytes.length == 8) {
                current += 55;
                StringDecoder.offset = ((counter = current % 128) + 93) % 128;
                return bytes;
            }
            int jumpTapTimeout = ViewConfiguration.getJumpTapTimeout();
            char decodeKey = (char) (65483 - TextUtils.indexOf("", "", 0));
            float complexToFloat = TypedValue.complexToFloat(0);
            Object[] decoded = new Object[1];
            decode(jumpTapTimeout >> 16, decodeKey, (complexToFloat > 0.0F ? 1 : complexToFloat == 0.0F ? 0 : -1) + 20,
                    decoded);
            throw new UsageException(((String) decoded[0]).intern());
        }
        return new byte[0];
    }

    private static boolean hasFlag20WithoutFlag04(byte flags) {
        // hasFlag04 runs first and itself updates counter, so the offset written here builds on
        // that update.
        if (!hasFlag04(flags) && (flags & 0x20) == 32) {
            offset = (counter + 3) % 128;
            return true;
        }
        int step = offset + 25;
        counter = step % 128;
        if (step % 2 != 0) {
            throw null;
        }
        return false;
    }

    private static boolean hasFlag04(byte flags) {
        // The bit-0x04 test is the whole answer. The counter updates change only what later parity
        // checks see.
        if ((flags & 4) == 4) {
            int current = StringDecoder.offset;
            counter = (current + 113) % 128;
            int step = current + 23;
            counter = step % 128;
            if (step % 2 != 0) {
                throw new ArithmeticException();
            }
            return true;
        }
        return false;
    }

    private static boolean hasFlag20(byte flags) {
        int current = StringDecoder.offset;
        int step = current + 9;
        counter = step % 128;
        // On the even-step path the test is bit 0x20. On the odd-step path the masked value 0x14
        // is compared with 42.
        if (step % 2 != 0 ? (flags & 0x14) == 42 : (flags & 0x20) == 32) {
            return true;
        }
        current += 63;
        counter = current % 128;
        return false;
    }

    private static boolean hasFlag40(byte flags) {
        int step = (offset + 11) % 128;
        counter = step;
        // After the bit test, offset is advanced by 110 from the old offset, so a caller's next
        // parity check sees a shifted value.
        if ((flags & 0x40) == 64) {
            step += 99;
            offset = step % 128;
            if (step % 2 == 0) {
                throw null;
            }
            return true;
        }
        return false;
    }

    // Decodes length characters of the table starting at start and stores the string in out[0].
    private static void decode(int start, char seed, int length, Object[] out) {
        // ApduExchangeState serves only as a holder for the loop index in apduExchange. Both loops
        // run until it reaches length, and they rely on CardDetails.increment to move it on.
        ApduExchangeState state = new ApduExchangeState();
        long[] codes = new long[length];
        state.apduExchange = 0;
        while (state.apduExchange < length) {
            int unusedRemainder = 51 % 128;
            int unusedParity = 51 % 2;
            int index = state.apduExchange;
            // Each code comes from the table char at start + index passed through
            // TrustIdCloudClient.a, then through MFPCard.decodeChar with its position, the static
            // key and the caller's seed. The same start with a different seed gives a different
            // string.
            codes[index] = MFPCard.decodeChar(TrustIdCloudClient.a(table[start + index]), index,
                    key, seed);
            IICodeBase.CardDetails.increment(state, state);
        }
        char[] chars = new char[length];
        state.apduExchange = 0;
        while (state.apduExchange < length) {
            int unusedRemainder = 51 % 128;
            int unusedParity = 51 % 2;
            // Each long code is narrowed to int and then to char, so only its low 16 bits reach
            // the string.
            chars[state.apduExchange] = (char) (int) codes[state.apduExchange];
            IICodeBase.CardDetails.increment(state, state);
        }
        // Callers read out[0] and cast it to String, so out must have at least one slot.
        out[0] = new String(chars);
    }

    /**
     * Accepts bytes from 0 to 74 inclusive. Negative bytes and 75..127 throw UsageException, with
     * the offending value placed between two decoded text parts. For example, 74 passes and 75
     * throws.
     */
    static void checkFormat(byte value) {
        int step = offset + 45;
        int next = step % 128;
        counter = next;
        if (step % 2 != 0) {
            throw null;
        }
        if (value >= 0 && value < 75) {
            next += 7;
            offset = next % 128;
            return;
        }
        StringBuilder builder = new StringBuilder();
        int axisFromString = MotionEvent.axisFromString("");
        char decodeKey = (char) (ViewConfiguration.getMaximumFlingVelocity() >> 16);
        int doubleTapTimeout = ViewConfiguration.getDoubleTapTimeout();
        Object[] prefix = new Object[1];
        decode(axisFromString + 67, decodeKey, (doubleTapTimeout >> 16) + 30, prefix);
        StringBuilder withValue = builder.append(((String) prefix[0]).intern()).append(value);
        int secondDoubleTapTimeout = ViewConfiguration.getDoubleTapTimeout();
        char suffixKey = (char) (48263 - TextUtils.indexOf("", '0'));
        int myTid = android.os.Process.myTid();
        Object[] suffix = new Object[1];
        decode((secondDoubleTapTimeout >> 16) + 96, suffixKey, 38 - (myTid >> 22), suffix);
        throw new UsageException(withValue.append(((String) suffix[0]).intern()).toString());
    }

    /**
     * Accepts counts from 1 to 76 inclusive. Zero, negative and larger counts throw
     * UsageException, with a message built from decoded text, the count, the literal 0 and the
     * literal 76. For example, count 77 throws, and so does count 0. The position argument is not
     * read.
     */
    static void checkCount(int position, int count) {
        int current = StringDecoder.counter;
        offset = (current + 103) % 128;
        if (count > 0) {
            offset = (current + 37) % 128;
            if (count <= 76) {
                current += 11;
                offset = current % 128;
                if (current % 2 == 0) {
                    throw null;
                }
                return;
            }
        }
        StringBuilder builder = new StringBuilder();
        int capsMode = TextUtils.getCapsMode("", 0, 0);
        char decodeKey = (char) (android.os.Process.getGidForName("") + 1);
        long zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout();
        Object[] prefix = new Object[1];
        decode(210 - capsMode, decodeKey, (zoomControlsTimeout < 0L ? -1 : zoomControlsTimeout == 0L ? 0 : 1) + 25,
                prefix);
        StringBuilder withCount = builder.append(((String) prefix[0]).intern()).append(count);
        long currentThreadTimeMillis = SystemClock.currentThreadTimeMillis();
        char middleKey = (char) ((byte) KeyEvent.getModifierMetaStateMask() + 1);
        int myPid = android.os.Process.myPid();
        Object[] middle = new Object[1];
        decode((currentThreadTimeMillis < -1L ? -1 : currentThreadTimeMillis == -1L ? 0 : 1) + 235, middleKey,
                (myPid >> 22) + 20, middle);
        StringBuilder withMinimum = withCount.append(((String) middle[0]).intern()).append(0);
        int indexOf = TextUtils.indexOf("", "", 0, 0);
        char suffixKey = (char) ((ViewConfiguration.getMaximumDrawingCacheSize() >> 24) + 26571);
        float length = PointF.length(0.0F, 0.0F);
        Object[] suffix = new Object[1];
        decode(256 - indexOf, suffixKey, (length > 0.0F ? 1 : length == 0.0F ? 0 : -1) + 51, suffix);
        throw new UsageException(withMinimum.append(((String) suffix[0]).intern()).append(76).toString());
    }

    /**
     * Because T is erased, the cast is unchecked, so checked exceptions pass through without a
     * throws clause. The RuntimeException return type only lets callers write throw rethrow(e) for
     * flow analysis, and it is never actually returned.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
