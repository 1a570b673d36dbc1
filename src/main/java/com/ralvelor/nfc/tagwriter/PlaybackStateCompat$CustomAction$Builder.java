/*
 * Checks an elliptic-curve signature over a byte array against a public key given as a hex string.
 * cancelAll builds the curve's prime, coefficients, generator and order from hex strings returned
 * by decode, then parses the key string into a point. verify turns that point into a key through a
 * key factory, re-encodes the signature with buildDer and runs a signature engine whose names also
 * come from decode. The static sequence and lastSequence counters are shared by every method and
 * rewritten on almost every call. Checked key and signature errors leave as the unchecked
 * PlaybackStateCompat$RepeatMode.
 */
package com.ralvelor.nfc.tagwriter;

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

final class PlaybackStateCompat$CustomAction$Builder implements setNegativeButtonIcon {
    /**
     * Shared counters; every update takes the result modulo 128, so they stay between 0 and 127.
     */
    private static int sequence = 1;
    private static int lastSequence;
    /**
     * Table that decode reads from; each call reads length entries from offset, so offset plus
     * length must stay within its size.
     */
    private static char[] encodedChars = new char[0];
    /**
     * Mixing value for decode: each table char is XORed with its index times this value, and the
     * low 16 bits are kept.
     */
    private static long KEY = 8588753987194089189L;

    // Verifies an ECDSA signature over data with a public key given as a 66-character hex string
    @Override
    public final boolean cancelAll(String publicKeyHex, byte[] signature, byte[] data) {
        // Each curve value is parsed from 32 hex digits, so it is at most 128 bits wide.
        BigInteger prime = new BigInteger(decode(32, '\0', 2).intern(), 16);
        ECFieldFp field = new ECFieldFp(prime);
        BigInteger coefficientA = new BigInteger(decode(32, '\0', 34).intern(), 16);
        BigInteger coefficientB = new BigInteger(decode(32, '\uf4c5', 66).intern(), 16);
        EllipticCurve curve = new EllipticCurve(field, coefficientA, coefficientB);
        BigInteger generatorX = new BigInteger(decode(32, '\u0820', 98).intern(), 16);
        BigInteger generatorY = new BigInteger(decode(32, '\u6161', 130).intern(), 16);
        ECPoint generator = new ECPoint(generatorX, generatorY);
        BigInteger order = new BigInteger(decode(32, '\u81ab', 162).intern(), 16);
        // The last argument is the cofactor, fixed at 1.
        ECParameterSpec params = new ECParameterSpec(curve, generator, order, 1);
        ECPublicKeySpec keySpec;
        // A key spec is built only when the string is non-null, exactly 66 characters long and
        // starts with the expected two-character prefix; any other input leaves the spec null.
        parse: {
            if (publicKeyHex != null) {
                int counter = sequence + 65;
                lastSequence = counter % 128;
                if (publicKeyHex.length() == 66) {
                    counter = sequence + 67;
                    lastSequence = counter % 128;
                    if (publicKeyHex.startsWith(decode(2, '\u3fbb', 0).intern())) {
                        // The split is 2 + 32 + 32: characters 2 to 33 give x and 34 to 65 give y.
                        // A non-hex digit makes BigInteger throw NumberFormatException, and
                        // nothing here catches it.
                        String xHex = publicKeyHex.substring(2, 34);
                        String yHex = publicKeyHex.substring(34, 66);
                        BigInteger x = new BigInteger(xHex, 16);
                        BigInteger y = new BigInteger(yHex, 16);
                        ECPoint point = new ECPoint(x, y);
                        keySpec = new ECPublicKeySpec(point, params);
                        break parse;
                    }
                }
            }
            keySpec = null;
            int counter = sequence + 101;
            lastSequence = counter % 128;
        }
        try {
            // A NoSuchAlgorithmException from the fallback key factory lookup or from the
            // signature lookup in verify is wrapped here as unchecked.
            return verify(keySpec, signature, data);
        } catch (NoSuchAlgorithmException e) {
            throw new PlaybackStateCompat$RepeatMode(e.getMessage());
        }
    }

    // Encodes a raw r||s signature of 32 bytes as a DER sequence of two integers
    private static byte[] buildDer(byte[] rawSignature) {
        // r takes bytes 0 to 15 and s takes bytes 16 to 31.
        byte[] r = Arrays.copyOfRange(rawSignature, 0, 16);
        byte[] s = Arrays.copyOfRange(rawSignature, 16, 32);
        int rLength = r.length;
        int sLength = s.length;
        // A set top bit would make the DER integer read as negative, so the length is enlarged to
        // leave room for a leading zero.
        if ((r[0] & 0x80) != 0) {
            int counter = sequence + 107;
            lastSequence = counter % 128;
            if (counter % 2 != 0) {
                rLength += 119;
            } else {
                rLength++;
            }
        }
        if ((s[0] & 0x80) != 0) {
            int counter = lastSequence + 105;
            sequence = counter % 128;
            sLength++;
            counter = lastSequence + 29;
            sequence = counter % 128;
        }
        // The 6 extra bytes are the sequence tag and length plus a tag and a length for each
        // integer. Example: with both top bits clear, rLength = sLength = 16, the array is 38
        // bytes, der[1] = 36, r's tag is at 2 and s's tag is at 20.
        byte[] der = new byte[rLength + sLength + 6];
        der[0] = 48;
        int sTagIndex = rLength + 4;
        der[1] = (byte) (sTagIndex + sLength);
        der[2] = 2;
        der[3] = (byte) rLength;
        der[sTagIndex] = 2;
        der[sTagIndex + 1] = (byte) sLength;
        // The first content byte of each integer is zeroed. When a length was enlarged it stays as
        // the padding byte; otherwise the copy below overwrites it.
        der[4] = 0;
        int sStart = sTagIndex + 2;
        der[sStart] = 0;
        // Each half is right-aligned in its slot, so any added length leaves zero bytes in front
        // of it.
        System.arraycopy(r, 0, der, sTagIndex - r.length, r.length);
        System.arraycopy(s, 0, der, sStart + sLength - s.length, s.length);
        return der;
    }

    /**
     * Builds the public key from the spec and returns the signature engine's verdict on data. If
     * the first key factory name is unavailable, a second one is tried.
     */
    private static boolean verify(ECPublicKeySpec keySpec, byte[] signature, byte[] data)
            throws NoSuchAlgorithmException {
        int counter = lastSequence + 49;
        sequence = counter % 128;
        KeyFactory keyFactory;
        try {
            keyFactory = KeyFactory.getInstance(decode(2, '\u3571', 194).intern());
        } catch (NoSuchAlgorithmException e) {
            keyFactory = KeyFactory.getInstance(decode(5, '\0', 196).intern());
        }
        if (keyFactory == null) {
            counter = sequence + 69;
            lastSequence = counter % 128;
            return false;
        }
        try {
            PublicKey key = keyFactory.generatePublic(keySpec);
            Signature verifier = Signature.getInstance(decode(13, '\0', 201).intern());
            verifier.initVerify(key);
            verifier.update(data);
            // The raw two-half signature goes through buildDer before the engine checks it.
            return verifier.verify(buildDer(signature));
        } catch (SignatureException e) {
            throw new PlaybackStateCompat$RepeatMode(e.getMessage());
        } catch (InvalidKeySpecException e) {
            throw new PlaybackStateCompat$RepeatMode(e.getMessage());
        } catch (InvalidKeyException e) {
            throw new PlaybackStateCompat$RepeatMode(e.getMessage());
        }
    }

    // Decodes length characters from encodedChars starting at offset
    private static String decode(int length, char key, int offset) {
        int counter = lastSequence + 101;
        sequence = counter % 128;
        char[] chars = new char[length];
        for (int index = 0; index < length; index++) {
            int step = lastSequence + 25;
            sequence = step % 128;
            // Index times KEY is zero at index 0, so the first char is XORed only with key; later
            // chars also mix in the index term.
            chars[index] = (char) (int) (encodedChars[offset + index] ^ index * KEY ^ key);
        }
        String result = new String(chars);
        int tail = lastSequence + 37;
        sequence = tail % 128;
        if (tail % 2 == 0) {
            Object obj = null;
            obj.hashCode();
        }
        return result;
    }
}
