/*
 * Static argument checks for the tag classes, each returning quietly on valid input and throwing
 * UsageException otherwise. checkSizes wants a 4-byte first array and a 2-byte second one, the
 * sizes the interfaces give for password and PACK. checkRange, checkIndex and checkLength bound
 * integers. dispatch chooses one of three checks from arithmetic on its int arguments. Failure
 * messages are either passed in by the caller or built by decodeString or decodeChars into a
 * one-element out array. Every call also rewrites the shared static counters modulo 128.
 */
package com.ralvelor.nfclib.ntag;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import com.runtime.decoder.ByteDecoderState;
import com.runtime.decoder.CharDecoderState;
import com.ralvelor.nfclib.desfire.DESFireFile;
import com.ralvelor.nfclib.desfire.EV1ApplicationKeySettings;
import com.ralvelor.nfclib.exceptions.UsageException;
import com.ralvelor.nfclib.plus.IPlus;
import com.ralvelor.nfclib.ultralight.UltralightAESCommand;

public class NTAG22xHelper {
    /**
     * counter and tempState are rewritten only by the two string builders, each set to the other
     * plus a constant modulo 128, so both stay in 0..127.
     */
    private static int counter = 1;
    private static int tempState;

    static {
        System.loadLibrary("");
    }

    /**
     * Every check updates stateIndex and nextState modulo 128, and some branches depend on whether
     * their sums are odd or even.
     */
    private static int stateIndex = 0;
    private static int nextState = 1;
    /**
     * Table that decodeChars indexes after passing every entry through the native C.
     */
    private static char[] charTable = new char[] {};

    /**
     * keySeed feeds deriveShift, longKey is XORed into every char in decodeString, and
     * decodeEnabled chooses the table path in decodeChars.
     */
    private static int keySeed = 1409626918;
    private static boolean fallbackEnabled = true;
    private static boolean decodeEnabled = true;
    private static long longKey = -8006107722237322962L;

    /**
     * Returns null when the chosen check passes. Selector 1 bounds args[0] to 4..42, selector 2
     * checks that byte array args[0] has length args[1] and reports args[2], and any other
     * selector requires args[0] to equal 8.
     */
    public static Object dispatch(int a, int b, int c, int d, int e, Object[] args,
                                  int g) {
        // The three terms are bitwise combinations of b, c and e only; a, d and g enter through
        // the linear parts below.
        int notB = ~b;
        int notBOrE = notB | e;
        int term1 = ~(notBOrE | c);
        int term2 = ~c | ~(~e | b);
        int term3 = ~(c | notB) | ~notBOrE | ~(c | e);
        // All products and sums wrap in 32-bit int arithmetic, so seed, mixed and selector are the
        // wrapped results.
        int seed = b + e + g + -953487067 * a + -1992133889 * d;
        int seedSquared = seed * seed;
        int mixed = 272661978 * b - 2115615402 + 272662804 * e + term1 * 413 + term2 * -413 + term3 * 413
                + 272662391 * g + 2077717299 * a + 1957688713 * d + 166854656 * seedSquared;
        int selector = b * 1737059190 + 1765277696 + e * 1051104396 + term1 * -342977397 + term2 * 342977397
                + term3 * -342977397 + g * 1394081792 + a * -1703411712 + d * 1961361408
                + seedSquared * 907935744 + mixed * mixed * -213778432;

        if (selector != 1) {
            if (selector != 2) {
                // Example: args[0] of 8 returns null; 7 or 9 throws with a built message.
                int value = ((Number) args[0]).intValue();
                int state = stateIndex;
                nextState = (state + 85) % 128;
                if (value != 8) {
                    int opacity = Drawable.resolveOpacity(0, 0);
                    Object[] invokeArgs = new Object[1];
                    decodeString(
                            "",
                            opacity + 34429, invokeArgs);
                    throw new UsageException(((String) invokeArgs[0]).intern());
                }
                state += 89;
                nextState = state % 128;
                return null;
            }
            // Expected layout here is a byte array, its required length and the message for the
            // exception.
            byte[] paramArray = (byte[]) args[0];
            int paramLength = ((Number) args[1]).intValue();
            String message = (String) args[2];
            int state = stateIndex + 77;
            int next = state % 128;
            nextState = next;
            if (state % 2 == 0) {
                throw null;
            }
            // A null array fails just like a wrong length, so a 3-byte array with paramLength 4
            // throws with the caller's message.
            if (paramArray == null || paramArray.length != paramLength) {
                throw new UsageException(message);
            }
            next += 39;
            stateIndex = next % 128;
            if (next % 2 != 0) {
                throw null;
            }
            return null;
        }
        // The bounds are exclusive: 4 and 42 pass, while 3 and 43 throw.
        int value = ((Number) args[0]).intValue();
        int state = nextState;
        stateIndex = (state + 119) % 128;
        if (3 >= value || value >= 43) {
            // The offset passed to decodeChars comes from this framework call rather than a
            // literal.
            int positionType = ExpandableListView.getPackedPositionType(0L);
            Object[] invokeArgs = new Object[1];
            decodeChars(127 - positionType,
                    "",
                    invokeArgs);
            throw new UsageException(((String) invokeArgs[0]).intern());
        }
        state += 35;
        stateIndex = state % 128;
        return null;
    }

    /**
     * Package-private and empty; all members are static.
     */
    NTAG22xHelper () {
    }

    /**
     * Builds a string in two passes: first each char goes through decodeChar and is XORed with a
     * mask from longKey, then each long is cast to a char. The result is returned through
     * result[0].
     */
    private static void decodeString(String encoded, int key, Object[] result) {
        tempState = (counter + 57) % 128;
        char[] chars = encoded.toCharArray();
        CharDecoderState decoderState = new CharDecoderState();
        decoderState.seed = key;
        int length = chars.length;
        long[] decryptedChars = new long[length];
        decoderState.index = 0;
        // The index is not incremented here; the loop relies on UltralightAESCommand.v to move
        // decoderState.index forward.
        while (decoderState.index < chars.length) {
            tempState = (counter + 123) % 128;
            decryptedChars[decoderState.index] = IPlus.CardDetails.decodeChar(chars[decoderState.index], decoderState, decoderState)
                    ^ (longKey ^ 0x7e7408580870a4a9L);
            UltralightAESCommand.v(decoderState, decoderState);
        }
        char[] decoded = new char[length];
        decoderState.index = 0;
        while (decoderState.index < chars.length) {
            // The cast keeps only the low 16 bits of each long.
            decoded[decoderState.index] = (char) decryptedChars[decoderState.index];
            UltralightAESCommand.v(decoderState, decoderState);
        }
        result[0] = new String(decoded);
    }

    /**
     * Passes only if first is non-null with length 4 and second is non-null with length 2. Both
     * sides of each parity test check the same length, so parity never changes the outcome.
     */
    static void checkSizes(byte[] first, byte[] second) {
        int state = (stateIndex + 13) % 128;
        nextState = state;
        if (first != null) {
            state += 33;
            int next = state % 128;
            stateIndex = next;
            if (state % 2 != 0 ? first.length == 4 : first.length == 4) {
                // A null or wrong-sized second array reaches the first message below; for example,
                // a 4-byte first array with a null second does.
                if (second != null) {
                    int step = next + 23;
                    nextState = step % 128;
                    if (step % 2 == 0 ? second.length == 2 : second.length == 2) {
                        next += 113;
                        nextState = next % 128;
                        if (next % 2 == 0) {
                            throw new ArithmeticException();
                        }
                        return;
                    }
                }
                int pressedStateDuration = ViewConfiguration.getPressedStateDuration();
                Object[] messageHolder = new Object[1];
                decodeString(
                        "",
                        (pressedStateDuration >> 16) + 24593, messageHolder);
                throw new UsageException(((String) messageHolder[0]).intern());
            }
        }
        // A null first array or one that is not 4 bytes long gets this second message; for
        // example, a 6-byte first array does.
        int rgb = Color.rgb(0, 0, 0);
        Object[] messageHolder = new Object[1];
        decodeString(
                "",
                rgb + 16834583, messageHolder);
        throw new UsageException(((String) messageHolder[0]).intern());
    }

    /**
     * Fills result[0] by reading the string's bytes from last to first, looking each one up in the
     * mapped table at byte plus offset and subtracting shift. Any Throwable, including the checked
     * one getBytes declares, leaves through sneakyThrow.
     */
    private static void decodeChars(int offset, String encoded, Object[] result) {
        try {
            counter = (tempState + 15) % 128;
            byte[] encodedBytes = encoded.getBytes("");
            ByteDecoderState decoderState = new ByteDecoderState();
            char[] table = charTable;
            // The table's entries are mapped through the native C into a new array, which replaces
            // table once the loop finishes.
            if (table != null) {
                int length = table.length;
                char[] mapped = new char[length];
                restart:
                while (true) {
                    for (int j = 0; j < length; j++) {
                        int step = counter + 85;
                        tempState = step % 128;
                        if (step % 2 != 0) {
                            mapped[j] = C(table[j]);
                            continue restart;
                        }
                        mapped[j] = C(table[j]);
                    }
                    table = mapped;
                    break;
                }
            }
            // shift is subtracted from every char taken from the table.
            int shift = DESFireFile.FileSettings.deriveShift(keySeed);
            if (decodeEnabled) {
                tempState = (counter + 23) % 128;
                decoderState.length = encodedBytes.length;
                char[] decoded = new char[decoderState.length];
                decoderState.index = 0;
                while (decoderState.index < decoderState.length) {
                    tempState = (counter + 3) % 128;
                    // Bytes are signed, so with offset 127 a byte of -1 reads table[126].
                    decoded[decoderState.index] = ((char) (table[
                            encodedBytes[(decoderState.length - 1 - decoderState.index)]
                                    + offset] - shift));
                    // EV1ApplicationKeySettings.Builder.I advances decoderState.index; nothing
                    // else in the loop does.
                    EV1ApplicationKeySettings.Builder.I(decoderState, decoderState);
                }
                result[0] = new String(decoded);
                return;
            }
            if (fallbackEnabled) {
                throw null;
            }
            throw null;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Bounds are inclusive: with min 0 and max 15, both 0 and 15 pass, while -1 and 16 throw with
     * the caller's message.
     */
    static void checkRange(int value, int min, int max, String message) {
        int state = nextState;
        int step = state + 79;
        stateIndex = step % 128;
        if (step % 2 != 0) {
            throw null;
        }
        if (value >= min) {
            state += 53;
            int next = state % 128;
            stateIndex = next;
            if (state % 2 != 0) {
                throw new ArithmeticException();
            }
            if (value <= max) {
                next += 47;
                nextState = next % 128;
                if (next % 2 == 0) {
                    throw null;
                }
                return;
            }
        }
        throw new UsageException(message);
    }

    /**
     * The upper limit follows the parity of nextState plus 5: when odd, 0..4 pass; when even, 0..3
     * pass. Negative indices are never rejected.
     */
    static void checkIndex(int index) {
        int step = nextState + 5;
        int next = step % 128;
        stateIndex = next;
        if (step % 2 != 0 ? index >= 5 : index >= 4) {
            int offsetAfter = TextUtils.getOffsetAfter("", 0);
            Object[] messageHolder = new Object[1];
            decodeString(
                    "",
                    15901 - offsetAfter, messageHolder);
            throw new UsageException(((String) messageHolder[0]).intern());
        }
        next += 61;
        nextState = next % 128;
        if (next % 2 == 0) {
            throw new ArithmeticException();
        }
    }

    /**
     * Accepts lengths 4 through 26; 3 and 27 both reach the built message.
     */
    static void checkLength(int length) {
        if (3 < length) {
            stateIndex = (nextState + 67) % 128;
            if (length < 27) {
                nextState = (stateIndex + 125) % 128;
                return;
            }
        }
        int measureSpec = View.MeasureSpec.makeMeasureSpec(0, 0);
        Object[] messageHolder = new Object[1];
        decodeString(
                "",
                44189 - measureSpec, messageHolder);
        throw new UsageException(((String) messageHolder[0]).intern());
    }

    public static native char C(int p0);

    // Rethrows any throwable, including checked ones, without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
