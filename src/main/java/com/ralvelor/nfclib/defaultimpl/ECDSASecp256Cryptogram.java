/*
 * Checks an ECDSA signature over data against a hex-encoded public key. verify asks
 * buildCurveParams for prime-field curve parameters and parsePublicKeySpec for the key point, then
 * hands both to verifySignature, which rebuilds a DER signature from the fixed 64-byte r || s
 * layout and checks it through java.security. Algorithm names, curve constants and the key prefix
 * come from decodeString and decodeWithShift. The four static counters are shared by every call
 * and updated on each pass, and their parity chooses which branch runs.
 */
package com.ralvelor.nfclib.defaultimpl;

import android.graphics.Color;
import android.os.SystemClock;
import android.text.AndroidCharacter;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.text.decode.CipherCursor;
import com.text.decode.DecodeState;
import com.ralvelor.nfclib.cloud.RestfulRequestParameters;
import com.ralvelor.nfclib.desfire.INTag413DNA;
import com.ralvelor.nfclib.interfaces.IAsymmetricCryptoGram;
import com.ralvelor.nfclib.plus.IPlus;
import com.ralvelor.nfclib.ultralight.UltralightAESCommand;

import java.math.BigInteger;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.spec.ECFieldFp;
import java.security.spec.ECParameterSpec;
import java.security.spec.ECPoint;
import java.security.spec.ECPublicKeySpec;
import java.security.spec.EllipticCurve;
import java.security.spec.InvalidKeySpecException;
import java.util.Arrays;

/**
 * Holds no instance state, so each call depends only on its arguments and the shared static
 * counters.
 */
public class ECDSASecp256Cryptogram implements IAsymmetricCryptoGram {

    // Counters driving the control-flow checks
    private static int decodeSeed = 1;
    private static int decodeState;
    /**
     * Every update keeps these counters in 0..127 by taking a sum modulo 128.
     */
    private static int verifySeed = 1;
    private static int verifyState;

    public ECDSASecp256Cryptogram() {
    }

    /**
     * Verifies a raw 64-byte r || s signature over the given data against a
     * 130-character hex-encoded public key.
     */
    @Override
    public final boolean verify(String pubKeyStr, byte[] signatureBytes,
            byte[] bytesToCmac) {
        // verifySeed is 1 when the class loads, so a first call computes 84, which is even, and
        // takes this branch.
        int i = verifySeed + 83;
        verifyState = i % 128;
        if (i % 2 == 0) {
            // Curve parameters are rebuilt on every call. parsePublicKeySpec returns null when the
            // key string fails its null, length or prefix check, and that null is passed on to
            // verifySignature.
            ECPublicKeySpec publicKeySpec = parsePublicKeySpec(pubKeyStr,
                    buildCurveParams());
            boolean result;
            try {
                result = verifySignature(publicKeySpec, signatureBytes, bytesToCmac);
            } catch (NoSuchAlgorithmException e) {
                throw new com.ralvelor.nfclib.exceptions.SecurityException(e.getMessage());
            }
            int i1 = verifySeed + 121;
            verifyState = i1 % 128;
            if (i1 % 2 != 0) {
                throw new ArithmeticException();
            }
            return result;
        }
        ECPublicKeySpec publicKeySpec = parsePublicKeySpec(pubKeyStr,
                buildCurveParams());
        try {
            verifySignature(publicKeySpec, signatureBytes, bytesToCmac);
        } catch (NoSuchAlgorithmException e) {
            throw new com.ralvelor.nfclib.exceptions.SecurityException(e.getMessage());
        }
        throw new NullPointerException();
    }

    /**
     * Looks up a KeyFactory and a Signature by decoded names, converts the raw r || s bytes to DER
     * and returns the Signature's verdict. The loops below read index 32 of signatureConstructed,
     * so a null or shorter array throws before any verification.
     */
    private static boolean verifySignature(ECPublicKeySpec publicKeySpec,
            byte[] signatureConstructed, byte[] bytesToCmac) throws NoSuchAlgorithmException {
        int i = verifyState + 89;
        verifySeed = i % 128;
        int i1 = i % 2;
        KeyFactory keyFactory;
        try {
            Object name;
            if (i1 == 0) {
                int shift = 6578 / TextUtils.lastIndexOf("", '+', 1, 0);
                int green = Color.green(0);
                int deadChar = KeyEvent.getDeadChar(0, 0);
                Object[] os = new Object[1];
                decodeWithShift(shift, "", 4 >>> green, false, 1 >> deadChar, os);
                name = os[0];
            } else {
                int lastIndexOf = TextUtils.lastIndexOf("", '0', 0, 0);
                int green = Color.green(0);
                int deadChar = KeyEvent.getDeadChar(0, 0);
                Object[] os = new Object[1];
                decodeWithShift(lastIndexOf + 201, "", green + 2, false, 1 - deadChar, os);
                name = os[0];
            }
            keyFactory = KeyFactory.getInstance(((String) name).intern());
        } catch (NoSuchAlgorithmException e) {
            long uptimeMillis = SystemClock.uptimeMillis();
            int resolveSize = View.resolveSize(0, 0);
            int jumpTapTimeout = ViewConfiguration.getJumpTapTimeout();
            Object[] os = new Object[1];
            decodeWithShift((uptimeMillis < 0L ? -1 : uptimeMillis == 0L ? 0 : 1) + 201, "",
                    5 - resolveSize, false, (jumpTapTimeout >> 16) + 5, os);
            keyFactory = KeyFactory.getInstance(((String) os[0]).intern());
        }
        if (keyFactory == null) {
            return false;
        }
        verifyState = (verifySeed + 85) % 128;
        PublicKey publicKey = null;
        try {
            publicKey = keyFactory.generatePublic(publicKeySpec);
            int absoluteGravity = Gravity.getAbsoluteGravity(0, 0);
            int indexOf = TextUtils.indexOf("", '0', 0);
            int deadChar = KeyEvent.getDeadChar(0, 0);
            Object[] os = new Object[1];
            decodeWithShift(216 - absoluteGravity, "", indexOf + 14, true,
                    deadChar + 6, os);
            Signature sig = Signature.getInstance(((String) os[0]).intern());
            sig.initVerify(publicKey);
            sig.update(bytesToCmac);
            // DER integers are minimal: r and s go without their leading zero bytes
            int rStart = 0;
            // Leading zero bytes of r are skipped, but the loop stops at index 31 so at least one
            // byte remains; for example r = 00 00 7F ... gives rStart 2 and a 30-byte r.
            while (rStart < 31 && signatureConstructed[rStart] == 0) {
                rStart++;
            }
            int sStart = 32;
            // s occupies indices 32..63 and is trimmed the same way, always keeping byte 63.
            while (sStart < 63 && signatureConstructed[sStart] == 0) {
                sStart++;
            }
            byte[] bytes1_32 = Arrays.copyOfRange(signatureConstructed,
                    rStart, 32);
            byte[] bytes33_64 = Arrays.copyOfRange(signatureConstructed,
                    sStart, 64);
            int sr_length = bytes1_32.length;
            int ss_length = bytes33_64.length;
            if ((bytes1_32[0] & 0x80) != 0) {
                int i2 = verifySeed + 51;
                verifyState = i2 % 128;
                if (i2 % 2 != 0) {
                    sr_length += 112;
                } else {
                    // Reserves room for a 0x00 pad byte so the DER INTEGER stays positive when r's
                    // top bit is set; a 32-byte r beginning 0x9A becomes length 33.
                    sr_length += 1;
                }
            }
            // s gets the same pad rule when its first byte has the top bit set.
            if ((bytes33_64[0] & 0x80) != 0) {
                verifySeed = (verifyState + 95) % 128;
                ss_length += 1;
            }
            // DER SEQUENCE of the two INTEGERs r and s
            byte[] signature_r_s = new byte[sr_length + ss_length + 6];
            // Byte 0 is the SEQUENCE tag 0x30 and byte 1 is its content length, sr_length +
            // ss_length + 4, which is at most 33 + 33 + 4 = 70, so a single length byte is enough.
            signature_r_s[0] = 48;
            // sOffset is where the INTEGER tag of s begins: 2 bytes of SEQUENCE header and 2 bytes
            // of r's header, followed by sr_length bytes of r.
            int sOffset = sr_length + 4;
            signature_r_s[1] = (byte) (sOffset + ss_length);
            signature_r_s[2] = 2;
            signature_r_s[3] = (byte) sr_length;
            signature_r_s[sOffset] = 2;
            signature_r_s[sr_length + 5] = (byte) ss_length;
            // Index 4 and index sOffset + 2 are the first content bytes of r and s, set to 0x00 as
            // possible pad bytes; when no pad was counted, the copies below overwrite them.
            signature_r_s[4] = 0;
            // After this step sr_length is the index of the first content byte of s.
            sr_length += 6;
            signature_r_s[sr_length] = 0;
            // r is copied right-aligned so that it ends just before the tag of s; for a padded
            // 32-byte r, sr_length 33 gives sOffset 37 and the copy starts at index 5, after the
            // 0x00 at index 4.
            System.arraycopy(bytes1_32, 0, signature_r_s, sOffset
                    - bytes1_32.length, bytes1_32.length);
            // s is right-aligned to the end of the array, because sr_length + ss_length now equals
            // the array length.
            System.arraycopy(bytes33_64, 0, signature_r_s, (sr_length
                    + ss_length) - bytes33_64.length, bytes33_64.length);
            return sig.verify(signature_r_s);
        } catch (SignatureException e) {
            throw new com.ralvelor.nfclib.exceptions.SecurityException(e.getMessage());
        } catch (InvalidKeySpecException e) {
            throw new com.ralvelor.nfclib.exceptions.SecurityException(e.getMessage());
        } catch (InvalidKeyException e) {
            throw new com.ralvelor.nfclib.exceptions.SecurityException(e.getMessage());
        }
    }

    /**
     * Builds the curve from six hex values taken in order: field prime p, coefficients a and b,
     * base point x and y, and the group order, with cofactor 1.
     */
    private static ECParameterSpec buildCurveParams() {
        int lastIndexOf = TextUtils.lastIndexOf("", '0', 0);
        Object[] os = new Object[1];
        decodeString("", 16102 - lastIndexOf, os);
        // Each decoded string is parsed in base 16, so it has to be a non-empty hex string.
        BigInteger p = new BigInteger(((String) os[0]).intern(), 16);
        char mirror = AndroidCharacter.getMirror('0');
        Object[] os1 = new Object[1];
        decodeString("", 54955 - mirror, os1);
        BigInteger a = new BigInteger(((String) os1[0]).intern(), 16);
        int indexOf = TextUtils.indexOf("", '0', 0);
        Object[] os2 = new Object[1];
        decodeString("", 20946 - indexOf, os2);
        BigInteger b = new BigInteger(((String) os2[0]).intern(), 16);
        int deadChar = KeyEvent.getDeadChar(0, 0);
        int jumpTapTimeout = ViewConfiguration.getJumpTapTimeout();
        int myPid = android.os.Process.myPid();
        Object[] os3 = new Object[1];
        decodeWithShift(189 - deadChar, "", 64 - (jumpTapTimeout >> 16), false,
                12 - (myPid >> 22), os3);
        BigInteger px = new BigInteger(((String) os3[0]).intern(), 16);
        long uptimeMillis = SystemClock.uptimeMillis();
        Object[] os4 = new Object[1];
        decodeString("", (uptimeMillis < 0L ? -1 : uptimeMillis == 0L ? 0 : 1) + 23566, os4);
        BigInteger py = new BigInteger(((String) os4[0]).intern(), 16);
        ECPoint g = new ECPoint(px, py);
        long elapsedCpuTime = android.os.Process.getElapsedCpuTime();
        Object[] os5 = new Object[1];
        decodeString("", (elapsedCpuTime < 0L ? -1 : elapsedCpuTime == 0L ? 0 : 1) + 34548, os5);
        BigInteger order = new BigInteger(((String) os5[0]).intern(), 16);
        // The field is the prime field of size p, and a and b are the curve coefficients over that
        // field.
        EllipticCurve ellipticCurve = new EllipticCurve(
                new ECFieldFp(p), a, b);
        ECParameterSpec spec = new ECParameterSpec(ellipticCurve, g, order, 1);
        int i = verifySeed + 67;
        verifyState = i % 128;
        if (i % 2 != 0) {
            throw null;
        }
        return spec;
    }

    /**
     * Expects a two-character prefix followed by X and Y as 64 hex digits each, 2 + 64 + 64 = 130
     * characters. Returns null for a null string, a wrong length or a different prefix.
     */
    private static ECPublicKeySpec parsePublicKeySpec(String pubKeyStr,
            ECParameterSpec ecParameterSpec) {
        if (pubKeyStr != null) {
            int i = verifyState + 67;
            verifySeed = i % 128;
            if (i % 2 == 0 ? pubKeyStr.length() == 26313 : pubKeyStr.length() == 130) {
                verifySeed = (verifyState + 9) % 128;
                int normalizeMetaState = KeyEvent.normalizeMetaState(0);
                Object[] os = new Object[1];
                decodeString("", normalizeMetaState + 8111, os);
                if (pubKeyStr.startsWith(((String) os[0]).intern())) {
                    // With 130 characters, substring(2, 66) gives X and the last 64 characters
                    // give Y.
                    String nString = pubKeyStr.substring(2, pubKeyStr.length() - 64);
                    pubKeyStr = pubKeyStr.substring(pubKeyStr.length() - 64);
                    ECPoint g1 = new ECPoint(new BigInteger(nString, 16),
                            new BigInteger(pubKeyStr, 16));
                    return new ECPublicKeySpec(g1, ecParameterSpec);
                }
            }
        }
        return null;
    }

    /**
     * Mixes each char of text through IPlus.CardDetails.mixChar, using a cursor seeded with seed,
     * and XORs the result with a fixed 64-bit constant. Both loops rely on UltralightAESCommand.v
     * to advance cursor.index, and the output has the same length as text.
     */
    private static void decodeString(String text, int seed, Object[] result) {
        char[] charArray = text.toCharArray();
        decodeState = (decodeSeed + 65) % 128;
        CipherCursor cursor = new CipherCursor();
        cursor.seed = seed;
        int length = charArray.length;
        long[] decoded = new long[length];
        cursor.index = 0;
        while (cursor.index < charArray.length) {
            decoded[cursor.index] = IPlus.CardDetails.mixChar(charArray[cursor.index], cursor, cursor)
                    ^ 0xe89094a514de9775L;
            UltralightAESCommand.v(cursor, cursor);
        }
        char[] output = new char[length];
        cursor.index = 0;
        decodeState = (decodeSeed + 77) % 128;
        while (cursor.index < charArray.length) {
            // The cast to char keeps only the low 16 bits of each mixed value.
            output[cursor.index] = (char) decoded[cursor.index];
            UltralightAESCommand.v(cursor, cursor);
        }
        result[0] = new String(output);
    }

    /**
     * Fills fill chars, each the matching char of name plus shift, passed through
     * RestfulRequestParameters.n. The array is then rotated left by shiftKey places when shiftKey
     * is positive, and reversed when reverse is set; shiftKey must not exceed fill or the copies
     * throw.
     */
    private static void decodeWithShift(int shift, String name, int fill, boolean reverse,
            int shiftKey, Object[] out) {
        int i = decodeState + 35;
        decodeSeed = i % 128;
        if (i % 2 == 0) {
            throw new ArithmeticException();
        }
        char[] chars = name.toCharArray();
        DecodeState state = new DecodeState();
        char[] result = new char[fill];
        state.index = 0;
        while (state.index < fill) {
            state.current = chars[state.index];
            result[state.index] = (char) (state.current + shift);
            int index = state.index;
            result[index] = RestfulRequestParameters.n(result[index], -1380306993);
            INTag413DNA.CardDetails.advance(state, state);
        }
        if (shiftKey > 0) {
            state.rotation = shiftKey;
            char[] temp = new char[fill];
            System.arraycopy(result, 0, temp, 0, fill);
            // Left rotation: fill 4 and shiftKey 1 turn ABCD into BCDA.
            System.arraycopy(temp, 0, result, fill - state.rotation, state.rotation);
            System.arraycopy(temp, state.rotation, result, 0, fill - state.rotation);
        }
        if (reverse) {
            char[] t = new char[fill];
            state.index = 0;
            decodeSeed = (decodeState + 1) % 128;
            while (state.index < fill) {
                decodeState = (decodeSeed + 71) % 128;
                // Position i takes the char from fill - 1 - i, so ABC becomes CBA.
                t[state.index] = result[fill - state.index - 1];
                INTag413DNA.CardDetails.advance(state, state);
            }
            result = t;
        }
        out[0] = new String(result);
    }

}
