/*
 * Checks a signature over a payload against an elliptic-curve public key given as a hex string.
 * The curve parameters and the algorithm names are not stored as literals; decode and transform
 * rebuild them as strings at run time. parsePublicKey turns the hex point into a key spec on that
 * curve. verifySignature rewrites the raw 32-byte r‖s signature as DER before calling
 * Signature.verify. The static counters stateA, stateB, stateC and stateSlot are rewritten modulo
 * 128 on almost every call and steer which branch runs, so their values depend on the whole call
 * history of the class.
 */
package com.ralvelor.nfclib.defaultimpl;

import android.graphics.Color;
import android.media.AudioTrack;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import com.support.runtime.ApduExchangeState;
import com.support.runtime.CharMixer;
import com.support.runtime.IndexHolder;
import com.ralvelor.nfclib.cloud.TrustIdCloudClient;
import com.ralvelor.nfclib.desfire.EV1ApplicationKeySettings;
import com.ralvelor.nfclib.desfire.MFPCard;
import com.ralvelor.nfclib.icode.IICodeBase;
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

final class EcdsaVerifier implements IAsymmetricCryptoGram {

    /**
     * These counters are static, so every caller on every thread shares them and each call shifts
     * the branches taken by later calls.
     */
    private static int stateA = 1;
    private static int stateB = 0;
    private static int stateSlot;
    private static int stateC = 1;
    /**
     * decode reads its source characters from this table at index plus offset.
     */
    private static char[] codeTable = {};
    /**
     * Passed unchanged to MFPCard.mixCode for every character that decode produces.
     */
    private static long codeKey = -211208516879277506L;
    private static char mixKeyA = 55985;
    private static char mixKeyB = 35829;
    private static char mixKeyC = 3293;
    private static char mixKeyD = 23858;

    @Override
    public final boolean verify(String ecPointHex, byte[] signature, byte[] payload) {
        // With the starting value stateC = 1, stateB becomes 14, which is even, so the first call
        // takes the branch that returns the result and then sets stateC to (14 + 81) % 128 = 95.
        stateB = (stateC + 13) % 128;
        if (stateB % 2 == 0) {
            boolean verified;
            try {
                verified = verifySignature(parsePublicKey(ecPointHex, buildCurveParams()), signature, payload);
            } catch (NoSuchAlgorithmException e) {
                throw new com.ralvelor.nfclib.exceptions.SecurityException(e.getMessage());
            }
            stateC = (stateB + 81) % 128;
            return verified;
        }
        try {
            verifySignature(parsePublicKey(ecPointHex, buildCurveParams()), signature, payload);
        } catch (NoSuchAlgorithmException e) {
            throw new com.ralvelor.nfclib.exceptions.SecurityException(e.getMessage());
        }
        throw new ArithmeticException();
    }

    /**
     * Returns null when the hex is null, has the wrong length, or lacks the prefix produced by
     * decode. Otherwise the two characters after the prefix start X, characters 2 to 33 form X and
     * 34 to 65 form Y, each read as an unsigned 32-digit hex number.
     */
    private static ECPublicKeySpec parsePublicKey(String ecPointHex, ECParameterSpec ecSpec) {
        if (ecPointHex != null) {
            stateB = (stateC + 105) % 128;
            if ((stateB % 2 != 0 ? ecPointHex.length() == 65 : ecPointHex.length() == 66)) {
                stateC = (stateB + 17) % 128;
                if (stateC % 2 == 0) {
                    int rgb = Color.rgb(1, 0, 1);
                    char salt = (char) (1 / TextUtils.lastIndexOf("", '\f'));
                    float maxVolume = AudioTrack.getMaxVolume();
                    Object[] prefix = new Object[1];
                    decode(-16777216 << rgb, salt, (maxVolume > 1.0F ? 1 : maxVolume == 1.0F ? 0 : -1) + 5, prefix);
                    // The prefix is built at run time and interned before the startsWith
                    // comparison; both branches reject a mismatch with null.
                    if (!ecPointHex.startsWith(((String) prefix[0]).intern())) {
                        return null;
                    }
                } else {
                    int rgb = Color.rgb(0, 0, 0);
                    char salt = (char) (TextUtils.lastIndexOf("", '0') + 1);
                    float maxVolume = AudioTrack.getMaxVolume();
                    Object[] prefix = new Object[1];
                    decode(-16777216 - rgb, salt, 3 - (maxVolume > 0.0F ? 1 : maxVolume == 0.0F ? 0 : -1), prefix);
                    if (!ecPointHex.startsWith(((String) prefix[0]).intern())) {
                        return null;
                    }
                }
                String xHex = ecPointHex.substring(2, 34);
                String yHex = ecPointHex.substring(34, 66);
                return new ECPublicKeySpec(new ECPoint(new BigInteger(xHex, 16), new BigInteger(yHex, 16)), ecSpec);
            }
        }
        return null;
    }

    /**
     * Builds a prime-field curve with coefficients a and b, a base point (gx, gy), order n and
     * cofactor 1. Each value is parsed from a hex string made by transform or decode, and the
     * string lengths are computed from Android runtime calls rather than fixed in the source.
     */
    private static ECParameterSpec buildCurveParams() {
        Object[] primeHex = new Object[1];
        transform("", TextUtils.getOffsetBefore("", 0) + 32, primeHex);
        BigInteger prime = new BigInteger(((String) primeHex[0]).intern(), 16);
        ECFieldFp field = new ECFieldFp(prime);

        Object[] aHex = new Object[1];
        transform("", (ViewConfiguration.getKeyRepeatTimeout() >> 16) + 32, aHex);
        BigInteger a = new BigInteger(((String) aHex[0]).intern(), 16);
        long elapsedRealtime = SystemClock.elapsedRealtime();
        Object[] bHex = new Object[1];
        transform("", (elapsedRealtime < 0L ? -1 : elapsedRealtime == 0L ? 0 : 1) + 31, bHex);
        BigInteger b = new BigInteger(((String) bHex[0]).intern(), 16);

        EllipticCurve curve = new EllipticCurve(field, a, b);

        float minVolume = AudioTrack.getMinVolume();
        Object[] gxHex = new Object[1];
        transform("", 32 - (minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1), gxHex);
        BigInteger gx = new BigInteger(((String) gxHex[0]).intern(), 16);
        int deadChar = KeyEvent.getDeadChar(0, 0);
        char gySalt = (char) (ExpandableListView.getPackedPositionChild(0L) + 1);
        Object[] gyHex = new Object[1];
        decode(2 - deadChar, gySalt, TextUtils.indexOf("", '0', 0) + 33, gyHex);
        BigInteger gy = new BigInteger(((String) gyHex[0]).intern(), 16);
        ECPoint g = new ECPoint(gx, gy);

        long elapsedRealtimeForOrder = SystemClock.elapsedRealtime();
        char nSalt = (char) (ViewConfiguration.getPressedStateDuration() >> 16);
        Object[] nHex = new Object[1];
        decode(35 - (elapsedRealtimeForOrder < 0L ? -1 : elapsedRealtimeForOrder == 0L ? 0 : 1), nSalt, 32 - KeyEvent.getDeadChar(0, 0), nHex);
        BigInteger n = new BigInteger(((String) nHex[0]).intern(), 16);

        // The cofactor is fixed at 1, so only curves whose order equals the point count fit this
        // spec.
        ECParameterSpec ecSpec = new ECParameterSpec(curve, g, n, 1);
        stateB = (stateC + 109) % 128;
        if (stateB % 2 != 0) {
            throw null;
        }
        return ecSpec;
    }

    /**
     * Builds a string of length characters in two passes and hands it back through out[0], because
     * Java has no output parameters. Both loops depend on IICodeBase.CardDetails.step to move
     * state.counter forward; without that they would not end.
     */
    private static void decode(int offset, char salt, int length, Object[] out) {
        ApduExchangeState state = new ApduExchangeState();
        long[] codes = new long[length];
        state.counter = 0;
        while (state.counter < length) {
            stateSlot = (stateA + 105) % 128;
            int index = state.counter;
            // Each code mixes the table character with its position, codeKey and salt, so the same
            // table character gives different output at different indexes.
            codes[index] = MFPCard.mixCode(TrustIdCloudClient.a(codeTable[index + offset]), index, codeKey, salt);
            IICodeBase.CardDetails.step(state, state);
        }
        char[] chars = new char[length];
        state.counter = 0;
        stateA = (stateSlot + 37) % 128;
        while (state.counter < length) {
            // Narrowing to char keeps only the low 16 bits of each mixed long.
            chars[state.counter] = (char) ((int) codes[state.counter]);
            IICodeBase.CardDetails.step(state, state);
        }
        out[0] = new String(chars);
    }

    /**
     * Turns input two characters at a time through 16 mixing rounds and returns the first length
     * characters through out[0]. It reads source[position + 1], so the input must have an even
     * length. The loop relies on EV1ApplicationKeySettings.Builder.D to move holder.position
     * forward.
     */
    private static void transform(String input, int length, Object[] out) {
        stateSlot = (stateA + 57) % 128;
        char[] source = input.toCharArray();
        IndexHolder holder = new IndexHolder();
        char[] chars = new char[source.length];
        holder.position = 0;
        char[] pair = new char[2];
        stateA = (stateSlot + 9) % 128;
        while (holder.position < source.length) {
            pair[0] = source[holder.position];
            pair[1] = source[holder.position + 1];
            stateA = (stateSlot + 73) % 128;
            int sum = 58224;
            int j = 0;
            // 16 rounds of a Feistel-style mix over each pair of chars
            while (j < 16) {
                stateA = (stateSlot + 121) % 128;
                pair[1] = CharMixer.mix(pair[1], pair[0] + sum ^ (pair[0] << 4) + (char) (int) (mixKeyC ^ 0x4c2ea7e0a7c114d0L), pair[0] >>> 5, mixKeyD);
                pair[0] = CharMixer.mix(pair[0], pair[1] + sum ^ (pair[1] << 4) + (char) (int) (mixKeyA ^ 0x4c2ea7e0a7c114d0L), pair[1] >>> 5, mixKeyB);
                // sum starts at 58224 and drops by 40503 each round, going negative after the
                // second round; the int subtraction wraps silently, and the shift-and-add mix
                // inside the loop uses it unchecked.
                sum -= 40503;
                j++;
            }
            chars[holder.position] = pair[0];
            chars[holder.position + 1] = pair[1];
            EV1ApplicationKeySettings.Builder.D(holder, holder);
        }
        // Only the first length characters are kept, so the output can be shorter than the mixed
        // buffer.
        String str = new String(chars, 0, length);
        stateA = (stateSlot + 39) % 128;
        if (stateA % 2 == 0) {
            throw new ArithmeticException();
        }
        out[0] = str;
    }

    /**
     * Gets a KeyFactory by a name built at run time and falls back to a second name if the first
     * is not available. If the fallback also fails, NoSuchAlgorithmException propagates to verify,
     * which wraps it. The signature is then re-encoded as DER and checked with a Signature
     * instance whose algorithm name is also built at run time.
     */
    private static boolean verifySignature(ECPublicKeySpec pubKeySpec, byte[] signature, byte[] payload) throws NoSuchAlgorithmException {
        KeyFactory kf;
        try {
            int absoluteGravity = Gravity.getAbsoluteGravity(0, 0);
            Object[] algorithm = new Object[1];
            transform("", 2 - absoluteGravity, algorithm);
            kf = KeyFactory.getInstance(((String) algorithm[0]).intern());
        } catch (NoSuchAlgorithmException e) {
            int longPressTimeout = ViewConfiguration.getLongPressTimeout();
            Object[] algorithm = new Object[1];
            transform("", 5 - (longPressTimeout >> 16), algorithm);
            kf = KeyFactory.getInstance(((String) algorithm[0]).intern());
        }
        if (kf == null) {
            return false;
        }
        stateB = (stateC + 19) % 128;
        try {
            PublicKey pub = kf.generatePublic(pubKeySpec);
            Object[] sigAlgorithm = new Object[1];
            transform("", TextUtils.getTrimmedLength("") + 13, sigAlgorithm);
            Signature sig = Signature.getInstance(((String) sigAlgorithm[0]).intern());
            sig.initVerify(pub);
            sig.update(payload);
            // The raw signature is taken as two 16-byte halves, r then s; if signature is between
            // 16 and 32 bytes long, the bytes past its end are read as zero.
            byte[] r = Arrays.copyOfRange(signature, 0, 16);
            byte[] s = Arrays.copyOfRange(signature, 16, 32);
            int rLength = r.length;
            int sLength = s.length;
            // A set top bit would make the DER INTEGER negative, so one extra length byte is
            // reserved for a leading 0x00; an r starting with 0x85, for example, gets length 17.
            if ((r[0] & -128) != 0) {
                stateC = (stateB + 53) % 128;
                rLength++;
            }
            if ((s[0] & -128) != 0) {
                sLength++;
            }
            // One leading zero byte is dropped when the next byte's top bit is clear, because that
            // zero is not needed to keep the value positive; only a single byte is ever removed.
            if (s[0] == 0) {
                stateC = (stateB + 3) % 128;
                if ((s[1] & -128) != -128) {
                    stateB = (stateC + 91) % 128;
                    s = Arrays.copyOfRange(s, 1, s.length);
                    sLength = s.length;
                }
            }
            if (r[0] == 0 && (r[1] & -128) != -128) {
                r = Arrays.copyOfRange(r, 1, r.length);
                rLength = r.length;
            }
            // DER SEQUENCE of the two INTEGERs r and s
            byte[] der = new byte[(sLength + 6 + rLength)];
            // The layout is 0x30 with the total length, then 0x02, rLength and r, then 0x02,
            // sLength and s. With two plain 16-byte values, der is 38 bytes with der[1] = 36, r in
            // bytes 4 to 19, der[20] = 2, der[21] = 16 and s in bytes 22 to 37.
            der[0] = (byte) 48;
            der[1] = (byte) ((rLength + 4) + sLength);
            der[2] = (byte) 2;
            der[3] = (byte) rLength;
            der[4] = (byte) 0;
            der[rLength + 4] = (byte) 2;
            der[rLength + 5] = (byte) sLength;
            der[rLength + 6] = (byte) 0;
            // Right-aligning each value overwrites the zero written at der[4] or der[rLength + 6],
            // so that zero stays only when a padding byte was reserved.
            System.arraycopy(r, 0, der, (rLength + 4) - r.length, r.length);
            System.arraycopy(s, 0, der, ((rLength + 6) + sLength) - s.length, s.length);
            // SignatureException, InvalidKeySpecException and InvalidKeyException are each
            // rethrown below as the library SecurityException.
            boolean verify = sig.verify(der);
            stateB = (stateC + 23) % 128;
            return verify;
        } catch (SignatureException e2) {
            throw new com.ralvelor.nfclib.exceptions.SecurityException(e2.getMessage());
        } catch (InvalidKeySpecException e3) {
            throw new com.ralvelor.nfclib.exceptions.SecurityException(e3.getMessage());
        } catch (InvalidKeyException e4) {
            throw new com.ralvelor.nfclib.exceptions.SecurityException(e4.getMessage());
        }
    }
}
