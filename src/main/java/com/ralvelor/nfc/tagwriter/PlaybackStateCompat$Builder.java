/*
 * Checks a byte array against a fixed list of 16-byte masks: each mask is ANDed with the input,
 * and the masked bytes are compared by content with the byte-array keys of a string table. On the
 * first hit whose mapped string is non-empty, it calls
 * onNightModeChanged.INotificationSideChannel$Default and reports true. The static initializer
 * sets KEY, then builds the table and the pattern list once, before any method can run. Every
 * method rewrites the shared counter and state fields, each kept in 0..127, and several branches
 * depend on the parity of the values derived from them.
 */
package com.ralvelor.nfc.tagwriter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public final class PlaybackStateCompat$Builder {
    /**
     * Read by decryptString on every call, so it must be set by initKey before the first string is
     * built.
     */
    private static long KEY;
    /**
     * counter and state are rewritten by every method, each as a sum taken mod 128, so their
     * values depend on the order of earlier calls.
     */
    private static int counter = 1;
    /**
     * Masks are tried in insertion order, and cancel stops at the first one that yields a hit.
     */
    private static ArrayList<byte[]> patterns;
    /**
     * Keyed by array identity, because byte[] does not override equals or hashCode, so cancel
     * compares contents itself rather than calling get with a fresh array.
     */
    private static Map<byte[], String> stringTable;
    private static int state;

    private static final byte[] key0; private static final byte[] key9; private static final byte[] key10;
    private static final byte[] key11; private static final byte[] key12; private static final byte[] key13;
    private static final byte[] key14; private static final byte[] key15; private static final byte[] key16;
    private static final byte[] key17; private static final byte[] key18; private static final byte[] key19;
    private static final byte[] key1; private static final byte[] key20; private static final byte[] key21;
    private static final byte[] key22; private static final byte[] key23; private static final byte[] key24;
    private static final byte[] key25; private static final byte[] key26; private static final byte[] key27;
    private static final byte[] key28; private static final byte[] key2; private static final byte[] key3;
    private static final byte[] key4; private static final byte[] key5; private static final byte[] key6;
    private static final byte[] key7; private static final byte[] key8;

    static {
        // Must come first because every decryptString call below reads KEY.
        initKey();

        // One shared string that keys 15 through 23 all map to.
        String prefix = decryptString("").intern();

        key0 = new byte[]{};
        key1 = new byte[]{};
        key2 = new byte[]{};
        key3 = new byte[]{};
        key4 = new byte[]{};
        key5 = new byte[]{};
        key6 = new byte[]{};
        key7 = new byte[]{};
        key8 = new byte[]{};
        key9 = new byte[]{};
        key10 = new byte[]{};
        key11 = new byte[]{};
        key12 = new byte[]{};
        key13 = new byte[]{};
        key14 = new byte[]{};
        key15 = new byte[]{};
        key16 = new byte[]{};
        key17 = new byte[]{};
        key18 = new byte[]{};
        key19 = new byte[]{};
        key20 = new byte[]{};
        key21 = new byte[]{};
        key22 = new byte[]{};
        key23 = new byte[]{};

        // In each mask a byte of -1 (0xFF) keeps the input byte and 0 clears it; key25, for
        // example, keeps bytes 5 to 8 and byte 15 and zeroes the rest.
        key24 = new byte[]{0, 0, 0, 0, 0, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1};
        key25 = new byte[]{0, 0, 0, 0, 0, -1, -1, -1, -1, 0, 0, 0, 0, 0, 0, -1};
        key26 = new byte[]{0, 0, 0, 0, 0, -1, -1, -1, -1, -1, 0, 0, 0, -1, -1, -1};
        key27 = new byte[]{0, 0, 0, 0, 0, -1, 0, -1, 0, -1, -1, -1, -1, -1, -1, -1};
        key28 = new byte[]{0, 0, 0, 0, 0, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, 0};

        stringTable = new HashMap<>();
        patterns = new ArrayList<>();

        stringTable.put(key0, decryptString("").intern());
        stringTable.put(key1, decryptString("").intern());
        stringTable.put(key2, decryptString("").intern());
        stringTable.put(key3, decryptString("").intern());
        stringTable.put(key4, decryptString("").intern());
        stringTable.put(key5, decryptString("").intern());
        stringTable.put(key6, decryptString("").intern());
        stringTable.put(key7, decryptString("").intern());
        stringTable.put(key8, decryptString("").intern());
        stringTable.put(key9, decryptString("").intern());
        stringTable.put(key10, decryptString("").intern());
        stringTable.put(key11, decryptString("")
                .intern());
        stringTable.put(key12, decryptString("")
                .intern());
        stringTable.put(key13, decryptString("")
                .intern());
        stringTable.put(key14, decryptString("")
                .intern());
        stringTable.put(key15, prefix);
        stringTable.put(key16, prefix);
        stringTable.put(key17, prefix);
        stringTable.put(key18, prefix);
        stringTable.put(key19, prefix);
        stringTable.put(key20, prefix);
        stringTable.put(key21, prefix);
        stringTable.put(key22, prefix);
        stringTable.put(key23, prefix);

        // This order is the order in which cancel tries the masks.
        patterns.add(key24); patterns.add(key25); patterns.add(key26); patterns.add(key27); patterns.add(key28);

        int next2 = counter + 67;
        state = next2 % 128;
    }

    /**
     * Always returns a fresh 16-byte array, with zeros wherever no byte was copied. If mask is
     * longer than 16 bytes, or bytes is shorter than mask, this throws
     * ArrayIndexOutOfBoundsException.
     */
    private static byte[] applyMask(byte[] bytes, byte[] mask) {
        byte[] masked = new byte[16];
        int next = state + 27;
        counter = next % 128;
        int i = 0;
        while (i < mask.length) {
            int next2 = counter + 93;
            state = next2 % 128;
            masked[i] = (byte) (mask[i] & bytes[i]);
            // counter does not change inside the loop, so the step is fixed for the whole call:
            // with counter 0, next2 is 93 (odd), the step is 8, and only bytes 0 and 8 are copied.
            i += next2 % 2 != 0 ? 8 : 1;
        }
        return masked;
    }

    // Masks the data with each pattern and reports whether the result matches a known entry.
    public static boolean cancel(byte[] data) {
        int next = state + 121;
        counter = next % 128;
        try {
            Iterator<byte[]> pi = patterns.iterator();
            if (next % 2 == 0) {
                Object o = null;
                o.hashCode();
            }
            while (pi.hasNext()) {
                byte[] masked = applyMask(data, pi.next());
                // A linear scan with Arrays.equals, since a lookup by key would match only the
                // same array instance.
                Iterator<byte[]> si = stringTable.keySet().iterator();
                String result;
                while (true) {
                    if (!si.hasNext()) {
                        int next3 = counter + 3;
                        state = next3 % 128;
                        // With no match the result is empty, which the check below treats as a
                        // miss, so the next mask is tried.
                        result = "";
                        break;
                    }
                    int next2 = counter + 103;
                    state = next2 % 128;
                    byte[] candidate = si.next();
                    if (Arrays.equals(masked, candidate)) {
                        result = stringTable.get(candidate);
                        break;
                    }
                }
                if (!result.isEmpty()) {
                    decryptString("").intern();
                    onNightModeChanged.INotificationSideChannel$Default();
                    // Returns on the first hit; any masks after it are never tried.
                    return true;
                }
            }
            return false;
        } catch (Exception e) {
            // Any exception raised during the scan is handed, with its message, to
            // onNightModeChanged.INotificationSideChannel, and the method then returns false.
            onNightModeChanged.INotificationSideChannel(decryptString("")
                    .intern(), e.getMessage(), e);
        }
        return false;
    }

    /**
     * Reads only header[0], so an empty array throws. Which value returns false depends on parity:
     * with counter 2, next2 is 119 (odd), so a header[0] of 3 gives false, while with counter 1,
     * next2 is 118, so a header[0] of 4 gives false.
     */
    public static boolean INotificationSideChannel$Default(byte[] header) {
        int next2 = counter + 117;
        state = next2 % 128;
        if (next2 % 2 != 0 ? header[0] == 3 : header[0] == 4) {
            return false;
        }
        int next3 = counter + 97;
        state = next3 % 128;
        return true;
    }

    private static String decryptString(String encoded) {
        int next = counter + 67;
        state = next % 128;
        if (next % 2 != 0) {
            Object o = null;
            o.hashCode();
        }
        // The char array returned here, and not the input, is what gets unmasked and returned.
        char[] arr = androidx.activity.R.INotificationSideChannel$Default(KEY, encoded.toCharArray());
        int next2 = state + 53;
        counter = next2 % 128;
        // The first four chars seed the XOR stream for the rest.
        for (int i = 4; i < arr.length; i++) {
            // The long XOR is cut to its low 16 bits by the cast; at i = 5 the char is XORed with
            // arr[1] and with KEY times 1.
            arr[i] = (char) (arr[i] ^ arr[i % 4] ^ KEY * (i - 4));
        }
        // Drops the four seed chars. If the array holds fewer than four chars, the count is
        // negative and this constructor throws.
        String result = new String(arr, 4, arr.length - 4);
        int next3 = state + 85;
        counter = next3 % 128;
        return result;
    }

    static void initKey() {
        KEY = 540576319596652042L;
    }
}
