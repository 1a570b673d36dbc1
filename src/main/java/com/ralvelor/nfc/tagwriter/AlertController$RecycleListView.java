/*
 * Parses a card response whose first byte is a status. parse splits the bytes into a header, a
 * payload and an extra code, and isError re-checks the header through isErrorStatus. For an error,
 * throwFor turns the code byte into a PlaybackStateCompat$MediaKeyAction whose message decode
 * builds from encodedChars. The static counters stepA and stepB are shared by all instances and
 * advanced by most methods, so results that test their parity depend on earlier calls.
 */
package com.ralvelor.nfc.tagwriter;

import java.util.Arrays;

/**
 * Card response: a status byte followed either by a payload or by an error code.
 */
public final class AlertController$RecycleListView {
    // Rolling counters whose parity picks between otherwise equivalent branches
    private static int stepB = 1;
    private static int stepA = 0;
    /**
     * Key and source table read only by decode; each output char mixes one table entry, this key
     * and the per-call key.
     */
    private static long decodeKey = -7549745215430979688L;
    private static char[] encodedChars = new char[]{};
    private final byte header;
    /**
     * Null when the header is an error status; otherwise the bytes after the header, possibly
     * empty.
     */
    private final byte[] payload;
    /**
     * The byte after an error header, or -1 when it is absent or the response is not an error.
     */
    private final byte extra;
    private AlertController$RecycleListView(byte header, byte[] payload, byte extra) {
        this.header = header;
        this.payload = payload;
        this.extra = extra;
    }

    /**
     * Re-tests the stored header rather than keeping parse's decision, and advances the shared
     * counters as it does so.
     */
    public final boolean isError() {
        if ((isErrorStatus(header)) != true) {
            int i = stepA + 7;
            stepB = i % 128;
            int i2 = i % 2;
            return false;
        } else {
            int i = stepB + 47;
            stepA = i % 128;
            if (!(i % 2 == 0)) {

            }
            int i2 = stepA + 77;
            stepB = i2 % 128;
            int i3 = i2 % 2;
            return true;
        }
    }

    public final byte getExtra() {
        int i = stepB + 59;
        stepA = i % 128;
        if (!(i % 2 != 0)) {
            return extra;
        } else {
            return extra;
        }
    }

    public final byte[] getPayload() {
        byte[] bArr;
        int i = stepB + 11;
        stepA = i % 128;
        if (!(i % 2 == 0)) {
            bArr = payload;
            try {
                ((AlertController$RecycleListView) null).hashCode();
            } catch (Throwable th) {
                throw th;
            }
        } else {
            bArr = payload;
        }
        int i2 = stepB + 119;
        stepA = i2 % 128;
        int i3 = i2 % 2;
        return bArr;
    }

    /**
     * Example: {0x01, 0x05} has the low bit set, so isErrorStatus returns true and the result
     * holds header 1, no payload and extra 5; {0x01} alone gives extra -1.
     */
    public static AlertController$RecycleListView parse(byte[] status) {
        AlertController$RecycleListView response;
        // A response needs at least the status byte; null or empty input throws getName with an
        // empty message.
        if (status == null || status.length == 0) {
            throw new getName("");
        }
        if ((isErrorStatus(status[0]))) {
            response = new AlertController$RecycleListView(status[0], null, status.length > 1 ? status[1] : -1);
        } else {
            // Returns a new array that is a subarray of this array, specified
            // by beginIndex [inclusive] and endIndex [exclusive]
            byte[] content = Arrays.copyOfRange(status, 1, status.length);
            response = new AlertController$RecycleListView(status[0], content, (byte) -1);
        }
        return response;
    }

    /**
     * Also advances stepA from stepB and, when returning false, stepB from stepA, so consecutive
     * calls see changing parity.
     */
    private static boolean isErrorStatus(byte statusWord) {
        int i = stepB + 109;
        stepA = i % 128;
        boolean r2;
        byte b = 1;

        // True when the low bit of the status byte is set
        r2 = (i % 2 != 0 || (statusWord & b) == 1);
        if (!(r2 != false)) {
            int i2 = stepA + 33;
            stepB = i2 % 128;
            int i3 = i2 % 2;
            return false;
        } else {
            return true;
        }
    }

    /**
     * Logs the error code and throws the exception matching it.
     *
     * @param value the status word
     */
    public static void throwFor(byte value) {
        // The printed line is the decoded prefix followed by the code in decimal; for example, a
        // value of 17 appends "17".
        String message = new StringBuilder().append(decode(11, 0, '\u9595').intern()).append(
                value).toString();
        System.out.println(message);
        // Each branch ends by throwing, so the method never returns normally; codes other than 1
        // to 4, 16 to 21 and 64 get the default message.
        if (value == 1) {
            throw new PlaybackStateCompat$MediaKeyAction(decode(28, 11, '\0').intern());
        } else if (value == 2) {
            throw new PlaybackStateCompat$MediaKeyAction(decode(29, 39, '\0').intern());
        } else if (value == 3) {
            throw new PlaybackStateCompat$MediaKeyAction(decode(35, 68, '\0').intern());
        } else if (value == 4) {
            throw new PlaybackStateCompat$MediaKeyAction(decode(39, 103, '\ua170').intern());
        } else if (value == 64) {
            throw new PlaybackStateCompat$MediaKeyAction(decode(27, 408, '\0').intern());
        } else {
            switch (value) {
                case 16:
                    throw new PlaybackStateCompat$MediaKeyAction(decode(36, 142, '\0').intern());
                case 17:
                    throw new PlaybackStateCompat$MediaKeyAction(decode(37, 178, '\0').intern());
                case 18:
                    throw new PlaybackStateCompat$MediaKeyAction(decode(63, 215, '\ub97f').intern());
                case 19:
                    throw new PlaybackStateCompat$MediaKeyAction(decode(51, 278, '\uab56').intern());
                case 20:
                    throw new PlaybackStateCompat$MediaKeyAction(decode(47, 329, '\u01dc').intern());
                case 21:
                    throw new PlaybackStateCompat$MediaKeyAction(decode(32, 376, '\ue09c').intern());
                default:
                    throw new PlaybackStateCompat$MediaKeyAction(decode(74, 435, '\u328e').intern());
            }
        }
    }

    /**
     * Builds length chars, reading encodedChars from offset onward; in the step that advances by
     * one, each char is the table entry XOR decodeKey times the index XOR key, cut to 16 bits.
     */
    private static String decode(int length, int offset, char key) {
        int i = stepA + 47;
        stepB = i % 128;
        if (!(i % 2 != 0)) {

        }
        char[] stringChars = new char[length];
        int i2 = 0;
        while (true) {
            if (!(i2 < length)) {
                break;
            }
            int i3 = stepA + 121;
            stepB = i3 % 128;
            boolean b = i3 % 2 == 0;
            if (b) {
                stringChars[i2] = (char) (((encodedChars[(int) (offset << (int) i2)]
                        * (decodeKey | (int) i2)) + ((char) key)));
                i2 += 23;
            } else {
                stringChars[i2] = (char) (((encodedChars[(int) (offset + (int) i2)]
                        ^ (decodeKey * (int) i2)) ^ ((char) key)));
                i2++;
            }
        }
        return new String(stringChars);
    }
}
