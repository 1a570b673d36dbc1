/*
 * Checks an ECDSA signature over a challenge against a public key given as a hex string, using
 * elliptic-curve parameters built at run time. verify builds the curve with createCurveSpec and
 * turns the hex key into a point on it with buildPublicKeySpec. It then hands both to
 * verifySignature, which loads a KeyFactory and a Signature and re-encodes a raw r || s signature
 * as DER before checking it. Curve constants and algorithm names come from decryptString and
 * decryptStringWithOffset. Four static counters, shared across these static methods, are rewritten
 * modulo 128 as calls run, and their parity picks between branches, so one call steers the path
 * taken by the next.
 */
package com.ralvelor.nfclib.defaultimpl;

import android.graphics.Color;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewConfiguration;

import com.cipher.runtime.FeistelStep;
import com.cipher.runtime.PairCursor;
import com.cipher.runtime.ShiftCursor;
import com.ralvelor.nfclib.cloud.RestfulRequestParameters;
import com.ralvelor.nfclib.desfire.EV1ApplicationKeySettings;
import com.ralvelor.nfclib.desfire.INTag413DNA;
import com.ralvelor.nfclib.interfaces.IAsymmetricCryptoGram;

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
 * Implements IAsymmetricCryptoGram with a single public entry point, verify; every other member is
 * a private static helper.
 */
public class ECDSASecp224Cryptogram implements IAsymmetricCryptoGram {
    // Counters driving the opaque branch conditions.
    private static int stringCounter = 1;
    /**
     * Each counter is only ever assigned a value modulo 128, so it stays in 0 to 127; branches
     * test whether a counter plus a constant is odd or even.
     */
    private static int flowCounter = 1;
    private static int shiftCounter = 0;
    private static int branchCounter = 0;

    @Override
    public final boolean verify(String pubKeyHex, byte[] signature, byte[] challenge) {
        // The parity of branchCounter + 15 decides the path: with branchCounter at 0, i is 15,
        // which is odd, so the first branch runs and its result is returned.
        int i = branchCounter + 15;
        flowCounter = i % 128;
        try {
            if (i % 2 != 0) {
                boolean verified = verifySignature(buildPublicKeySpec(pubKeyHex, createCurveSpec()), signature, challenge);
                branchCounter = (flowCounter + 71) % 128;
                return verified;
            }
            verifySignature(buildPublicKeySpec(pubKeyHex, createCurveSpec()), signature, challenge);
        } catch (NoSuchAlgorithmException e) {
            // A missing key or signature algorithm surfaces as the library's SecurityException
            // carrying the provider's message; key and signature errors are wrapped the same way
            // inside verifySignature.
            throw new com.ralvelor.nfclib.exceptions.SecurityException(e.getMessage());
        }
        throw null;
    }

    private static ECPublicKeySpec buildPublicKeySpec(String pubKeyHex, ECParameterSpec ecSpec) {
        flowCounter = (branchCounter + 89) % 128;
        // The key must be exactly 114 hex characters: a 2-character prefix plus two 56-digit
        // coordinates of 224 bits each. Anything else, including null, yields null.
        if (pubKeyHex == null || pubKeyHex.length() != 114) {
            return null;
        }
        int i = branchCounter + 43;
        flowCounter = i % 128;
        // Either branch returns null when the key does not start with the prefix that
        // decryptString produces; the branches differ only in how its length argument is computed.
        if (i % 2 == 0) {
            if (!pubKeyHex.startsWith(decryptString("", 4 << android.os.Process.getThreadPriority(0) * 13 + 9).intern())) {
                return null;
            }
        } else {
            if (!pubKeyHex.startsWith(decryptString("", 2 - (android.os.Process.getThreadPriority(0) + 20 >> 6)).intern())) {
                return null;
            }
        }
        // A two-character prefix followed by the X and Y coordinates, 56 hex digits each
        String hexQx = pubKeyHex.substring(2, 58);
        String hexQy = pubKeyHex.substring(58, 114);
        // Radix 16 with no sign character, so each coordinate parses as a non-negative number.
        BigInteger bigQx = new BigInteger(hexQx, 16);
        BigInteger bigQy = new BigInteger(hexQy, 16);
        ECPoint ecPoint = new ECPoint(bigQx, bigQy);
        ECPublicKeySpec publicKeySpec = new ECPublicKeySpec(ecPoint, ecSpec);
        int i2 = flowCounter + 57;
        branchCounter = i2 % 128;
        if (i2 % 2 != 0) {
            throw null;
        }
        return publicKeySpec;
    }

    /**
     * Decodes encoded two characters at a time and returns the first byteCount characters. encoded
     * must have even length, because each pass reads index and index + 1, and byteCount may not
     * exceed that length.
     */
    private static String decryptString(String encoded, int byteCount) {
        int i = shiftCounter;
        stringCounter = (i + 97) % 128;
        int i2 = i + 83;
        stringCounter = i2 % 128;
        // With shiftCounter at 0, i2 is 83, which is odd, so decoding proceeds.
        if (i2 % 2 == 0) {
            throw new ArithmeticException();
        }
        char[] encodedChars = encoded.toCharArray();
        PairCursor indexHolder = new PairCursor();
        char[] chars = new char[encodedChars.length];
        indexHolder.index = 0;
        char[] temp = new char[2];
        while (true) {
            if (indexHolder.index < encodedChars.length) {
                temp[0] = encodedChars[indexHolder.index];
                temp[1] = encodedChars[indexHolder.index + 1];
                // Sixteen Feistel rounds over each pair of characters
                int sum = 58224;
                for (int j = 0; j < 16; j++) {
                    char c = temp[1];
                    int shifted = (temp[0] << 4) + 33363;
                    char c2 = temp[0];
                    temp[1] = FeistelStep.round(c, shifted ^ (sum + c2), c2 >>> 5, 29351);
                    // temp[0] is updated from the new temp[1], so these two assignments must stay
                    // in this order.
                    temp[0] = FeistelStep.round(temp[0], (temp[1] << 4) + 37122 ^ (sum + temp[1]), temp[1] >>> 5, 37428);
                    sum -= 40503;
                }
                chars[indexHolder.index] = temp[0];
                chars[indexHolder.index + 1] = temp[1];
                EV1ApplicationKeySettings.Builder.D(indexHolder, indexHolder);
            } else {
                // The decoded array is as long as the input; only its first byteCount characters
                // are kept.
                String str = new String(chars, 0, byteCount);
                int i4 = stringCounter + 109;
                shiftCounter = i4 % 128;
                if (i4 % 2 != 0) {
                    throw null;
                }
                return str;
            }
        }
    }

    /**
     * Assembles prime p, coefficients a and b, generator G and order n from hex strings, each
     * parsed in radix 16, into domain parameters with cofactor 1.
     */
    private static ECParameterSpec createCurveSpec() {
        int length = TextUtils.getTrimmedLength("") + 114;
        BigInteger prime = new BigInteger(decryptStringWithOffset(length, "", 56 + Color.red(0), false, TextUtils.lastIndexOf("", '0') + 43).intern(), 16);
        ECFieldFp fp = new ECFieldFp(prime);
        String hexA = decryptString("", 56 + (ViewConfiguration.getMaximumFlingVelocity() >> 16));
        BigInteger bigA = new BigInteger(hexA.intern(), 16);
        String hexB = decryptStringWithOffset(91 - TextUtils.lastIndexOf("", '0', 0), "", 56 + Color.argb(0, 0, 0, 0), false, TextUtils.lastIndexOf("", '0', 0, 0) + 38);
        BigInteger bigB = new BigInteger(hexB.intern(), 16);
        // compareTo returns 1 only when the prime is larger than a, so a coefficient equal to or
        // above p aborts curve construction.
        if (prime.compareTo(bigA) != 1) {
            int i = flowCounter + 79;
            branchCounter = i % 128;
            if (i % 2 != 0) {
                throw null;
            }
            return null;
        }
        EllipticCurve ellipticCurve = new EllipticCurve(fp, bigA, bigB);
        float complexToFraction = TypedValue.complexToFraction(0, 0.0f, 0.0f);
        int indexOf = TextUtils.indexOf("", '0');
        float scrollFriction = ViewConfiguration.getScrollFriction();
        String hexGx = decryptStringWithOffset(92 - (complexToFraction > 0.0f ? 1 : complexToFraction == 0.0f ? 0 : -1), "", 55 - indexOf, false, (scrollFriction > 0.0f ? 1 : scrollFriction == 0.0f ? 0 : -1) + 11);
        BigInteger bigGx = new BigInteger(hexGx.intern(), 16);
        long elapsedRealtime = SystemClock.elapsedRealtime();
        String hexGy = decryptString("", 57 - (elapsedRealtime < 0L ? -1 : elapsedRealtime == 0L ? 0 : 1));
        BigInteger bigGy = new BigInteger(hexGy.intern(), 16);
        ECPoint ecPoint = new ECPoint(bigGx, bigGy);
        int myPid = android.os.Process.myPid();
        long currentThreadTimeMillis = SystemClock.currentThreadTimeMillis();
        int combineMeasuredStates = View.combineMeasuredStates(0, 0);
        String hexN = decryptStringWithOffset((myPid >> 22) + 99, "", 57 - (currentThreadTimeMillis < -1L ? -1 : currentThreadTimeMillis == -1L ? 0 : 1), false, 41 - combineMeasuredStates);
        BigInteger order = new BigInteger(hexN.intern(), 16);
        // A cofactor of 1 means the order n of the generator covers the whole group of curve
        // points.
        ECParameterSpec curveSpec = new ECParameterSpec(ellipticCurve, ecPoint, order, 1);
        int i = branchCounter + 91;
        flowCounter = i % 128;
        if (i % 2 == 0) {
            throw null;
        }
        return curveSpec;
    }

    /**
     * Builds length characters by adding byteCount to each character of encoded and passing the
     * sum through RestfulRequestParameters.n. It then optionally rotates and reverses the array.
     * encoded must hold at least length characters.
     */
    private static String decryptStringWithOffset(int byteCount, String encoded, int length, boolean reverse, int shift) {
        int i = stringCounter + 3;
        shiftCounter = i % 128;
        if (i % 2 != 0) {
            throw new ArithmeticException();
        }
        char[] charKey = encoded.toCharArray();
        ShiftCursor cursor = new ShiftCursor();
        char[] chars = new char[length];
        cursor.index = 0;
        shiftCounter = (stringCounter + 57) % 128;
        while (true) {
            if (cursor.index < length) {
                cursor.current = charKey[cursor.index];
                chars[cursor.index] = (char) (cursor.current + byteCount);
                chars[cursor.index] = RestfulRequestParameters.n(chars[cursor.index], -1380307089);
                INTag413DNA.CardDetails.advance(cursor, cursor);
            } else {
                // With length 5 and shift 2, abcde becomes cdeab. shift must not exceed length, or
                // the copies run out of bounds.
                if (shift > 0) {
                    // Rotate the characters left by the shift amount
                    cursor.rotation = shift;
                    char[] tmp = new char[length];
                    System.arraycopy(chars, 0, tmp, 0, length);
                    System.arraycopy(tmp, 0, chars, length - cursor.rotation, cursor.rotation);
                    System.arraycopy(tmp, cursor.rotation, chars, 0, length - cursor.rotation);
                }
                // Reversal happens after rotation, so with both requested and shift 2, abcde
                // yields baedc.
                if (reverse) {
                    shiftCounter = (stringCounter + 33) % 128;
                    char[] rev = new char[length];
                    cursor.index = 0;
                    while (cursor.index < length) {
                        rev[cursor.index] = chars[(length - cursor.index) - 1];
                        INTag413DNA.CardDetails.advance(cursor, cursor);
                        shiftCounter = (stringCounter + 89) % 128;
                    }
                    chars = rev;
                }
                return new String(chars);
            }
        }
    }

    /**
     * Loads a KeyFactory, trying a second algorithm name if the first is unavailable. It then
     * builds the key and the Signature, feeds the whole challenge, and verifies the DER form of
     * the raw signature. A second NoSuchAlgorithmException propagates to verify.
     */
    private static boolean verifySignature(ECPublicKeySpec pubKeySpec, byte[] signature, byte[] challenge) throws NoSuchAlgorithmException {
        flowCounter = (branchCounter + 123) % 128;
        KeyFactory factory;
        try {
            String algorithm = decryptString("", (ViewConfiguration.getKeyRepeatTimeout() >> 16) + 2);
            factory = KeyFactory.getInstance(algorithm.intern());
        } catch (NoSuchAlgorithmException e) {
            long globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
            String algorithm2 = decryptString("", (globalActionKeyTimeout < 0L ? -1 : globalActionKeyTimeout == 0L ? 0 : 1) + 4);
            factory = KeyFactory.getInstance(algorithm2.intern());
        }
        if (factory == null) {
            return false;
        }
        branchCounter = (flowCounter + 71) % 128;
        boolean verified;
        try {
            PublicKey pubKey = factory.generatePublic(pubKeySpec);
            Signature verifier = Signature.getInstance(decryptStringWithOffset(119 - TextUtils.lastIndexOf("", '0', 0, 0), "", 13 - (android.os.Process.myTid() >> 22), true, View.combineMeasuredStates(0, 0) + 7).intern());
            verifier.initVerify(pubKey);
            verifier.update(challenge);
            // Encode the raw 56-byte r || s signature as a DER SEQUENCE of two INTEGERs,
            // minimal: r and s go without their leading zero bytes
            int rFrom = 0;
            // Leading zero bytes of r are skipped, but the loop stops at index 27, so r keeps at
            // least one byte even when it is all zeros. s is trimmed the same way, stopping at 55.
            // Only bytes 0 to 55 of signature are read.
            while (rFrom < 27 && signature[rFrom] == 0) {
                rFrom++;
            }
            int sFrom = 28;
            while (sFrom < 55 && signature[sFrom] == 0) {
                sFrom++;
            }
            byte[] r = Arrays.copyOfRange(signature, rFrom, 28);
            byte[] s = Arrays.copyOfRange(signature, sFrom, 56);
            int lenR = r.length;
            int lenS = s.length;
            // DER INTEGERs are signed, so a first byte with its high bit set needs a 0x00 pad to
            // stay positive. For example, r starting with 0x9A and no leading zeros gives lenR 29.
            if ((r[0] & 0x80) != 0) {
                branchCounter = (flowCounter + 29) % 128;
                lenR++;
            }
            if ((s[0] & 0x80) != 0) {
                flowCounter = (branchCounter + 93) % 128;
                lenS++;
            }
            // The layout is 0x30, total length, 0x02, lenR, r, 0x02, lenS, s, with six header
            // bytes. The result is at most 29 + 29 + 6 = 64 bytes, so the length byte, at most 62,
            // fits the one-byte short form below 128.
            byte[] sigBytes = new byte[lenR + lenS + 6];
            sigBytes[0] = 48;
            int sTagOffset = lenR + 4;
            sigBytes[1] = (byte) (sTagOffset + lenS);
            sigBytes[2] = 2;
            sigBytes[3] = (byte) lenR;
            sigBytes[sTagOffset] = 2;
            sigBytes[lenR + 5] = (byte) lenS;
            // Bytes 4 and sStart are zeroed as pad bytes, and r and s are copied right-aligned
            // into their fields. They overwrite these zeros when no pad was added and leave them
            // when one was. With lenR 29, r lands at bytes 5 to 32 and byte 4 stays 0.
            sigBytes[4] = 0;
            int sStart = lenR + 6;
            sigBytes[sStart] = 0;
            System.arraycopy(r, 0, sigBytes, sTagOffset - r.length, r.length);
            System.arraycopy(s, 0, sigBytes, sStart + lenS - s.length, s.length);
            // Signature.verify returns false when a well-formed signature does not match; a
            // malformed encoding raises SignatureException, which is wrapped below.
            verified = verifier.verify(sigBytes);
        } catch (SignatureException | InvalidKeySpecException | InvalidKeyException e) {
            throw new com.ralvelor.nfclib.exceptions.SecurityException(e.getMessage());
        }
        flowCounter = (branchCounter + 33) % 128;
        return verified;
    }
}
