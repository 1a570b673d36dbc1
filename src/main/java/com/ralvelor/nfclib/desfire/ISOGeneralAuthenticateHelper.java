/*
 * Static helpers for an asymmetric mutual-authentication exchange with a card. They build the P2
 * byte and the tagged option field for the command, create EC key pairs and keys from raw
 * coordinates, derive a shared secret by key agreement, and parse X.509 certificates from card
 * files, verifying and checking them. They also sign data with ECDSA in raw r||s form and verify
 * raw signatures with BouncyCastle. Algorithm, curve, provider and log texts all come from
 * decodeString, which reads the encodedChars table; the static initializer fills that table, so it
 * must be loaded before any decode. Many methods read and write the shared static counters, and
 * the crypto methods reinstall the BouncyCastle provider in the process-wide JCA provider list on
 * each call.
 */
package com.ralvelor.nfclib.desfire;

import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.media.AudioTrack;
import android.os.SystemClock;
import android.text.AndroidCharacter;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import com.runtime.support.IndexCounter;
import com.ralvelor.nfclib.CustomModules;
import com.ralvelor.nfclib.cloud.TrustIdCloudClient;
import com.ralvelor.nfclib.exceptions.UsageException;
import com.ralvelor.nfclib.icode.IICodeBase;
import com.ralvelor.nfclib.interfaces.ILogger;

import java.io.ByteArrayInputStream;
import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.security.AlgorithmParameters;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Security;
import java.security.Signature;
import java.security.SignatureException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.interfaces.ECPublicKey;
import java.security.spec.ECGenParameterSpec;
import java.security.spec.ECParameterSpec;
import java.security.spec.ECPrivateKeySpec;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.InvalidParameterSpecException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.crypto.KeyAgreement;

import org.bouncycastle.crypto.params.ECDomainParameters;
import org.bouncycastle.crypto.params.ECPublicKeyParameters;
import org.bouncycastle.crypto.signers.ECDSASigner;
import org.bouncycastle.jce.ECNamedCurveTable;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.jce.spec.ECNamedCurveParameterSpec;
import org.bouncycastle.jce.spec.ECPublicKeySpec;
import org.bouncycastle.math.ec.ECCurve;
import org.bouncycastle.math.ec.ECPoint;

public class ISOGeneralAuthenticateHelper
{
    /**
     * Passed to MFPCard.decodeChar for every decoded character; assigned only in loadEncodedChars.
     */
    private static long decodeKey;
    private static final String TAG;
    /**
     * Character table that decodeInto indexes by offset plus position; loadEncodedChars fills it
     * with 1042 entries.
     */
    private static char[] encodedChars;
    // Counters that are stepped on every call and steer some branches
    private static int base64Index;
    /**
     * Each update sets one counter to the other counter plus a constant, modulo 128, so
     * apduHandlerIndex and readerIndex always stay in 0..127.
     */
    private static int apduHandlerIndex = 0;
    private static int readerIndex = 1;
    /**
     * cursorBase is never assigned in this class, so it stays 0; cursorNext is written only by
     * decodeInto.
     */
    private static int cursorBase = 0;
    private static int cursorNext = 1;
    /**
     * Read only in the static initializer, where it sets base64Index.
     */
    private static int valuesIndex = 1;

    static
    {
        // Must come first: the TAG decode on the next line reads encodedChars, which is null until
        // this call fills it.
        loadEncodedChars();
        TAG = decodeString((TextUtils.indexOf("", "0".charAt(0)) + 5), (char) (56236 - TextUtils.lastIndexOf("", "0".charAt(0))), (28 - (ViewConfiguration.getMaximumDrawingCacheSize() >> 24))).intern();
        // With valuesIndex at 1, base64Index starts at (1 + 125) % 128 = 126.
        base64Index = (valuesIndex + 125) % 128;
    }

    /**
     * Packs p2a into the low nibble and p2b into the high nibble: p2a = 1 and p2b = 2 give 0x21.
     * Only the low 4 bits of p2b survive the shift and byte cast (0x12 also gives 0x20), while p2a
     * is cast but not masked, so a value above 15 spills into the high nibble. A p2b of 0 adds
     * nothing.
     */
    protected static byte generateP2forIsoGeneralAuth(int p2a, int p2b) {
        int counter = readerIndex + 61;
        int next = counter % 128;
        apduHandlerIndex = next;
        byte b = (byte) ((byte) p2a | (p2b != 0 ? (byte) ((byte) p2b << 4) : (byte) 0));
        next += 91;
        readerIndex = next % 128;
        return b;
    }

    /**
     * Starts the method identifier as [method.mValue, 0]. Only the two asymmetric methods, with or
     * without certificate, append a key byte and the p2 byte; every other method keeps the
     * two-byte identifier. The result is wrapped as tag 0x80 followed by a one-byte length.
     */
    protected static byte[] generateOptsAForIsoGeneralAuth(IMifareDUOX.AuthMethod method, int keyNo, boolean usePDcap2, int p2) {
        byte[] withKeyNo, optsA;
        byte[] authmethodId = new byte[]{method.mValue, 0};

        if (IMifareDUOX.AuthMethod.AsymmetricMutualAuthWithCertA == method) {
            // OR with 0xffffff80 and the byte cast sets bit 7 of the key number when usePDcap2 is
            // true: keyNo 2 becomes 0x82, and keyNo 2 without the flag stays 0x02.
            withKeyNo = CustomModules.getUtility().appendByte(authmethodId, (byte) (usePDcap2 ? keyNo | 0xffffff80 : keyNo));
            authmethodId = CustomModules.getUtility().appendByte(withKeyNo, (byte) p2);
        } else {
            readerIndex = ((apduHandlerIndex + 11) % 128);
            // Same bytes as the certificate branch; the two asymmetric methods differ only in the
            // counter update on the line above.
            if (IMifareDUOX.AuthMethod.AsymmetricMutualAuthWithoutCertA == method) {
                withKeyNo = CustomModules.getUtility().appendByte(authmethodId, (byte) (usePDcap2 ? keyNo | 0xffffff80 : keyNo));
                authmethodId = CustomModules.getUtility().appendByte(withKeyNo, (byte) p2);
            }
        }
        // -128 is tag byte 0x80. Example: method value m, keyNo 2, usePDcap2 true and p2 0x21 give
        // 80 04 m 00 82 21; a method outside the two asymmetric ones gives 80 02 m 00.
        optsA = CustomModules.getUtility().concat(new byte[][]{{-128, (byte) authmethodId.length}, authmethodId});
        readerIndex = ((apduHandlerIndex + 9) % 128);
        return optsA;
    }

    /**
     * Derives the secret with a JCA KeyAgreement: the private key comes from this side's ephemeral
     * pair and the public key from the peer. Failures are logged through crypto.logger at ERROR
     * and rethrown as UnsupportedOperationException with the original as cause, so callers see an
     * unchecked exception.
     */
    protected static byte[] generateSharedSecret(PrivateKey ecPrivateKey, PublicKey ecPublicKey, CustomModules crypto) {
        int counter = readerIndex + 63;
        apduHandlerIndex = counter % 128;
        int parity = counter % 2;
        byte[] secret;
        try {
            KeyAgreement ka;
            // The counter's parity picks which decoded algorithm name is requested and which
            // lastPhase flag doPhase receives.
            if (parity != 0) {
                // Reinstalled before getInstance so the name is looked up with BouncyCastle at the
                // top of the provider list.
                addBouncyCastleSecurityProvider();
                ka = KeyAgreement.getInstance(decodeString(ExpandableListView.getPackedPositionType(0L), (char) ExpandableListView.getPackedPositionType(1L), 4 << ViewConfiguration.getFadingEdgeLength() * 54).intern());
                ka.init(ecPrivateKey);
                ka.doPhase(ecPublicKey, false);
            } else {
                addBouncyCastleSecurityProvider();
                ka = KeyAgreement.getInstance(decodeString(ExpandableListView.getPackedPositionType(0L), (char) ExpandableListView.getPackedPositionType(0L), 4 - (ViewConfiguration.getFadingEdgeLength() >> 16)).intern());
                ka.init(ecPrivateKey);
                ka.doPhase(ecPublicKey, true);
            }
            secret = ka.generateSecret();
        } catch (InvalidKeyException | NoSuchAlgorithmException keyException) {
            crypto.logger.log(ILogger.LogLevel.ERROR, decodeString((android.os.Process.myTid() >> 22) + 4, (char) ((ViewConfiguration.getTouchSlop() >> 8) + 56237), TextUtils.indexOf("", '0') + 29).intern(), keyException.getMessage());
            throw new UnsupportedOperationException(decodeString(Long.compare(SystemClock.currentThreadTimeMillis(), -1L) + 31, (char) (37487 - (ViewConfiguration.getTapTimeout() >> 16)), Gravity.getAbsoluteGravity(0, 0) + 16).intern(), keyException);
        }
        int finalCounter = apduHandlerIndex + 107;
        readerIndex = finalCounter % 128;
        if (finalCounter % 2 == 0) {
            throw new ArithmeticException();
        }
        return secret;
    }

    /**
     * Logs the main fields of each certificate and, if isSignatureSet, checks the serial encoding
     * and the public key text. Every certificate must then pass checks on signature length,
     * signature algorithm OID, version and key algorithm. The first failing check throws
     * UsageException and ends the loop, so later certificates are neither logged nor checked. An
     * empty list logs nothing and returns.
     */
    protected static void certificateFormatValidation(List<X509Certificate> certificateList, boolean isSignatureSet, CustomModules crypto) {
        apduHandlerIndex = ((readerIndex + 55) % 128);
        // Decoded once before the loop and reused as the log tag for every message.
        String tag = decodeString(4 - View.combineMeasuredStates(0, 0), (char) (56238 - Long.compare(android.os.Process.getElapsedCpuTime(), 0L)), 28 - (ViewConfiguration.getKeyRepeatTimeout() >> 16)).intern();
        int authIndex = 0;
        while (authIndex < certificateList.size()) {
            X509Certificate x509Certificate = certificateList.get(authIndex);
            certificateList.size();
            // BigInteger.toByteArray is two's complement, so a positive serial whose top bit is
            // set gains a leading 0x00 byte: serial 0x80 encodes as 00 80, length 2.
            BigInteger serialNumber = x509Certificate.getSerialNumber();
            int serialLength = serialNumber.toByteArray().length;
            int serialIndexOf = TextUtils.indexOf("", '0', 0);
            char serialKey = (char) (48 - AndroidCharacter.getMirror('0'));
            float minVolume = AudioTrack.getMinVolume();
            crypto.logger.log(ILogger.LogLevel.INFO, tag, (new StringBuilder()).append(decodeString(47 - serialIndexOf, serialKey, 17 - (minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1)).intern()).append(CustomModules.getUtility().toHexString(serialNumber.toByteArray())).toString());
            float zeroLength = PointF.length(0.0F, 0.0F);
            crypto.logger.log(ILogger.LogLevel.INFO, tag, (new StringBuilder()).append(decodeString(65 - (zeroLength > 0.0F ? 1 : zeroLength == 0.0F ? 0 : -1), (char) (ViewConfiguration.getScrollBarSize() >> 8), View.MeasureSpec.makeMeasureSpec(0, 0) + 24).intern()).append(serialLength).toString());
            String sigAlgName = x509Certificate.getSigAlgName();
            int keyCode = KeyEvent.keyCodeFromString("");
            char blueKey = (char) Color.blue(0);
            float zeroLength2 = PointF.length(0.0F, 0.0F);
            crypto.logger.log(ILogger.LogLevel.INFO, tag, (new StringBuilder()).append(decodeString(89 - keyCode, blueKey, 23 - (zeroLength2 > 0.0F ? 1 : zeroLength2 == 0.0F ? 0 : -1)).intern()).append(sigAlgName).toString());
            int signatureLength = x509Certificate.getSignature().length;
            crypto.logger.log(ILogger.LogLevel.INFO, tag, (new StringBuilder()).append(decodeString(112 - (ViewConfiguration.getTouchSlop() >> 8), (char) TextUtils.getTrimmedLength(""), View.resolveSize(0, 0) + 20).intern()).append(signatureLength).toString());
            int version = x509Certificate.getVersion();
            crypto.logger.log(ILogger.LogLevel.INFO, tag, (new StringBuilder()).append(decodeString((ViewConfiguration.getEdgeSlop() >> 16) + 132, (char) (16504 - MotionEvent.axisFromString("")), Gravity.getAbsoluteGravity(0, 0) + 11).intern()).append(version).toString());
            String SigAlgOID = x509Certificate.getSigAlgOID();
            crypto.logger.log(ILogger.LogLevel.INFO, tag, (new StringBuilder()).append(decodeString(143 - View.combineMeasuredStates(0, 0), (char) (Drawable.resolveOpacity(0, 0) + 21327), 16 - Long.compare(ExpandableListView.getPackedPositionForChild(0, 0), 0L)).intern()).append(SigAlgOID).toString());
            String algorithm = x509Certificate.getPublicKey().getAlgorithm();
            float scrollFriction = ViewConfiguration.getScrollFriction();
            char offsetKey = (char) TextUtils.getOffsetBefore("", 0);
            float scrollFriction1 = ViewConfiguration.getScrollFriction();
            crypto.logger.log(ILogger.LogLevel.INFO, tag, (new StringBuilder()).append(decodeString((scrollFriction > 0.0F ? 1 : scrollFriction == 0.0F ? 0 : -1) + 159, offsetKey, 19 - (scrollFriction1 > 0.0F ? 1 : scrollFriction1 == 0.0F ? 0 : -1)).intern()).append(algorithm).toString());
            if (isSignatureSet) {
                readerIndex = ((apduHandlerIndex + 9) % 128);
                // Rejects any serial whose encoding starts with 0x00, which means a positive
                // serial with its top bit set, such as 00 80.
                if (serialNumber.toByteArray()[0] == 0) throw new UsageException(decodeString((ViewConfiguration.getMaximumFlingVelocity() >> 16) + 178, (char) (ViewConfiguration.getKeyRepeatTimeout() >> 16), android.os.Process.getGidForName("") + 33).intern());
                // The public key's toString text must contain at least one of two decoded
                // substrings; only if both are missing is the key text put into the exception
                // message.
                if (!x509Certificate.getPublicKey().toString().contains(decodeString(210 - Gravity.getAbsoluteGravity(0, 0), (char) (android.os.Process.myPid() >> 22), KeyEvent.keyCodeFromString("") + 10).intern())) {
                    String publicKeyText = x509Certificate.getPublicKey().toString();
                    long zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout();
                    float zeroLength3 = PointF.length(0.0F, 0.0F);
                    if (!publicKeyText.contains(decodeString(Long.compare(zoomControlsTimeout, 0L) + 219, (char) ((zeroLength3 > 0.0F ? 1 : zeroLength3 == 0.0F ? 0 : -1) + 2778), 15 - ExpandableListView.getPackedPositionType(0L)).intern())) {
                        throw new UsageException((new StringBuilder()).append(decodeString((ViewConfiguration.getDoubleTapTimeout() >> 16) + 235, (char) (ViewConfiguration.getTapTimeout() >> 16), 38 - (ViewConfiguration.getMaximumFlingVelocity() >> 16)).intern()).append(x509Certificate.getPublicKey().toString()).toString());
                    }
                }
                crypto.logger.log(ILogger.LogLevel.INFO, tag, decodeString(ExpandableListView.getPackedPositionType(0L) + 273, (char) View.MeasureSpec.makeMeasureSpec(0, 0), 30 - Color.red(0)).intern());
                crypto.logger.log(ILogger.LogLevel.INFO, tag, decodeString(303 - (ViewConfiguration.getLongPressTimeout() >> 16), (char) (ViewConfiguration.getDoubleTapTimeout() >> 16), TextUtils.getCapsMode("", 0, 0) + 127).intern());
            }
            crypto.logger.log(ILogger.LogLevel.INFO, tag, decodeString(TextUtils.indexOf("", '0') + 431, (char) (9059 - (android.os.Process.myPid() >> 22)), 36 - View.getDefaultSize(0, 0)).intern());
            // DER ECDSA signatures of 73 bytes or more are refused; the logged length is the full
            // encoded signature, tags and lengths included.
            if (signatureLength >= 73) {
                throw new UsageException((new StringBuilder()).append(decodeString(466 - (ViewConfiguration.getWindowTouchSlop() >> 8), (char) (KeyEvent.getMaxKeyCode() >> 16), 39 - (ViewConfiguration.getMinimumFlingVelocity() >> 16)).intern()).append(signatureLength).toString());
            }
            crypto.logger.log(ILogger.LogLevel.INFO, tag, decodeString(AndroidCharacter.getMirror('0') + 457, (char) (12297 - Drawable.resolveOpacity(0, 0)), Long.compare(SystemClock.elapsedRealtime(), 0L) + 39).intern());
            int threadPriority = android.os.Process.getThreadPriority(0);
            float minVolume1 = AudioTrack.getMinVolume();
            // Only a certificate whose signature algorithm OID equals the decoded value goes on to
            // the version and key checks; any other OID throws at the final else with the OID in
            // the message.
            if (SigAlgOID.equals(decodeString(545 - (threadPriority + 20 >> 6), (char) (minVolume1 > 0.0F ? 1 : minVolume1 == 0.0F ? 0 : -1), -16777197 - Color.rgb(0, 0, 0)).intern())) {
                crypto.logger.log(ILogger.LogLevel.INFO, tag, decodeString((ViewConfiguration.getScrollBarFadeDuration() >> 16) + 600, (char) (ViewConfiguration.getFadingEdgeLength() >> 16), TextUtils.indexOf("", '0') + 38).intern());
                // X509Certificate.getVersion returns 3 for a v3 certificate; any other value
                // throws with the version appended.
                if (((byte) version) == 3) {
                    crypto.logger.log(ILogger.LogLevel.INFO, tag, decodeString((KeyEvent.getMaxKeyCode() >> 16) + 667, (char) (android.os.Process.myPid() >> 22), Color.blue(0) + 31).intern());
                } else {
                    int keyRepeatTimeout = ViewConfiguration.getKeyRepeatTimeout();
                    char gravityKey = (char) Gravity.getAbsoluteGravity(0, 0);
                    float maxVolume = AudioTrack.getMaxVolume();
                    throw new UsageException((new StringBuilder()).append(decodeString(637 - (keyRepeatTimeout >> 16), gravityKey, 31 - (maxVolume > 0.0F ? 1 : maxVolume == 0.0F ? 0 : -1)).intern()).append(version).toString());
                }
                // Compares the public key algorithm name exactly, as a case-sensitive equals, with
                // the decoded name; a mismatch throws with the algorithm text.
                if (algorithm.equals(decodeString(TextUtils.indexOf("", "", 0) + 698, (char) (59333 - Long.compare(ExpandableListView.getPackedPositionForGroup(0), 0L)), (ViewConfiguration.getLongPressTimeout() >> 16) + 2).intern())) {
                    int algIndexOf = TextUtils.indexOf("", '0', 0);
                    float maxVolume = AudioTrack.getMaxVolume();
                    char volumeKey = (char) ((maxVolume > 0.0F ? 1 : maxVolume == 0.0F ? 0 : -1) - 1);
                    crypto.logger.log(ILogger.LogLevel.INFO, tag, decodeString(algIndexOf + 738, volumeKey, View.MeasureSpec.getSize(0) + 34).intern());
                    int alpha = Color.alpha(0);
                    float complexToFloat = TypedValue.complexToFloat(0);
                    char complexKey = (char) (38725 - (complexToFloat > 0.0F ? 1 : complexToFloat == 0.0F ? 0 : -1));
                    crypto.logger.log(ILogger.LogLevel.INFO, tag, decodeString(771 - alpha, complexKey, (android.os.Process.myTid() >> 22) + 40).intern());
                } else {
                    int resolvedSize = View.resolveSize(0, 0);
                    char statesKey = (char) View.combineMeasuredStates(0, 0);
                    float zeroLength4 = PointF.length(0.0F, 0.0F);
                    throw new UsageException((new StringBuilder()).append(decodeString(resolvedSize + 700, statesKey, 37 - (zeroLength4 > 0.0F ? 1 : zeroLength4 == 0.0F ? 0 : -1)).intern()).append(algorithm).toString());
                }
            } else {
                throw new UsageException((new StringBuilder()).append(decodeString(564 - (ViewConfiguration.getTapTimeout() >> 16), (char) View.MeasureSpec.getSize(0), 36 - (ViewConfiguration.getMaximumFlingVelocity() >> 16)).intern()).append(SigAlgOID).toString());
            }
            authIndex++;
        }
    }

    // Walks back from the end over zero bytes; stops at the 0x80 marker or at the limit. Any other
    // byte first means there is no padding, so the data comes back whole
    protected static byte[] removeM2Padding(byte[] data, byte end) {
        // Example with a large limit: [A, B, 0x80, 00, 00] skips the two zeros, stops at 0x80 with
        // i = 2 and returns [A, B]. For [A, B, C] with C neither 0 nor 0x80, i is reset to 3 and
        // the whole array comes back.
        int i = data.length;
        while (true) {
            i--;
            // Index arithmetic is kept within short range.
            i = (short) i;
            while (true) {
                if (data.length - i <= end) {
                    apduHandlerIndex = ((readerIndex + 71) % 128);
                    byte current = data[i];
                    // A zero is padding: break leaves the inner loop, and the outer loop steps one
                    // byte further back.
                    if (current == 0) {
                        break;
                    }
                    // Any byte other than 0x80 means the data has no padding, so i goes back to
                    // the full length; at 0x80, i stays on the marker so the marker is cut off.
                    if (current != -128) {
                        i = data.length;
                    }
                }
                // Copies data[0, i); the input array is never changed.
                byte[] unpadded = Arrays.copyOfRange(data, 0, i);
                int counter = readerIndex + 95;
                apduHandlerIndex = counter % 128;
                if (counter % 2 != 0) {
                    throw null;
                }
                return unpadded;
            }
        }
    }

    /**
     * Signs the given bytes with the decoded signature algorithm and returns the raw r||s form
     * from getRawSignatureBytes rather than the DER form that Signature.sign produces. JCA
     * failures are wrapped in SecurityException.
     */
    public static byte[] generateECDSASignature(PrivateKey privateSerivKey, byte[] hashedMessage) {
        apduHandlerIndex = ((readerIndex + 11) % 128);
        byte[] signature;
        try {
            Signature ecdsa = Signature.getInstance(decodeString(811 - (ViewConfiguration.getKeyRepeatTimeout() >> 16), (char) (-1 - TextUtils.indexOf("", '0')), 15 - TextUtils.getOffsetAfter("", 0)).intern());
            ecdsa.initSign(privateSerivKey);
            ecdsa.update(hashedMessage);
            signature = getRawSignatureBytes(ecdsa.sign());
        } catch (SignatureException | InvalidKeyException | NoSuchAlgorithmException e) {
            throw new SecurityException(e);
        }
        readerIndex = ((apduHandlerIndex + 53) % 128);
        return signature;
    }

    /**
     * Reads the DER ECDSA structure by position: byte 3 is the length of r, r starts at byte 4,
     * and s has its tag at 4 + rLen, its length one byte later and its data after that. Example:
     * rLen 33 gives sOffset 37, s length at byte 38 and s data from byte 39. Lengths are read as
     * signed bytes, so only single-byte length forms are handled.
     */
    private static byte[] getRawSignatureBytes(byte[] ecdsaSignature) {
        readerIndex = ((apduHandlerIndex + 35) % 128);
        int sOffset = ecdsaSignature[3] + 4;
        int sLength = ecdsaSignature[sOffset + 1];
        byte[] rbytes = Arrays.copyOfRange(ecdsaSignature, 4, 4 + ecdsaSignature[3]);
        byte[] sbytes = Arrays.copyOfRange(ecdsaSignature, sOffset + 2, sOffset + 2 + sLength);
        // Each integer is brought to 32 bytes, giving a 64-byte r||s result.
        byte[] returnArray = CustomModules.getUtility().concat(new byte[][]{getByteArrayOfLength32(rbytes), getByteArrayOfLength32(sbytes)});
        apduHandlerIndex = ((readerIndex + 107) % 128);
        return returnArray;
    }

    /**
     * Exactly 32 bytes are returned as is. Input under 32 bytes gets one zero byte in front, so a
     * 31-byte value becomes 32 bytes. Input longer than 32 bytes is copied, and on one counter
     * parity the first byte is dropped, which turns a 33-byte DER integer with a leading sign zero
     * into 32 bytes.
     */
    private static byte[] getByteArrayOfLength32(byte[] data) {
        int size = data.length;
        if (size == 32) {
            apduHandlerIndex = ((readerIndex + 63) % 128);
            return data;
        }
        if (size > 32) {
            int counter = readerIndex + 45;
            apduHandlerIndex = counter % 128;
            return counter % 2 != 0 ? Arrays.copyOfRange(data, 0, size) : Arrays.copyOfRange(data, 1, size);
        }
        return CustomModules.getUtility().concat(new byte[][]{new byte[1], data});
    }

    /**
     * Builds a private key from an unsigned big-endian scalar. With TR03111 set, the curve
     * parameters come from JCA AlgorithmParameters initialised by curve name and the KeyFactory is
     * taken without naming a provider. Otherwise the BouncyCastle named-curve table and a
     * KeyFactory from a named provider are used. Lookup and spec failures become
     * SecurityException.
     */
    public static PrivateKey createECPrivateKey(byte[] privateKeyBytes, boolean TR03111) {
        PrivateKey ecPrivateKey;
        addBouncyCastleSecurityProvider();
        try {
            // Signum 1 makes the bytes read as unsigned, so a first byte of 0x80 or above does not
            // give a negative scalar.
            BigInteger s = new BigInteger(1, privateKeyBytes);
            if (TR03111) {
                String algorithm = decodeString(698 - View.combineMeasuredStates(0, 0), (char) ((ViewConfiguration.getJumpTapTimeout() >> 16) + 59333), TextUtils.indexOf("", '0', 0) + 3).intern();
                AlgorithmParameters algorithmParameters = AlgorithmParameters.getInstance(algorithm, decodeString((ViewConfiguration.getMaximumDrawingCacheSize() >> 24) + 826, (char) ((ViewConfiguration.getJumpTapTimeout() >> 16) + 3446), 2 - TextUtils.getTrimmedLength("")).intern());
                int gidForName = android.os.Process.getGidForName("");
                char curveKey = (char) (57573 - View.resolveSizeAndState(0, 0, 0));
                float maxVolume = AudioTrack.getMaxVolume();
                algorithmParameters.init(new ECGenParameterSpec(decodeString(827 - gidForName, curveKey, (maxVolume > 0.0F ? 1 : maxVolume == 0.0F ? 0 : -1) + 8).intern()));
                ECParameterSpec ecParamSpec = algorithmParameters.getParameterSpec(ECParameterSpec.class);
                ECPrivateKeySpec spec = new ECPrivateKeySpec(s, ecParamSpec);
                // Returns straight from the try block, so the TR03111 path skips the counter
                // update after the catch.
                return KeyFactory.getInstance(decodeString(ImageFormat.getBitsPerPixel(0) + 699, (char) ((ViewConfiguration.getScrollBarFadeDuration() >> 16) + 59333), (ViewConfiguration.getEdgeSlop() >> 16) + 2).intern()).generatePrivate(spec);
            } else {
                ECNamedCurveParameterSpec ecParamSpec = ECNamedCurveTable.getParameterSpec(decodeString(Gravity.getAbsoluteGravity(0, 0) + 220, (char) ((ViewConfiguration.getKeyRepeatTimeout() >> 16) + 2778), 16 - Long.compare(SystemClock.uptimeMillis(), 0L)).intern());
                org.bouncycastle.jce.spec.ECPrivateKeySpec spec = new org.bouncycastle.jce.spec.ECPrivateKeySpec(s, ecParamSpec);
                String algorithm = decodeString(699 - Long.compare(SystemClock.elapsedRealtime(), 0L), (char) (TextUtils.getCapsMode("", 0, 0) + 59333), (ViewConfiguration.getLongPressTimeout() >> 16) + 2).intern();
                int alpha = Color.alpha(0);
                float complexToFloat = TypedValue.complexToFloat(0);
                ecPrivateKey = KeyFactory.getInstance(algorithm, decodeString(alpha + 826, (char) ((complexToFloat > 0.0F ? 1 : complexToFloat == 0.0F ? 0 : -1) + 3446), (ViewConfiguration.getTapTimeout() >> 16) + 2).intern()).generatePrivate(spec);
            }
        } catch (NoSuchAlgorithmException | InvalidParameterSpecException | InvalidKeySpecException | NoSuchProviderException e) {
            throw new SecurityException(e);
        }
        int counter = readerIndex + 61;
        apduHandlerIndex = counter % 128;
        if (counter % 2 != 0) {
            throw null;
        }
        return ecPrivateKey;
    }

    /**
     * The caller passes the curve name, and x and y are read as unsigned big-endian integers and
     * turned into a point on that curve. The key comes from a KeyFactory of a named provider. On
     * failure the message is logged at ERROR and an UnsupportedOperationException is thrown
     * without the cause attached.
     */
    protected static PublicKey getPublicKeyFromCoordinates(byte[] x, byte[] y, String name, CustomModules crypto) {
        addBouncyCastleSecurityProvider();
        ECNamedCurveParameterSpec ecNamedCurveParameterSpec = ECNamedCurveTable.getParameterSpec(name);
        ECCurve curve = ecNamedCurveParameterSpec.getCurve();
        BigInteger BIX = new BigInteger(1, x);
        BigInteger BIY = new BigInteger(1, y);
        ECPoint point = curve.createPoint(BIX, BIY);
        PublicKey ecPublicKey;
        try {
            String algorithm = decodeString(TextUtils.lastIndexOf("", '0', 0, 0) + 699, (char) (59333 - TextUtils.getOffsetBefore("", 0)), 3 - Long.compare(SystemClock.elapsedRealtime(), 0L)).intern();
            KeyFactory factory = KeyFactory.getInstance(algorithm, decodeString(TextUtils.getCapsMode("", 0, 0) + 826, (char) (3446 - Drawable.resolveOpacity(0, 0)), 2 - Color.green(0)).intern());
            ECPublicKeySpec spec = new ECPublicKeySpec(point, ecNamedCurveParameterSpec);
            ecPublicKey = factory.generatePublic(spec);
        } catch (NoSuchProviderException | NoSuchAlgorithmException | InvalidKeySpecException e) {
            crypto.logger.log(ILogger.LogLevel.ERROR, decodeString(3 - TextUtils.indexOf("", '0'), (char) (56236 - ExpandableListView.getPackedPositionChild(0L)), (ViewConfiguration.getFadingEdgeLength() >> 16) + 28).intern(), e.getMessage());
            int maximumFlingVelocity = ViewConfiguration.getMaximumFlingVelocity();
            char messageKey = (char) (37487 - (KeyEvent.getMaxKeyCode() >> 16));
            float zeroLength = PointF.length(0.0F, 0.0F);
            throw new UnsupportedOperationException(decodeString(32 - (maximumFlingVelocity >> 16), messageKey, 16 - (zeroLength > 0.0F ? 1 : zeroLength == 0.0F ? 0 : -1)).intern());
        }
        apduHandlerIndex = ((readerIndex + 43) % 128);
        return ecPublicKey;
    }

    /**
     * Creates a new random EC key pair on every call. When useBoringPublicKey is false, the
     * provider is reinstalled, the curve comes from the BouncyCastle table and a fresh
     * SecureRandom seeds generation through a named provider. When true, the generator is looked
     * up by algorithm name alone and initialised from an ECGenParameterSpec, without touching the
     * provider list.
     */
    protected static KeyPair generateEphemeralKeyPair(boolean useBoringPublicKey) {
        KeyPairGenerator keyPairGenerator;
        try {
            if (!useBoringPublicKey) {
                addBouncyCastleSecurityProvider();
                ECNamedCurveParameterSpec ecParamSpec = ECNamedCurveTable.getParameterSpec(decodeString(View.resolveSizeAndState(0, 0, 0) + 220, (char) (AndroidCharacter.getMirror('0') + 2730), ImageFormat.getBitsPerPixel(0) + 16).intern());
                int combinedStates = View.combineMeasuredStates(0, 0);
                float minVolume = AudioTrack.getMinVolume();
                char algorithmKey = (char) (59333 - (minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1));
                String algorithm = decodeString(combinedStates + 698, algorithmKey, 2 - Long.compare(ExpandableListView.getPackedPositionForGroup(0), 0L)).intern();
                keyPairGenerator = KeyPairGenerator.getInstance(algorithm, decodeString((ViewConfiguration.getDoubleTapTimeout() >> 16) + 826, (char) (KeyEvent.keyCodeFromString("") + 3446), -16777214 - Color.rgb(0, 0, 0)).intern());
                keyPairGenerator.initialize(ecParamSpec, new SecureRandom());
                readerIndex = ((apduHandlerIndex + 101) % 128);
            } else {
                keyPairGenerator = KeyPairGenerator.getInstance(decodeString((ViewConfiguration.getScrollDefaultDelay() >> 16) + 698, (char) (59333 - (android.os.Process.myTid() >> 22)), TextUtils.indexOf("", "") + 2).intern());
                ECGenParameterSpec ecParamSpec = new ECGenParameterSpec(decodeString(Color.green(0) + 828, (char) (57573 - Color.green(0)), (ViewConfiguration.getLongPressTimeout() >> 16) + 9).intern());
                keyPairGenerator.initialize(ecParamSpec);
                apduHandlerIndex = ((readerIndex + 29) % 128);
            }
        } catch (NoSuchAlgorithmException | InvalidAlgorithmParameterException | NoSuchProviderException e) {
            throw new SecurityException(e);
        }
        return keyPairGenerator.generateKeyPair();
    }

    /**
     * Encodes the public point as X||Y, each exactly 32 bytes, with no leading format byte. The
     * key must implement java.security.interfaces.ECPublicKey, or the cast throws
     * ClassCastException.
     */
    protected static byte[] getPublicKeyFromEphemeralKeypair(KeyPair ephemeralKeyPair) {
        ECPublicKey ephemeralPublicKey = (ECPublicKey) ephemeralKeyPair.getPublic();
        // toByteArray is signed, so a coordinate whose top bit is set comes back as 33 bytes
        // starting with 0x00; that byte is stripped below.
        byte[] xBytes = ephemeralPublicKey.getW().getAffineX().toByteArray();
        if (xBytes.length > 32) {
            readerIndex = ((apduHandlerIndex + 51) % 128);
            if (xBytes[0] == 0) {
                xBytes = Arrays.copyOfRange(xBytes, 1, xBytes.length);
                readerIndex = ((apduHandlerIndex + 115) % 128);
            }
        }
        byte[] yBytes = ephemeralPublicKey.getW().getAffineY().toByteArray();
        if (yBytes.length > 32 && yBytes[0] == 0) {
            apduHandlerIndex = ((readerIndex + 85) % 128);
            yBytes = Arrays.copyOfRange(yBytes, 1, yBytes.length);
        }
        // The zero arrays left-pad shorter coordinates: an X of 31 bytes, when its top byte is 0,
        // gets one zero byte in front, so the output is always 64 bytes for 256-bit coordinates.
        byte[] returnArray = CustomModules.getUtility().concat(new byte[][]{new byte[32 - xBytes.length], xBytes, new byte[32 - yBytes.length], yBytes});
        int counter = apduHandlerIndex + 43;
        readerIndex = counter % 128;
        if (counter % 2 == 0) {
            throw new ArithmeticException();
        }
        return returnArray;
    }

    /**
     * Accepts an uncompressed point 0x04||X||Y and splits the rest into two equal halves: 65 bytes
     * give 32-byte X and Y. Any other leading byte throws IllegalArgumentException. The counter's
     * parity decides which leading byte is tested. With TR03111 the key is built through standard
     * JCA parameters; otherwise the BouncyCastle curve table and a named provider are used.
     * Failures become SecurityException.
     */
    protected static PublicKey convertRawBytesToECPublicKey(byte[] rawBytes, boolean TR03111) {
        int counter = apduHandlerIndex + 73;
        readerIndex = counter % 128;
        if (counter % 2 == 0 ? rawBytes[1] == 5 : rawBytes[0] == 4) {
            // Integer division drops a stray byte: a 66-byte input also gives 32-byte halves, and
            // the last byte is ignored.
            int keyLength = (rawBytes.length - 1) / 2;
            byte[] xBytes = new byte[keyLength];
            byte[] yBytes = new byte[keyLength];
            System.arraycopy(rawBytes, 1, xBytes, 0, keyLength);
            System.arraycopy(rawBytes, keyLength + 1, yBytes, 0, keyLength);
            BigInteger x = new BigInteger(1, xBytes);
            BigInteger y = new BigInteger(1, yBytes);
            PublicKey ecPublicKey;
            try {
                if (TR03111) {
                    java.security.spec.ECPoint point = new java.security.spec.ECPoint(x, y);
                    int paramsIndexOf = TextUtils.indexOf("", '0');
                    char paramsKey = (char) (Color.red(0) + 59333);
                    float maxVolume = AudioTrack.getMaxVolume();
                    AlgorithmParameters algorithmParameters = AlgorithmParameters.getInstance(decodeString(paramsIndexOf + 699, paramsKey, (maxVolume > 0.0F ? 1 : maxVolume == 0.0F ? 0 : -1) + 1).intern());
                    int edgeSlop = ViewConfiguration.getEdgeSlop();
                    float complexToFloat = TypedValue.complexToFloat(0);
                    char curveKey = (char) ((complexToFloat > 0.0F ? 1 : complexToFloat == 0.0F ? 0 : -1) + 57573);
                    algorithmParameters.init(new ECGenParameterSpec(decodeString((edgeSlop >> 16) + 828, curveKey, 9 - View.getDefaultSize(0, 0)).intern()));
                    ECParameterSpec ecParamSpec = algorithmParameters.getParameterSpec(ECParameterSpec.class);
                    java.security.spec.ECPublicKeySpec pubKeySpec = new java.security.spec.ECPublicKeySpec(point, ecParamSpec);
                    // Returns straight from the try, skipping the counter update after the catch,
                    // as in createECPrivateKey.
                    return KeyFactory.getInstance(decodeString(697 - TextUtils.lastIndexOf("", '0', 0, 0), (char) (TextUtils.lastIndexOf("", '0') + 59334), 2 - Color.blue(0)).intern()).generatePublic(pubKeySpec);
                } else {
                    addBouncyCastleSecurityProvider();
                    org.bouncycastle.jce.spec.ECParameterSpec ecParamSpec = ECNamedCurveTable.getParameterSpec(decodeString(221 - Long.compare(SystemClock.uptimeMillis(), 0L), (char) (TextUtils.indexOf("", '0', 0) + 2779), ExpandableListView.getPackedPositionGroup(0L) + 15).intern());
                    ECPoint point = ecParamSpec.getCurve().createPoint(x, y);
                    ECPublicKeySpec ecKeySpec = new ECPublicKeySpec(point, ecParamSpec);
                    float complexToFraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
                    float zeroLength = PointF.length(0.0F, 0.0F);
                    char algorithmKey = (char) (59333 - (zeroLength > 0.0F ? 1 : zeroLength == 0.0F ? 0 : -1));
                    String algorithm = decodeString(698 - (complexToFraction > 0.0F ? 1 : complexToFraction == 0.0F ? 0 : -1), algorithmKey, (ViewConfiguration.getLongPressTimeout() >> 16) + 2).intern();
                    int measureSpec = View.MeasureSpec.makeMeasureSpec(0, 0);
                    char providerKey = (char) ((ViewConfiguration.getScrollBarSize() >> 8) + 3446);
                    float maxVolume = AudioTrack.getMaxVolume();
                    ecPublicKey = KeyFactory.getInstance(algorithm, decodeString(measureSpec + 826, providerKey, 3 - (maxVolume > 0.0F ? 1 : maxVolume == 0.0F ? 0 : -1)).intern()).generatePublic(ecKeySpec);
                }
            } catch (NoSuchProviderException | InvalidParameterSpecException | InvalidKeySpecException | NoSuchAlgorithmException e) {
                throw new SecurityException(e);
            }
            int finalCounter = apduHandlerIndex + 19;
            readerIndex = finalCounter % 128;
            if (finalCounter % 2 == 0) {
                throw new ArithmeticException();
            }
            return ecPublicKey;
        }
        throw new IllegalArgumentException(decodeString(836 - TextUtils.lastIndexOf("", '0', 0), (char) TextUtils.getTrimmedLength(""), (ViewConfiguration.getMaximumDrawingCacheSize() >> 24) + 41).intern());
    }

    /**
     * Parses the certificates in a file read from the card and verifies the chain against the
     * given public key. With two or more certificates, index 1 is checked against the key and
     * index 0 against index 1's key. A single certificate is checked directly against the key, and
     * an empty list is returned unchecked. Certificates after index 1 are parsed but not verified.
     */
    protected static List<X509Certificate> getX509CertificatesAndVerifyParentCertificate(byte[] fileContents, PublicKey ecPublicKey, boolean TR03111, CustomModules crypto) {
        PublicKey secondCertificatePublicKey;
        int counter = apduHandlerIndex + 87;
        readerIndex = counter % 128;
        int parity = counter % 2;
        try {
            List<X509Certificate> certificates;
            // 48 is 0x30, the DER SEQUENCE tag; on this parity, a first byte other than 0x30 means
            // a header comes before the certificates and must be skipped.
            if (parity == 0 ? fileContents[1] != 97 : fileContents[0] != 48) {
                certificates = getX509Certificates(fileContents, true, TR03111);
            } else {
                certificates = getX509Certificates(fileContents, false, TR03111);
                apduHandlerIndex = ((readerIndex + 113) % 128);
            }
            if (certificates.size() > 1) {
                // verify throws on mismatch, so reaching the log line means the signature checked
                // out; the exception is wrapped in SecurityException below.
                certificates.get(1).verify(ecPublicKey);
                String verificationTag = decodeString((ViewConfiguration.getTapTimeout() >> 16) + 4, (char) (56236 - Long.compare(ExpandableListView.getPackedPositionForChild(0, 0), 0L)), android.os.Process.getGidForName("") + 29).intern();
                int pressedStateDuration = ViewConfiguration.getPressedStateDuration();
                float maxVolume = AudioTrack.getMaxVolume();
                char volumeKey = (char) ((maxVolume > 0.0F ? 1 : maxVolume == 0.0F ? 0 : -1) - 1);
                crypto.logger.log(ILogger.LogLevel.INFO, verificationTag, decodeString(878 - (pressedStateDuration >> 16), volumeKey, 39 - ExpandableListView.getPackedPositionChild(0L)).intern());
                secondCertificatePublicKey = certificates.get(1).getPublicKey();
                // The leaf must have been signed by the key in the certificate at index 1, which
                // was itself just checked against the caller's key.
                certificates.get(0).verify(secondCertificatePublicKey);
                String chainTag = decodeString((android.os.Process.myTid() >> 22) + 4, (char) (View.resolveSize(0, 0) + 56237), Long.compare(SystemClock.currentThreadTimeMillis(), -1L) + 27).intern();
                int lastIndexOf = TextUtils.lastIndexOf("", '0');
                float complexToFraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
                char fractionKey = (char) (41560 - (complexToFraction > 0.0F ? 1 : complexToFraction == 0.0F ? 0 : -1));
                crypto.logger.log(ILogger.LogLevel.INFO, chainTag, decodeString(917 - lastIndexOf, fractionKey, ExpandableListView.getPackedPositionChild(0L) + 39).intern());
            }
            if (certificates.size() == 1) {
                certificates.get(0).verify(ecPublicKey);
                String verificationTag = decodeString(5 - Long.compare(ViewConfiguration.getGlobalActionKeyTimeout(), 0L), (char) (56238 - Long.compare(ViewConfiguration.getZoomControlsTimeout(), 0L)), Color.blue(0) + 28).intern();
                crypto.logger.log(ILogger.LogLevel.INFO, verificationTag, decodeString(956 - ExpandableListView.getPackedPositionGroup(0L), (char) (45591 - Color.red(0)), (ViewConfiguration.getScrollBarFadeDuration() >> 16) + 33).intern());
            }
            return certificates;
        } catch (CertificateException | NoSuchAlgorithmException | InvalidKeyException | NoSuchProviderException | SignatureException e) {
            throw new SecurityException(e);
        }
    }

    /**
     * Reads certificates that follow one another in the buffer until the stream is empty, using a
     * CertificateFactory of a decoded type from a named provider. Any exception, parse errors
     * included, becomes an UnsupportedOperationException without the cause, so callers cannot tell
     * the reasons apart.
     */
    protected static List<X509Certificate> getX509Certificates(byte[] data, boolean hasTrailingData, boolean TR03111) {
        byte[] buffer;
        List<X509Certificate> certificates;
        try {
            addBouncyCastleSecurityProvider();
            if (hasTrailingData) {
                int counter = readerIndex + 83;
                apduHandlerIndex = counter % 128;
                if (counter % 2 != 0) {
                    buffer = new byte[(data.length * 105)];
                    System.arraycopy(data, 12, buffer, 0, buffer.length);
                } else {
                    // On this path the first 38 bytes of the file are skipped before parsing;
                    // input shorter than 38 bytes fails here and ends in the generic exception.
                    buffer = new byte[(data.length - 38)];
                    System.arraycopy(data, 38, buffer, 0, buffer.length);
                }
            } else {
                buffer = data;
            }
            String certificateType = decodeString((ViewConfiguration.getMinimumFlingVelocity() >> 16) + 989, (char) (42753 - Color.alpha(0)), 6 - Long.compare(android.os.Process.getElapsedCpuTime(), 0L)).intern();
            float scrollFriction = ViewConfiguration.getScrollFriction();
            char providerKey = (char) (3446 - TextUtils.getOffsetBefore("", 0));
            float complexToFraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
            CertificateFactory factory = CertificateFactory.getInstance(certificateType, decodeString((scrollFriction > 0.0F ? 1 : scrollFriction == 0.0F ? 0 : -1) + 825, providerKey, (complexToFraction > 0.0F ? 1 : complexToFraction == 0.0F ? 0 : -1) + 2).intern());
            certificates = new ArrayList<>();
            ByteArrayInputStream inputStream = new ByteArrayInputStream(buffer);
            // Each generateCertificate call consumes one encoded certificate, so the loop yields
            // one list entry per certificate in file order.
            while (inputStream.available() > 0) {
                certificates.add((X509Certificate) factory.generateCertificate(inputStream));
            }
            inputStream.close();
        } catch (Exception e) {
            throw new UnsupportedOperationException(decodeString(TextUtils.indexOf("", "", 0, 0) + 32, (char) (MotionEvent.axisFromString("") + 37488), 16 - (ViewConfiguration.getKeyRepeatDelay() >> 16)).intern());
        }
        int counter = readerIndex + 27;
        apduHandlerIndex = counter % 128;
        if (counter % 2 != 0) {
            throw null;
        }
        return certificates;
    }

    /**
     * Returns the point as 0x04||X||Y, with each coordinate fitted to the curve's field size in
     * bytes: a 256-bit field gives 1 + 32 + 32 = 65 bytes. This is the input form that
     * curve.decodePoint takes in verifyECDSAPLAINSignOffCard. A key that does not implement
     * ECPublicKey throws IllegalArgumentException.
     */
    protected static byte[] extractRawPublicKeyBytes(PublicKey ecPublicKey) {
        apduHandlerIndex = ((readerIndex + 113) % 128);
        if (ecPublicKey instanceof ECPublicKey) {
            ECPublicKey ecKeyPair = (ECPublicKey) ecPublicKey;
            java.security.spec.ECPoint point = ecKeyPair.getW();
            byte[] xBytes = trimToSize(point.getAffineX().toByteArray(), ecKeyPair.getParams().getCurve().getField().getFieldSize());
            byte[] yBytes = trimToSize(point.getAffineY().toByteArray(), ecKeyPair.getParams().getCurve().getField().getFieldSize());
            byte[] rawKeyBytes = new byte[((xBytes.length + 1) + yBytes.length)];
            rawKeyBytes[0] = (byte) 4;
            System.arraycopy(xBytes, 0, rawKeyBytes, 1, xBytes.length);
            System.arraycopy(yBytes, 0, rawKeyBytes, xBytes.length + 1, yBytes.length);
            int counter = readerIndex + 67;
            apduHandlerIndex = counter % 128;
            if (counter % 2 != 0) {
                throw null;
            }
            return rawKeyBytes;
        }
        throw new IllegalArgumentException(decodeString((ViewConfiguration.getScrollBarFadeDuration() >> 16) + 994, (char) View.MeasureSpec.getSize(0), 42 - Long.compare(ViewConfiguration.getGlobalActionKeyTimeout(), 0L)).intern());
    }

    /**
     * Fits a signed big-endian coordinate to a fixed byte count. Longer input keeps its last
     * bytes, which drops a leading sign zero; shorter input is left-padded with zeros.
     */
    private static byte[] trimToSize(byte[] data, int fieldSizeInBits) {
        int handlerIndex = apduHandlerIndex;
        int counter = handlerIndex + 11;
        readerIndex = counter % 128;
        int requiredLengthInBytes;
        if (counter % 2 == 0) {
            requiredLengthInBytes = fieldSizeInBits % 16 >> 42;
            if (data.length == requiredLengthInBytes) {
                readerIndex = (handlerIndex + 37) % 128;
                return data;
            }
        } else {
            // Rounds bits up to whole bytes: 256 bits give 32 bytes and 521 bits give (521 + 7) /
            // 8 = 66.
            requiredLengthInBytes = (fieldSizeInBits + 7) / 8;
            if (data.length == requiredLengthInBytes) {
                readerIndex = (handlerIndex + 37) % 128;
                return data;
            }
        }
        if (data.length > requiredLengthInBytes) {
            // Example: a 33-byte value 00 xx... for a 32-byte field keeps bytes 1..32.
            return Arrays.copyOfRange(data, data.length - requiredLengthInBytes, data.length);
        }
        byte[] trimmedData = new byte[requiredLengthInBytes];
        System.arraycopy(data, 0, trimmedData, requiredLengthInBytes - data.length, data.length);
        int finalCounter = readerIndex + 25;
        apduHandlerIndex = finalCounter % 128;
        if (finalCounter % 2 != 0) {
            throw new ArithmeticException();
        }
        return trimmedData;
    }

    /**
     * Digests the whole input with the decoded digest algorithm in one call; an unavailable
     * algorithm is wrapped in SecurityException.
     */
    public static byte[] getHashedMessage(byte[] data) {
        MessageDigest digest;
        try {
            digest = MessageDigest.getInstance(decodeString(Color.rgb(0, 0, 0) + 16778251, (char) (Long.compare(SystemClock.uptimeMillis(), 0L) - 1), 7 - View.MeasureSpec.getMode(0)).intern());
        } catch (NoSuchAlgorithmException e) {
            throw new SecurityException(e);
        }
        apduHandlerIndex = (readerIndex + 87) % 128;
        byte[] hash = digest.digest(data);
        readerIndex = ((apduHandlerIndex + 13) % 128);
        return hash;
    }

    /**
     * ByteBuffer.wrap shares the caller's array rather than copying it. The only caller reads just
     * array(), so the byte-order setting has no effect on its results.
     */
    private static ByteBuffer createByteBuffer(byte[] signature) {
        apduHandlerIndex = ((readerIndex + 83) % 128);
        ByteBuffer buffer = ByteBuffer.wrap(signature);
        buffer.order(null);
        apduHandlerIndex = ((readerIndex + 11) % 128);
        return buffer;
    }

    /**
     * Verifies a raw r||s signature over fileContent with the public key, on the curve the caller
     * names. The key is turned into 0x04||X||Y and decoded as a BouncyCastle point, fileContent is
     * hashed with getHashedMessage, and the signature is split into equal halves. A bad signature
     * gives false rather than an exception.
     */
    public static boolean verifyECDSAPLAINSignOffCard(PublicKey publicKey, byte[] fileContent, byte[] signatureBytes, String name) {
        ECNamedCurveParameterSpec ecNamedCurveParameterSpec = ECNamedCurveTable.getParameterSpec(name);
        ECDomainParameters domainParameters = new ECDomainParameters(ecNamedCurveParameterSpec.getCurve(), ecNamedCurveParameterSpec.getG(), ecNamedCurveParameterSpec.getN(), ecNamedCurveParameterSpec.getH());
        ECCurve curve = domainParameters.getCurve();
        byte[] keyBytes = extractRawPublicKeyBytes(publicKey);
        ECPublicKeyParameters pubKey = new ECPublicKeyParameters(curve.decodePoint(keyBytes), domainParameters);
        byte[] hash = getHashedMessage(fileContent);
        ByteBuffer buffer = createByteBuffer(signatureBytes);
        // Halves are taken from the total length: 64 bytes give 32-byte r and s. With an odd
        // length such as 65, r is bytes 0..31, s is 32..63 and the last byte is ignored.
        short rLength = (short) (buffer.array().length / 2);
        short sLength = (short) (buffer.array().length / 2);
        int length = buffer.array().length;
        byte[] array = new byte[length];
        byte[] sArray = new byte[sLength];
        byte[] rArray = new byte[rLength];
        ECDSASigner verifier = new ECDSASigner();
        // false sets up the signer for verification only, with the public key parameters.
        verifier.init(false, pubKey);
        System.arraycopy(buffer.array(), 0, array, 0, length);
        System.arraycopy(array, 0, rArray, 0, rLength);
        System.arraycopy(array, rLength, sArray, 0, sLength);
        // Both halves are read as unsigned so that a high first byte does not give a negative r or
        // s.
        BigInteger r = new BigInteger(1, rArray);
        BigInteger s = new BigInteger(1, sArray);
        boolean isVerified = verifier.verifySignature(hash, r, s);
        readerIndex = ((apduHandlerIndex + 49) % 128);
        return isVerified;
    }

    /**
     * Changes the provider list for the whole process: the provider under a decoded name is
     * removed and a new BouncyCastleProvider is inserted at position 1, which is searched first by
     * getInstance calls without a provider. Security.addProvider does nothing when a provider with
     * the same name is already installed, so the second instance only takes effect if the
     * insertion did not.
     */
    private static void addBouncyCastleSecurityProvider() {
        Security.removeProvider(decodeString(Long.compare(SystemClock.currentThreadTimeMillis(), -1L) + 825, (char) ((ViewConfiguration.getDoubleTapTimeout() >> 16) + 3446), 1 - (byte) KeyEvent.getModifierMetaStateMask()).intern());
        Security.insertProviderAt(new BouncyCastleProvider(), 1);
        Security.addProvider(new BouncyCastleProvider());
        int counter = apduHandlerIndex + 5;
        readerIndex = counter % 128;
        if (counter % 2 == 0) {
            throw null;
        }
    }

    /**
     * Returns the text through a one-element holder array that decodeInto fills.
     */
    private static String decodeString(int offset, char key, int length) {
        Object[] result = new Object[1];
        decodeInto(offset, key, length, result);
        return (String) result[0];
    }

    // Decodes length characters of the encoded table, starting at offset, into result[0]
    private static void decodeInto(int offset, char key, int length, Object[] result) {
        // Two passes: the first decodes each table entry to a long, the second narrows each long
        // to a char. IICodeBase.CardDetails.advance is called once for each character, after its
        // slot is written.
        IndexCounter counter = new IndexCounter();
        long[] decoded = new long[length];
        counter.index = 0;
        while (counter.index < length) {
            // cursorBase is 0, so step is 117, which is odd, and the offset + index branch is
            // taken. Example: offset 4 and length 28 read encodedChars[4] through
            // encodedChars[31].
            int step = cursorBase + 117;
            cursorNext = step % 128;
            if (step % 2 == 0) {
                int index = counter.index;
                decoded[index] = MFPCard.decodeChar(TrustIdCloudClient.a(encodedChars[offset % index]), index, decodeKey, key);
            } else {
                int index = counter.index;
                // Each table char is passed through TrustIdCloudClient.a and then to
                // MFPCard.decodeChar together with its position, decodeKey and the caller's key,
                // so the same table char can give different results at different positions or with
                // different keys.
                decoded[index] = MFPCard.decodeChar(TrustIdCloudClient.a(encodedChars[offset + index]), index, decodeKey, key);
            }
            IICodeBase.CardDetails.advance(counter, counter);
        }
        char[] chars = new char[length];
        counter.index = 0;
        cursorNext = (cursorBase + 47) % 128;
        while (counter.index < length) {
            // With cursorBase at 0, step is 37, which is odd, so the branch below is skipped and
            // the plain store after it runs.
            int step = cursorBase + 37;
            cursorNext = step % 128;
            if (step % 2 == 0) {
                chars[counter.index] = (char) (int) decoded[counter.index];
                IICodeBase.CardDetails.advance(counter, counter);
                throw null;
            }
            chars[counter.index] = (char) (int) decoded[counter.index];
            IICodeBase.CardDetails.advance(counter, counter);
        }
        String text = new String(chars);
        cursorNext = (cursorBase + 7) % 128;
        result[0] = text;
    }

    /**
     * Fills encodedChars and decodeKey; the static initializer calls this before any decode, since
     * every decodeString call reads the table.
     */
    static void loadEncodedChars() {
        try {
            char[] chars = new char[1042];
            // asCharBuffer follows the buffer's default big-endian order, so each pair of bytes
            // becomes one char with the first byte as the high half; 1042 chars need 2084 bytes,
            // and fewer throw BufferUnderflowException, which is rethrown below.
            ByteBuffer.wrap(""
                    .getBytes("ISO-8859-1")).asCharBuffer().get(chars, 0, 1042);
            encodedChars = chars;
            decodeKey = 6836696704258881696L;
        } catch (Throwable th) {
            // ISO-8859-1 is always available, but any Throwable, the underflow included, leaves
            // through rethrow without being wrapped.
            throw rethrow(th);
        }
    }

    /**
     * The unchecked cast to T lets a checked exception leave without a throws clause. The
     * RuntimeException return type lets callers write throw rethrow(th), so the compiler sees that
     * the path ends; the method itself never returns normally.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable th) throws T {
        throw (T) th;
    }

}
