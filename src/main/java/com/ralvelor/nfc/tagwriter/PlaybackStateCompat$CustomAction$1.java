/*
 * A PlaybackStateCompat$ShuffleMode subclass whose constructor passes the superclass a string
 * built by decrypt. decrypt reads its input as ISO-8859-1 bytes and, on the path chosen while
 * flag2 is true, walks those bytes from the end. It maps each one through the chars table at index
 * byte plus 127, minus key. Its counter and state fields are separate from those of the other
 * class of the same name prefix.
 */
package com.ralvelor.nfc.tagwriter;

public final class PlaybackStateCompat$CustomAction$1 extends PlaybackStateCompat$ShuffleMode {
    private static int state = 0;
    private static int counter = 1;

    /**
     * Lookup table indexed by a byte value plus 127.
     */
    private static char[] chars = {};
    private static boolean flag = true;
    /**
     * Subtracted from each looked-up char.
     */
    private static int key = 297;
    private static boolean flag2 = true;

    public PlaybackStateCompat$CustomAction$1() {
        super(decrypt("")
                .intern());
    }

    private static String decrypt(String encrypted) {
        try {
            // ISO-8859-1 turns each char in the range 0..255 into exactly one byte, so the length
            // is kept.
            byte[] bytes = encrypted.getBytes("ISO-8859-1");

            int next = counter + 17;
            state = next % 128;

            char[] chars1 = chars;
            int k = key;

            if (flag2) {
                int next2 = counter + 23;
                state = next2 % 128;
                int len = bytes.length;
                char[] out = new char[len];
                int i = next2 % 2 != 0 ? 1 : 0;
                for (; i < len; i++) {
                    int next3 = counter + 43;
                    state = next3 % 128;
                    // Reverses the order: out[i] is built from bytes[len - 1 - i].
                    out[i] = (char) (chars1[bytes[len - 1 - i] + 127] - k);
                }
                return new String(out);
            }

            if (flag) {
                char[] arr = null;
                int len = arr.length;
                char[] out = new char[len];
                for (int i = 0; i < len; i++) {
                    out[i] = (char) (chars1[arr[len - 1 - i] - 127] - k);
                }
                return new String(out);
            }

            int[] arr = null;
            int len = arr.length;
            char[] out = new char[len];
            int next3 = state + 75;
            counter = next3 % 128;
            for (int i = 0; i < len; i++) {
                out[i] = (char) (chars1[arr[len - 1 - i] - 127] - k);
            }
            return new String(out);
        } catch (Throwable t) {
            // Sends the checked UnsupportedEncodingException, and anything else thrown above, up
            // to the caller unchanged.
            throw rethrow(t);
        }
    }

    // Rethrows any throwable, checked or not, without wrapping it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
