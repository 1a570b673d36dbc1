/*
 * Decodes the exception message from a char string. Each pair of chars goes through 16 rounds that
 * feed each half into the other with a running sum, and only the first length chars are kept. The
 * length comes from the sign of a float read at construction: 43 when positive, 42 when zero and
 * 41 when negative.
 */
package com.ralvelor.nfclib.exceptions;

import android.util.TypedValue;

import com.internal.strings.CharMixer;
import com.internal.strings.IndexHolder;
import com.ralvelor.nfclib.desfire.EV1ApplicationKeySettings;

public class NfcServiceUnavailableException extends NxpNfcLibException {

    public NfcServiceUnavailableException() {
        super(decodeMessage(TypedValue.complexToFloat(0), "").intern());
    }

    private static String decodeMessage(float value, String encoded) {

        int length = 42 + (value > 0 ? 1 : (value == 0 ? 0 : -1));

        char[] source = encoded.toCharArray();
        IndexHolder indexHolder = new IndexHolder();

        String str;
        char[] decoded = new char[source.length];
        indexHolder.index = 0;
        char[] pair = new char[2];
        // The source length must be even, because index + 1 is read without a bounds check.
        while (indexHolder.index < source.length) {
            pair[0] = source[indexHolder.index];
            pair[1] = source[indexHolder.index + 1];
            // Each pair of chars goes through 16 mixing rounds.
            int sum = 58224;
            for (int round = 0; round < 16; round++) {
                char second = pair[1];
                char first = pair[0];
                char mixed = CharMixer.mix(second, first + sum ^ (first << 4) + 38244, first >>> 5, 11455);
                pair[1] = mixed;
                pair[0] = CharMixer.mix(pair[0], mixed + sum ^ (mixed << 4) + 49832, mixed >>> 5, 28342);
                sum -= 40503;
            }
            decoded[indexHolder.index] = pair[0];
            decoded[indexHolder.index + 1] = pair[1];

            // The index changes only through this call, since the loop has no increment.
            EV1ApplicationKeySettings.Builder.D(indexHolder, indexHolder);

        }
        // This throws if length exceeds the decoded length, so with a length of 42 the source
        // needs at least 42 chars.
        str = new String(decoded, 0, length);

        return str;
    }

}
