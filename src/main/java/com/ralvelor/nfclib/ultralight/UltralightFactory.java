/*
 * Hands out Ultralight card objects behind availability checks from AccessGate: getInstance gates
 * on isFactoryAvailable and lazily creates one shared factory, while each static getter gates on
 * isModuleAvailable and builds a new card object around the given CustomModules. When a check
 * fails, decode turns an encoded string and a seed into the message of the thrown
 * NxpNfcLibException. The methods also step the static counters err and rem, and decode reads
 * ratingParts, which the static initializer sets through initKey.
 */
package com.ralvelor.nfclib.ultralight;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.ViewConfiguration;

import com.text.codec.CipherCursor;
import com.ralvelor.nfclib.CardType;
import com.ralvelor.nfclib.CustomModules;
import com.ralvelor.nfclib.exceptions.NxpNfcLibException;
import com.ralvelor.nfclib.plus.IPlus;

import access.AccessGate;

public class UltralightFactory {

    /**
     * err, rem, decodeCounter and decodeCounterAlt are stepped counters; each update adds a
     * positive constant to a non-negative value and takes % 128, so they stay within 0 to 127.
     */
    private static int err = 1;
    private static int rem;
    private static int decodeCounter;
    private static int decodeCounterAlt = 1;
    /**
     * Key mixed into every character that decode produces; it holds zero until initKey runs.
     */
    private static long ratingParts;
    /******************* Class Variables ************************/
    private CardType cardType = null;
    /**
     * Lazily filled singleton returned by getInstance; the static block sets it to null.
     */
    private static UltralightFactory instance;

    static void initKey(){
        ratingParts = -9031187843279791873L;
    }

    static {
        // Runs first in the static block, so ratingParts is set before decode can be called.
        initKey();
        TextUtils.getOffsetBefore("", 0);
        instance = null;
        int i = 9 % 128;
        int i1 = 9 % 2;
    }

    UltralightFactory()
    {
    }

    /**
     * Decodes an obfuscated message string and stores it in out[0].
     */
    private static void decode(String encoded, int seed, Object[] out) {
        decodeCounter = (decodeCounterAlt + 5) % 128;
        char[] chars = encoded.toCharArray();
        CipherCursor cursor = new CipherCursor();
        cursor.seed = seed;
        int length = chars.length;
        // First pass: scramble yields a long for each character, which is then combined with the
        // key 0x7e7408580870a4a9L ^ ratingParts, by division when step is even and by XOR when it
        // is odd, so the path can differ from one character to the next.
        long[] mixed = new long[length];
        cursor.index = 0;
        while (cursor.index < chars.length) {
            int step = decodeCounter + 31;
            decodeCounterAlt = step % 128;
            if (step % 2 == 0) {
                mixed[cursor.index] = IPlus.CardDetails.scramble(chars[cursor.index], cursor, cursor)
                        / (0x7e7408580870a4a9L ^ ratingParts);
            } else {
                int position = cursor.index;
                long value = IPlus.CardDetails.scramble(chars[cursor.index], cursor, cursor);
                mixed[position] = 0x7e7408580870a4a9L ^ ratingParts ^ value;
            }
            // The loop ends only once this call has carried cursor.index up to chars.length.
            UltralightAESCommand.v(cursor, cursor);
        }
        char[] decoded = new char[length];
        cursor.index = 0;
        decodeCounterAlt = (decodeCounter + 107) % 128;
        while (cursor.index < chars.length) {
            // Second pass keeps only the low 16 bits of each mixed long as the output character.
            decoded[cursor.index] = (char) (int) mixed[cursor.index];
            UltralightAESCommand.v(cursor, cursor);
        }
        out[0] = new String(decoded);
    }

    /**
     * Returns the UltralightFactory instance, creating it on first use.
     * @return UltralightFactory object
     */
    public static UltralightFactory getInstance(){
        int step = err + 3;
        rem = step % 128;
        if (step % 2 != 0) {
            AccessGate.isFactoryAvailable();
            throw null;
        }
        // A failed factory check ends in NxpNfcLibException; the decode seed is a platform value
        // shifted right by 16 plus a fixed offset.
        if (!AccessGate.isFactoryAvailable()){
            int edgeSlop = ViewConfiguration.getEdgeSlop();
            Object[] out = new Object[1];
            decode("",
                    (edgeSlop >> 16) + 44101, out);
            throw new NxpNfcLibException(((String) out[0]).intern());
        }
        UltralightFactory current = instance;
        // The first call that passes the check creates the factory; later calls return that same
        // object.
        if (current == null)
        {
            return instance = new UltralightFactory();
        }
        int next = rem + 89;
        err = next % 128;
        if (next % 2 == 0) {
            throw null;
        }
        return current;
    }

    /**
     * Returns the UltralightEV1 object.
     * @param cardManager
     */
    public static UltralightEV1 getUltralightEV1(CustomModules cardManager){
        // Worked number: rem 20 gives err (20 + 117) % 128 = 9.
        err = (rem + 117) % 128;
        if (!AccessGate.isModuleAvailable()){
            int indexOf = TextUtils.indexOf("", '0', 0);
            Object[] out = new Object[1];
            decode("",
                    17938 - indexOf, out);
            throw new NxpNfcLibException(((String) out[0]).intern());
        }
        // Unlike getInstance, each call builds a new UltralightEV1 around cardManager instead of
        // caching one.
        UltralightEV1 ultralight = new UltralightEV1(cardManager);
        err = (rem + 71) % 128;
        return ultralight;
    }

    /**
     * Returns the UltralightC object.
     * @param cardManager
     */
    public static UltralightC getUltralightC(CustomModules cardManager){
        int step = rem + 109;
        err = step % 128;
        if (step % 2 == 0) {
            AccessGate.isModuleAvailable();
            throw new ArithmeticException();
        }
        // Same module gate as getUltralightEV1; only the seed offset passed to decode differs.
        if (!AccessGate.isModuleAvailable()){
            int indexOf = TextUtils.indexOf("", '0');
            Object[] out = new Object[1];
            decode("",
                    41592 - indexOf, out);
            throw new NxpNfcLibException(((String) out[0]).intern());
        }
        // A new UltralightC is built on every call that passes the gate.
        UltralightC ultralight = new UltralightC(cardManager);
        int err2 = rem + 83;
        err = err2 % 128;
        if (err2 % 2 == 0) {
            throw new ArithmeticException();
        }
        return ultralight;
    }

    /**
     * Returns the Ultralight object.
     * @param cardManager
     */
    public static Ultralight getUltralight(CustomModules cardManager){
        err = (rem + 63) % 128;
        // Color.alpha(0) feeds the seed, so the gate and message path match the other getters.
        if (!AccessGate.isModuleAvailable()){
            int alpha = Color.alpha(0);
            Object[] out = new Object[1];
            decode("",
                    33871 - alpha, out);
            throw new NxpNfcLibException(((String) out[0]).intern());
        }
        Ultralight ultralight = new Ultralight(cardManager);
        err = (rem + 111) % 128;
        return ultralight;
    }

    public static UltralightNano getUltralightNano(CustomModules cardManager){
        err = (rem + 53) % 128;
        // Same gate; the seed comes from Drawable.resolveOpacity(0, 0) plus a fixed offset.
        if (!AccessGate.isModuleAvailable()){
            int resolveOpacity = Drawable.resolveOpacity(0, 0);
            Object[] out = new Object[1];
            decode("",
                    resolveOpacity + 45757, out);
            throw new NxpNfcLibException(((String) out[0]).intern());
        }
        UltralightNano ultralight = new UltralightNano(cardManager);
        int step = rem + 85;
        err = step % 128;
        if (step % 2 == 0) {
            throw new ArithmeticException();
        }
        return ultralight;
    }

    /**
     * Returns the UltralightAES object.
     * @param cardManager
     */
    public static UltralightAES getUltralightAES(CustomModules cardManager){
        // Here rem is derived from err, the reverse of the other getters.
        rem = (err + 111) % 128;
        if (!AccessGate.isModuleAvailable()){
            int argb = Color.argb(0, 0, 0, 0);
            Object[] out = new Object[1];
            decode("",
                    argb + 65323, out);
            throw new NxpNfcLibException(((String) out[0]).intern());
        }
        // A new UltralightAES is built per call around the given cardManager.
        UltralightAES ultralight = new UltralightAES(cardManager);
        int step = rem + 81;
        err = step % 128;
        if (step % 2 == 0) {
            throw null;
        }
        return ultralight;
    }

}
