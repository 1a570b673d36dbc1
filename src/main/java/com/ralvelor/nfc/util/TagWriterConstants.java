/*
 * Holds constants for tag writing: NDEF memory values for each tag type, DESFire file identifiers,
 * key and capability byte arrays, and four Charset fields. Each Charset initializer derives an int
 * key from Android framework calls and passes it with a char array to decode. It then looks up the
 * charset named by the resulting String. decode sends every character through methods fetched from
 * MethodCache and XORs each value with a mask built from DECODE_KEY. Interface fields are
 * implicitly public, static and final, so each is set once when the interface initializes.
 */
package com.ralvelor.nfc.util;

import android.graphics.Color;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewConfiguration;

import java.lang.reflect.Method;
import java.nio.charset.Charset;

import internal.DecodeState;
import internal.MethodCache;

public interface TagWriterConstants {
    /**
     * Declared before the Charset fields because interface fields initialize in textual order, so
     * DECODE_KEY is already set when their initializers call decode.
     */
    public final static long DECODE_KEY = initDecodeKey();
    public static long initDecodeKey() {
        return -8074271424689430034L;
    }


    /**
     * Memory values per tag type; as interface fields they are final even though the modifier is
     * not written.
     */
    public static int CLASSIC_1K_NDEF_MEMORY = 716;
    public static int CLASSIC_2K_NDEF_MEMORY = 1436;
    public static int CLASSIC_4K_NDEF_MEMORY = 3356;
    public static int CLASSIC_320_NDEF_MEMORY = 188; // mini
    public static int ULTRALIGHT_NDEF_MEMORY = 46;
    public static int clearTotalMemorySize = 128;
    public static int ULTRALIGHT_C_NDEF_MEMORY = 142;
    public static int NTAG213_NDEF_MEMORY = 142;
    public static int NTAG213TT_NDEF_MEMORY = 144;
    public static int NTAG215_NDEF_MEMORY = 492;
    public static int NTAG216_NDEF_MEMORY = 868;
    public static int ICODE_SLI_NDEF_MEMORY = 112;
    public static int ICODE_DNA_NDEF_MEMORY = 246;
    public static int ICODE_SLIX_NDEF_MEMORY = 112;
    public static int ICODE_SLIX2_NDEF_MEMORY = 308;
    public static int NTAG223_NDEF_MEMORY = 144;
    public static int NTAG224_NDEF_MEMORY = 208;
    public static int ICODE3_NDEF_MEMORY = 296;
    public static int ICODE3TT_NDEF_MEMORY = 296;

    public static int NTAG212_NDEF_MEMORY = 117;


    public static int ICODE_SLIS_NDEF_MEMORY = 160;
    public static int ICODE_SLIXS_NDEF_MEMORY = 160;
    public static int ICODE_SLIL_NDEF_MEMORY = 32;
    public static int ICODE_SLIXL_NDEF_MEMORY = 32;
    public static int NTAG203x_NDEF_MEMORY = 142;
    public static int ULTRALIGHT_EV1_46_NDEF_MEMORY = 46;
    public static int NTAG210x_NDEF_MEMORY = 46;

    public static int ULTRALIGHT_AES_144_NDEF_MEMORY = 144;
    public static int ULTRALIGHT_AES_208_NDEF_MEMORY = 208;
    public static int ULTRALIGHT_EV1_126_NDEF_MEMORY = 126;

    /**
     * final fixes only the array reference, so a write to any element of these shared arrays is
     * seen by every user of the constant.
     */
    public static byte[] NDEF_DF_NAME = {};
    public static byte[] NDEF_CC_FILE_ID = { (byte) 0xE1, 0x03 };
    public static byte[] NDEF_FILE_ID = { (byte) 0xE1, 0x04 };

    public static int DESFire_4K_NDEF_MEMORY = 4094;
    public static int Plus_2K_NDEF_MEMORY = 2046;
    public static int Plus_4K_NDEF_MEMORY = 4094;// same as DESFire_4K
    public static int Plus_1K_NDEF_MEMORY = 1022;

    public static int DESFire_1K_NDEF_MEMORY = 1022;
    public static int DESFire_2K_NDEF_MEMORY = 2046;
    public static int DESFire_8K_NDEF_MEMORY = 7678;
    public static int DESFire_32K_NDEF_MEMORY = 32570;

    public static int DESFire_16K_NDEF_MEMORY = 16190;
    public static int DESFire_LIGHT_NDEF_MEMORY = 256;
    public static int DESFire_256B_NDEF_MEMORY = 255;

    public static int ULTRALIGHT_NANO_40_NDEF_MEMORY = 38;
    public static int ULTRALIGHT_NANO_48_NDEF_MEMORY = 46;

    public static int NTAG5_BOOST_NDEF_MEMORY = 2036;
    public static int NTAGI2C_1K_NDEF_MEMORY = 868;
    public static int NTAGI2C_2K_NDEF_MEMORY = 1900;

    public static int NTAGI2C_PLUS_1K_NDEF_MEMORY = 888;
    public static int NTAGI2C_PLUS_2K_NDEF_MEMORY = 1908;
    public static int NTAG413DNA_NDEF_MEMORY = 126;
    public static int NTAG424DNA_NDEF_MEMORY = 256;
    public static int NTAG424DNATT_NDEF_MEMORY = 256;
    public static int NTAGXDNA_NDEF_MEMORY = 256;

    public static byte[] KEY_AES128_DEFAULT = {
            (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00,
            (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00,
            (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00,
            (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00
    };

    public static byte[] PCD_CAP = { (byte) 0x00, (byte) 0x00 };

    public static byte[] NTAG424_APP_DF_NAME = {};

    public static byte[] DEFAULT_DF_NAME_DFL_APP = {};

    Charset ASCII = initAscii();
    public static Charset initAscii() {
        // The shift drops the low 16 bits, so for any maximum fling velocity below 65536 the key
        // is 61001.
        int key = 61001 - (ViewConfiguration.getMaximumFlingVelocity() >> 16);
        char[] encoded = {};
        Object[] result = new Object[1];
        decode(key, encoded, result);
        // decode leaves the String in result[0]; Charset.forName throws if that name is illegal or
        // unsupported, which would fail interface initialization.
        return Charset.forName(((String) result[0]).intern());
    }

    Charset ISO_8859_1 = initIso88591();
    public static Charset initIso88591() {
        // For any edge slop below 65536, the shift yields 0 and the key is 6659.
        int key = (ViewConfiguration.getEdgeSlop() >> 16) + 6659;
        char[] encoded = {};
        Object[] result = new Object[1];
        decode(key, encoded, result);
        return Charset.forName(((String) result[0]).intern());
    }

    Charset UTF_8 = initUtf8();
    public static Charset initUtf8() {
        // MeasureSpec.getMode(0) is UNSPECIFIED, which is 0, so the key is 5347.
        int key = View.MeasureSpec.getMode(0) + 5347;
        char[] encoded = {};
        Object[] result = new Object[1];
        decode(key, encoded, result);
        return Charset.forName(((String) result[0]).intern());
    }

    Charset UTF_16 = initUtf16();
    public static Charset initUtf16() {
        // Color.rgb(0, 0, 0) is 0xFF000000, or -16777216, so the key works out to -16757327 +
        // 16777216 = 19889.
        int key = -16757327 - Color.rgb(0, 0, 0);
        char[] encoded = {};
        Object[] result = new Object[1];
        decode(key, encoded, result);
        return Charset.forName(((String) result[0]).intern());
    }

    // Decodes the given characters through reflectively resolved helpers and stores the string in out[0].
    private static void decode(int key, char[] encoded, Object[] out) {
        // Runs two passes over the characters. The first turns each char into a long, and the
        // second narrows each long back to a char. Neither loop increments state.index itself; it
        // moves only when the reflectively invoked method changes the shared DecodeState, so both
        // loops rely on that call to finish.
        try {
            int unused = 2 % 2;
            DecodeState state = new DecodeState();
            state.key = key;
            int length = encoded.length;
            long[] values = new long[length];
            state.index = 0;
            Throwable error;
            while (true) {
                if (state.index >= encoded.length) {
                    char[] chars = new char[length];
                    state.index = 0;
                    while (true) {
                        if (state.index >= encoded.length) {
                            // This is the only normal exit; every other path ends in a throw.
                            out[0] = new String(chars);
                            return;
                        }
                        chars[state.index] = (char) (int) values[state.index];
                        try {
                            Object[] args = {state, state};
                            // On a cache miss, MethodCache.resolve is called with a parameter-type
                            // array that must match the two-element argument array passed to
                            // invoke.
                            Object method = MethodCache.getCached(-1647541075);
                            if (method == null) {
                                method = MethodCache.resolve((char) (ViewConfiguration.getMinimumFlingVelocity() >> 16),
                                        TextUtils.getCapsMode("", 0, 0) + 8, ViewConfiguration.getTapTimeout() >> 16,
                                        1098753897, false, "", new Class[]{Object.class, Object.class});
                            }
                            ((Method) method).invoke(null, args);
                        } catch (Throwable t) {
                            // Any failure in the second pass stops the loop and is carried out
                            // through error.
                            error = t;
                            break;
                        }
                    }
                    // Reached only after the inner loop broke on an error, so control goes to the
                    // rethrow code below.
                    break;
                }
                int index = state.index;
                char c = encoded[state.index];
                long decoded;
                try {
                    Object[] args = new Object[3];
                    args[2] = state;
                    args[1] = state;
                    args[0] = (int) c;
                    Object method = MethodCache.getCached(877754041);
                    if (method == null) {
                        method = MethodCache.resolve((char) View.resolveSizeAndState(0, 0, 0),
                                8 - TextUtils.getTrimmedLength(""), Gravity.getAbsoluteGravity(0, 0), -387951235, false,
                                "", new Class[]{int.class, Object.class, Object.class});
                    }
                    // The result is cast to Long and unboxed, so a null return throws inside the
                    // try and ends up in error.
                    decoded = (Long) ((Method) method).invoke(null, args);
                } catch (Throwable t) {
                    error = t;
                    break;
                }
                // DECODE_KEY and the mask are both fixed, so every character is XORed with the
                // same combined value.
                values[index] = decoded ^ (DECODE_KEY ^ 0xeff121d68623491eL);
                try {
                    Object[] args = {state, state};
                    Object method = MethodCache.getCached(-1647541075);
                    if (method == null) {
                        float scrollFriction = ViewConfiguration.getScrollFriction();
                        // With a positive scroll friction, the sign term is 1 and first is 0;
                        // elapsedRealtime is positive after boot, so the third argument is also 0.
                        char first = (char) (1 - (scrollFriction > 0.0F ? 1 : scrollFriction == 0.0F ? 0 : -1));
                        int second = (ViewConfiguration.getDoubleTapTimeout() >> 16) + 8;
                        long elapsedRealtime = SystemClock.elapsedRealtime();
                        method = MethodCache.resolve(first, second,
                                1 - (elapsedRealtime < 0L ? -1 : elapsedRealtime == 0L ? 0 : 1),
                                1098753897, false, "", new Class[]{Object.class, Object.class});
                    }
                    ((Method) method).invoke(null, args);
                    // On success the outer loop moves to the next character; the break below is
                    // reached only after a failure.
                    continue;
                } catch (Throwable t) {
                    error = t;
                }
                break;
            }
            // invoke wraps exceptions from the target in InvocationTargetException, so the cause
            // is thrown when present and the error itself otherwise.
            Throwable cause = error.getCause();
            if (cause != null) {
                throw cause;
            }
            throw error;
        } catch (Throwable thrown) {
            // rethrow never returns normally; the throw keyword only satisfies the compiler while
            // letting checked throwables escape a method that declares none.
            throw rethrow(thrown);
        }
    }

    // Rethrows any throwable without declaring it.
    @SuppressWarnings("unchecked")
    static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is erased at run time, so the original throwable is thrown unchanged
        // whatever its type.
        throw (T) thrown;
    }
}
