/*
 * Checks whether a MIFARE Classic EV1 card is genuine by reading a 32-byte signature from the card
 * and verifying it over the card's UID against a built-in elliptic curve public key. connectEV1
 * fills the inherited static nfcA, tagId and mifareClassic fields and returns an instance.
 * doOriginalityCheck then gets the signature from readKeyBytes and the key from curveParameters
 * and toPublicKeySpec. It passes them to verifySignature, which re-encodes the raw r and s halves
 * as DER for java.security.Signature. Log names, the key and curve values come from decodeWords
 * and decodeString, which read static key fields set by initKeys at class load, and the static
 * stateA/stateB and seedA/seedB counters are shared by every method and instance.
 */
package com.ralvelor.nfclib.classic;

import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.drawable.Drawable;
import android.media.AudioTrack;
import android.nfc.Tag;
import android.nfc.tech.MifareClassic;
import android.nfc.tech.NfcA;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import com.internal.crypto.BlockCipher;
import com.internal.crypto.CharMixer;
import com.internal.crypto.IndexHolder;
import com.ralvelor.nfclib.CardType;
import com.ralvelor.nfclib.NxpNfcLib;
import com.ralvelor.nfclib.desfire.DESFireFile;
import com.ralvelor.nfclib.desfire.EV1ApplicationKeySettings;
import com.ralvelor.nfclib.desfire.EV3PICCKeySettings;
import com.ralvelor.nfclib.exceptions.UsageException;
import com.ralvelor.nfclib.interfaces.CryptogramDetails;
import com.ralvelor.nfclib.interfaces.ILogger;
import com.ralvelor.nfclib.utils.NxpLogUtils;
import com.ralvelor.nfclib.utils.Utilities;

import java.io.IOException;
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

public class MFClassicEV1 extends MFClassic implements IMFClassicEV1 {

	/**
	 * Wraps the given MifareClassic through the MFClassic constructor; connectEV1 is the path that
	 * also fills the static tag fields before calling this.
	 */
	public MFClassicEV1(MifareClassic classic) {
		super(classic);
	}

	/**
	 * Parses a hex encoded public key (a two-character prefix followed by the
	 * X and Y coordinates) into a key spec on the given curve.
	 * 
	 * @return ECPublicKeySpec, or null if the key has an unexpected form
	 */
	private static ECPublicKeySpec toPublicKeySpec(String publicKeyHex, ECParameterSpec parameterSpec2) {
		// A null key, a length other than 66 or a wrong prefix all yield null instead of a spec.
		if (publicKeyHex != null) {
			stateB = (stateA + 97) % 128;
			// 66 hex characters are the 2-character prefix plus 32 for X and 32 for Y, so each
			// coordinate is 16 bytes, the same size as the r and s halves in verifySignature.
			if (publicKeyHex.length() == 66) {
				stateA = (stateB + 13) % 128;
				byte metaState = (byte) KeyEvent.getModifierMetaStateMask();
				Object[] os = new Object[1];
				decodeString("", metaState + 3, os);
				if (publicKeyHex.startsWith(((String) os[0]).intern())) {
					// substring(2, 34) takes characters 2 to 33 as X and substring(34, 66) takes
					// 34 to 65 as Y, each parsed as an unsigned base-16 BigInteger.
					String kee18 = publicKeyHex.substring(2, 34);
					String kee19 = publicKeyHex.substring(34, 66);
					BigInteger gxd = new BigInteger(kee18, 16);
					BigInteger gyd = new BigInteger(kee19, 16);
					ECPoint gdPoint = new ECPoint(gxd, gyd);
					return new ECPublicKeySpec(gdPoint, parameterSpec2);
				}
			}
		}
		return null;
	}

	/**
	 * Builds the elliptic curve domain parameters used to verify the
	 * originality signature.
	 * 
	 * @return ECParameterSpec
	 */
	private static ECParameterSpec curveParameters() {
		// Reads the prime p, the coefficients a and b, the generator coordinates x and y, and the
		// order n as hex strings, in that order, and assembles them into a prime-field curve.
		int offsetBefore = TextUtils.getOffsetBefore("", 0);
		Object[] os = new Object[1];
		decodeString("", 32 - offsetBefore, os);
		BigInteger p = new BigInteger(((String) os[0]).intern(), 16);
		ECFieldFp field = new ECFieldFp(p);
		int packedPositionGroup = ExpandableListView.getPackedPositionGroup(0L);
		Object[] os1 = new Object[1];
		decodeString("", 32 - packedPositionGroup, os1);
		BigInteger a = new BigInteger(((String) os1[0]).intern(), 16);
		int packedPositionChild = ExpandableListView.getPackedPositionChild(0L);
		Object[] os2 = new Object[1];
		decodeString("", packedPositionChild + 33, os2);
		BigInteger b = new BigInteger(((String) os2[0]).intern(), 16);
		EllipticCurve curve = new EllipticCurve(field, a, b);
		int bitsPerPixel = ImageFormat.getBitsPerPixel(0);
		Object[] os3 = new Object[1];
		decodeString("", bitsPerPixel + 33, os3);
		BigInteger x = new BigInteger(((String) os3[0]).intern(), 16);
		int blue = Color.blue(0);
		Object[] os4 = new Object[1];
		decodeString("", 32 - blue, os4);
		BigInteger y = new BigInteger(((String) os4[0]).intern(), 16);
		ECPoint g = new ECPoint(x, y);
		int windowTouchSlop = ViewConfiguration.getWindowTouchSlop();
		Object[] os5 = new Object[1];
		decodeString("", (windowTouchSlop >> 8) + 32, os5);
		BigInteger n = new BigInteger(((String) os5[0]).intern(), 16);
		// Cofactor 1 means the generator's subgroup of order n is the whole group of points on the
		// curve.
		int h = 1;
		ECParameterSpec parameterSpec = new ECParameterSpec(curve, g, n, h);
		stateB = (stateA + 109) % 128;
		return parameterSpec;
	}

	/**
	 * 
	 * @param tag
	 * @return IMFClassicEV1, or null if the library is not ready or the tag
	 *         is not a MIFARE Classic tag
	 */
	public static IMFClassicEV1 connectEV1(Tag tag) {
		int entry = stateB + 95;
		stateA = entry % 128;
		if (entry % 2 == 0) {
			throw null;
		}
		// The library check comes first, so an unregistered library returns null before the tag is
		// touched.
		NxpNfcLib.checkInstance();
		if (!NxpNfcLib.isRegistered()) {
			return null;
		}
		// nfcA, tagId and mifareClassic are assigned from this static method, so they are static
		// fields shared by every MFClassic instance, and connecting another tag replaces them.
		nfcA = NfcA.get(tag);
		if (null == nfcA) {
			stateB = (stateA + 81) % 128;
			return null;
		}
		tagId = nfcA.getTag().getId();
		mifareClassic = MifareClassic.get(tag);
		// A tag that is NfcA but not MIFARE Classic returns null, with nfcA and tagId already set
		// to this tag.
		if (null == mifareClassic) {
			return null;
		}
		MFClassicEV1 classicEV1 = new MFClassicEV1(mifareClassic);
		// The connection is closed right after construction; a failure to close is only logged and
		// the instance is still returned.
		try {
			mifareClassic.close();
		} catch (IOException e) {
			int indexOf = TextUtils.indexOf("", "", 0);
			Object[] os = new Object[1];
			decodeWords(new int[] {}, indexOf + 12, os);
			NxpLogUtils.logException(((String) os[0]).intern(), e.getMessage(), e);
		}
		return classicEV1;
	}

	@Override
	public final CardType getCardType() {
		int windowTouchSlop = ViewConfiguration.getWindowTouchSlop();
		Object[] os = new Object[1];
		decodeWords(new int[] {}, (windowTouchSlop >> 8) + 12, os);
		((String) os[0]).intern();
		int fadingEdgeLength = ViewConfiguration.getFadingEdgeLength();
		Object[] os1 = new Object[1];
		decodeWords(new int[] {}, (fadingEdgeLength >> 16) + 25, os1);
		((String) os1[0]).intern();
		// The card type is fixed to MIFAREClassicEV1; the value from getType does not change it.
		mifareClassic.getType();
		NxpLogUtils.trace();
		CardType cardType = CardType.MIFAREClassicEV1;
		stateA = (stateB + 115) % 128;
		return cardType;
	}

	/**
	 * Returns true only when the card's signature verifies over its UID against the built-in key;
	 * each failure path logs and returns false.
	 */
	@Override
	public boolean doOriginalityCheck() {
		int entry = stateA + 9;
		stateB = entry % 128;
		String methodName;
		Object traceName;
		if (entry % 2 != 0) {
			int scrollBarSize = ViewConfiguration.getScrollBarSize();
			Object[] os = new Object[1];
			decodeWords(new int[] {}, 69 << (scrollBarSize >> 6), os);
			methodName = ((String) os[0]).intern();
			float minVolume = AudioTrack.getMinVolume();
			Object[] os1 = new Object[1];
			decodeString("", 49 << (minVolume > 1.0F ? 1 : minVolume == 1.0F ? 0 : -1), os1);
			traceName = os1[0];
		} else {
			int scrollBarSize = ViewConfiguration.getScrollBarSize();
			Object[] os = new Object[1];
			decodeWords(new int[] {}, (scrollBarSize >> 8) + 12, os);
			methodName = ((String) os[0]).intern();
			float minVolume = AudioTrack.getMinVolume();
			Object[] os1 = new Object[1];
			decodeString("", (minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1) + 18, os1);
			traceName = os1[0];
		}
		((String) traceName).intern();
		NxpLogUtils.trace();
		// Starts false, so any path that does not reach a successful verify, including a missing
		// signature, reports the card as not original.
		boolean originalityCheck = false;
		int retryCard = this.reserved;
		try {
			byte[] manufacturerUID;
			// The manufacturer UID is preferred; if reading it throws, the tag UID is used
			// instead, and an invalid one raises UsageException, which the outer catch turns into
			// a false result.
			try {
				manufacturerUID = getManufacturerUID();
			} catch (Exception e) {
				manufacturerUID = getUID();
				if (MFClassic.isInvalidUID(manufacturerUID)) {
					int indexOf = TextUtils.indexOf("", '0');
					Object[] os = new Object[1];
					decodeWords(new int[] {}, indexOf + 58, os);
					throw new UsageException(((String) os[0]).intern());
				}
			}
			// Null when authentication or a block read failed; the check then skips verification
			// and stays false.
			byte[] key = readKeyBytes();

			if (null != key) {
				int state = stateB;
				int check = state + 97;
				stateA = check % 128;
				try {
					if (check % 2 == 0) {
						int length = key.length;
						throw new NullPointerException();
					}
					// Verification needs a non-empty signature and a non-empty UID; an empty array
					// for either leaves the result false.
					if ((key.length > 0)
							&& (manufacturerUID != null)
							&& (manufacturerUID.length > 0)) {
						state += 41;
						stateA = state % 128;
						int indexOf = TextUtils.indexOf("", "", 0);
						Object[] os = new Object[1];
						decodeWords(new int[] {}, indexOf + 66, os);
						String publicKey = ((String) os[0]).intern();
						int verify = stateA + 97;
						stateB = verify % 128;
						if (verify % 2 != 0) {
							verifySignature(toPublicKeySpec(publicKey, curveParameters()), key, manufacturerUID);
							throw null;
						}
						// The public key and curve are rebuilt on each call; a signature that does
						// not verify leaves the result false without throwing.
						if (verifySignature(toPublicKeySpec(publicKey, curveParameters()), key, manufacturerUID)) {
							int indexOfZero = TextUtils.indexOf("", '0', 0);
							Object[] os1 = new Object[1];
							decodeString("", 37 - indexOfZero, os1);
							((String) os1[0]).intern();
							originalityCheck = true;
						}
					}
				} catch (NoSuchAlgorithmException e) {
					// NoSuchAlgorithmException is reported to both the library logger and
					// NxpLogUtils, while other failures reach the outer catch and go only to
					// NxpLogUtils.
					NxpNfcLib.checkInstance();
					NxpNfcLib
							.getInstance()
							.logger
							.log(
									ILogger.LogLevel.ERROR,
									methodName,
									e.getMessage());
					NxpLogUtils.logException(methodName, e.getMessage(),
							e);
				}
			}
			if (!originalityCheck) {
				long packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0);
				Object[] os = new Object[1];
				decodeString("", 27 - (packedPositionForGroup < 0L ? -1 : packedPositionForGroup == 0L ? 0 : 1), os);
				((String) os[0]).intern();
			}
		} catch (Exception e1) {
			// Any other failure, such as the UsageException for an invalid UID or a runtime error
			// while handling the key, is logged and ends in false.
			NxpLogUtils.logException(methodName, e1.getMessage(), e1);
			int resolveOpacity = Drawable.resolveOpacity(0, 0);
			Object[] os = new Object[1];
			decodeString("", resolveOpacity + 43, os);
			((String) os[0]).intern();
			originalityCheck = false;
		}
		int keyRepeatDelay = ViewConfiguration.getKeyRepeatDelay();
		Object[] os = new Object[1];
		decodeString("", 35 - (keyRepeatDelay >> 16), os);
		((String) os[0]).intern();
		NxpLogUtils.trace();
		return originalityCheck;
	}

	/**
	 * 
	 * @param pubKeySpec
	 * @param signature
	 *            32 bytes holding r and s of the signature
	 * @param signedData
	 * @return boolean
	 * @throws NoSuchAlgorithmException
	 */
	private static boolean verifySignature(ECPublicKeySpec pubKeySpec, byte[] signature,
			byte[] signedData) throws NoSuchAlgorithmException {
		int entry = stateB + 113;
		stateA = entry % 128;
		String methodName;
		String algorithm;
		if (entry % 2 == 0) {
			int argb = Color.argb(0, 1, 0, 1);
			Object[] os = new Object[1];
			decodeWords(new int[] {}, 2 << argb, os);
			methodName = ((String) os[0]).intern();
			int red = Color.red(1);
			Object[] os1 = new Object[1];
			decodeWords(new int[] {1402918222, 1582986534}, red + 5, os1);
			algorithm = (String) os1[0];
		} else {
			int argb = Color.argb(0, 0, 0, 0);
			Object[] os = new Object[1];
			decodeWords(new int[] {}, argb + 12, os);
			methodName = ((String) os[0]).intern();
			int red = Color.red(0);
			Object[] os1 = new Object[1];
			decodeWords(new int[] {1402918222, 1582986534}, 2 - red, os1);
			algorithm = (String) os1[0];
		}

		KeyFactory keyFactory;
		// If the first algorithm name is not available, a second name is tried; a failure there
		// propagates as NoSuchAlgorithmException to doOriginalityCheck.
		try {
			keyFactory = KeyFactory.getInstance(algorithm.intern());
		} catch (NoSuchAlgorithmException e1) {
			long currentThreadTimeMillis = SystemClock.currentThreadTimeMillis();
			Object[] os = new Object[1];
			decodeString("", (currentThreadTimeMillis < -1L ? -1 : currentThreadTimeMillis == -1L ? 0 : 1) + 4, os);
			keyFactory = KeyFactory.getInstance(((String) os[0]).intern());
		}

		if (keyFactory != null) {
			stateB = (stateA + 27) % 128;
			PublicKey publicKey;
			try {
				// A spec the factory rejects throws InvalidKeySpecException, which is logged below
				// and gives false.
				publicKey = keyFactory.generatePublic(pubKeySpec);
				float complexToFloat = TypedValue.complexToFloat(0);
				Object[] os = new Object[1];
				decodeWords(new int[] {}, 13 - (complexToFloat > 0.0F ? 1 : complexToFloat == 0.0F ? 0 : -1), os);
				Signature signatureVerifyObj = Signature
						.getInstance(((String) os[0]).intern());
				signatureVerifyObj.initVerify(publicKey);
				// The signed data is the UID that doOriginalityCheck passes in.
				signatureVerifyObj.update(signedData);
				// readKeyBytes supplies 32 bytes: the first 16 are r and the last 16 are s, each a
				// big-endian unsigned integer.
				byte[] r = Arrays.copyOfRange(signature, 0, 16);
				byte[] s = Arrays.copyOfRange(signature, 16, 32);
				int rLength = r.length, sLength = s.length;
				// a leading zero byte keeps a DER integer with the high bit set positive
				if ((r[0] & 0x80) != 0) {
					int step = stateB + 97;
					stateA = step % 128;
					if (step % 2 == 0) {
						rLength += 120;
					} else {
						// The extra byte makes room for the leading zero pad.
						rLength += 1;
					}
				}
				if ((s[0] & 0x80) != 0) {
					int step = stateA + 67;
					stateB = step % 128;
					if (step % 2 != 0) {
						sLength += 35;
					} else {
						sLength += 1;
					}
				}
				// DER encoding: SEQUENCE { INTEGER r, INTEGER s }
				byte[] ECDSASig = new byte[rLength + sLength + 6];
				// Example with r[0]=0x9A and s[0]=0x12: rLength is 17, sLength is 16 and the array
				// is 39 bytes; byte 1 is 21+16=37, the length of everything after the two header
				// bytes; r fills 5 to 20 after the zero pad at 4; the s tag and length sit at 21
				// and 22, and s fills 23 to 38.
				ECDSASig[0] = 0x30;
				int sTagIndex = rLength + 4;
				// Lengths are written as single bytes; with pads of one byte the content is at
				// most 17+17+4=38 bytes, within the DER short form below 128.
				ECDSASig[1] = (byte) (sTagIndex + sLength);
				ECDSASig[2] = 0x02;
				ECDSASig[3] = (byte) rLength;
				ECDSASig[sTagIndex] = 0x02;
				ECDSASig[rLength + 5] = (byte) sLength;
				// The zero pads at index 4 and sStart are always written; when an integer needs no
				// pad, its copy starts at that same index and overwrites the zero, as s does at 23
				// in the example above.
				ECDSASig[4] = 0;
				int sStart = rLength + 6;
				ECDSASig[sStart] = 0;
				System.arraycopy(r, 0, ECDSASig, sTagIndex - r.length, r.length);
				System.arraycopy(s, 0, ECDSASig, sStart + sLength - s.length, s.length);
				int exit = stateB + 103;
				stateA = exit % 128;
				if (exit % 2 == 0) {
					throw new NullPointerException();
				}
				// verify returns false for a well-formed signature that does not match; badly
				// encoded DER raises SignatureException, which is logged and gives false.
				return signatureVerifyObj.verify(ECDSASig);
			} catch (SignatureException e4) {
				NxpNfcLib.checkInstance();
				NxpNfcLib
						.getInstance()
						.logger
						.log(
								ILogger.LogLevel.ERROR,
								methodName,
								e4.getMessage());
				NxpLogUtils.logException(methodName,
						e4.getMessage(), e4);

			} catch (InvalidKeySpecException e3) {
				NxpNfcLib.checkInstance();
				NxpNfcLib
						.getInstance()
						.logger
						.log(
								ILogger.LogLevel.ERROR,
								methodName,
								e3.getMessage());
				NxpLogUtils.logException(methodName,
						e3.getMessage(), e3);

			} catch (InvalidKeyException e1) {
				NxpNfcLib.checkInstance();
				NxpNfcLib
						.getInstance()
						.logger
						.log(
								ILogger.LogLevel.ERROR,
								methodName,
								e1.getMessage());
				NxpLogUtils.logException(methodName,
						e1.getMessage(), e1);

			}

		}

		// Reached after any logged key or signature failure.
		return false;
	}

	/**
	 * Reads the 32 signature bytes stored in blocks 69 and 70 after
	 * authenticating with the decoded key.
	 * 
	 * @return byte[], or null if reading fails
	 */
	private byte[] readKeyBytes() {
		stateA = (stateB + 79) % 128;
		SystemClock.uptimeMillis();
		byte[] payload;
		try {
			int resolveOpacity = Drawable.resolveOpacity(0, 0);
			Object[] os = new Object[1];
			decodeWords(new int[] {}, 12 - resolveOpacity, os);
			// In the four-block sector layout sector 17 covers blocks 68 to 71, so blocks 69 and
			// 70 are its second and third blocks, readable only after this key A authentication.
			authenticateSectorWithKeyA(17,
					Utilities.hexToBytes(((String) os[0]).intern()));
			byte[] BB = readBlock(69);
			byte[] DD = readBlock(70);
			// BB fills bytes 0 to 15 and DD bytes 16 to 31; a block shorter than 16 bytes makes
			// arraycopy throw, which lands in the catch and gives null.
			payload = new byte[32];
			System.arraycopy(BB, 0, payload,
					0, 16);
			System.arraycopy(DD, 0, payload,
					16, 16);

		} catch (Exception exp) {
			// Any failure in authentication, reading or copying is logged and returns null, which
			// doOriginalityCheck treats as no signature.
			int green = Color.green(0);
			Object[] os = new Object[1];
			decodeWords(new int[] {}, green + 12, os);
			NxpLogUtils.logException(((String) os[0]).intern(), exp.getMessage(), exp);
			return null;
		}
		int exit = stateA + 105;
		stateB = exit % 128;
		if (exit % 2 != 0) {
			throw new ArithmeticException();
		}
		return payload;
	}

	/**
	 * Set by initKeys; each decodeWords call maps a copy of it through CryptogramDetails.s and
	 * leaves the field itself unchanged.
	 */
	private static int[] wordTable;
	/**
	 * Character keys for decodeString: keyA and keyC are mixed into the round value, while keyB
	 * and keyD are passed straight to CharMixer.mix.
	 */
	private static char keyA;
	private static char keyB;
	private static char keyC;
	private static char keyD;
	/**
	 * Shared by all methods and instances; each update takes a sum modulo 128, so the values stay
	 * in 0 to 127.
	 */
	private static int stateA = 1;
	private static int stateB;
	/**
	 * Counters touched only inside the two decoders.
	 */
	private static int seedA = 1;
	private static int seedB;

	/**
	 * Decodes an obfuscated string packed into words and stores it in
	 * output[0].
	 * 
	 * @param data
	 *            packed words
	 * @param dataLength
	 *            length of the decoded string
	 * @param output
	 *            receives the decoded string
	 */
	private static void decodeWords(int[] data, int dataLength, Object[] output) {
		BlockCipher output1 = new BlockCipher();
		char[] dataBlock = new char[4];
		// Two chars per input int, so opString holds every decoded char before dataLength trims
		// the result.
		char[] opString = new char[data.length << 1];

		int[] patched = wordTable;
		if (patched != null) {
			seedA = (seedB + 21) % 128;
			int patchLen = patched.length;
			int[] patchTemp = new int[patchLen];
			for (int i = 0; i < patchLen; i++) {
				patchTemp[i] = CryptogramDetails.s(patched[i]);
			}
			patched = patchTemp;
		}

		// keys takes its length from one mapped copy of the table and its contents from a second,
		// and BlockCipher.permuteKeys reorders it before and after each block.
		int keyLength = patched.length;
		int[] keys = new int[keyLength];
		int[] ivSpec = wordTable;
		if (ivSpec != null) {
			int ivLength = ivSpec.length;
			int[] ivTemp = new int[ivLength];
			int step = seedA + 33;
			seedB = step % 128;
			if (step % 2 != 0) {
				int half = 5 / 2;
			}
			for (int i = 0; i < ivLength; i++) {
				seedA = (seedB + 71) % 128;
				ivTemp[i] = CryptogramDetails.s(ivSpec[i]);
			}
			ivSpec = ivTemp;
		}
		System.arraycopy(ivSpec, 0, keys, 0, keyLength);

		output1.index = 0;
		while (output1.index < data.length) {
			// Each int is split into its high and low 16 bits as chars, and the chars are then
			// rejoined into two 32-bit halves.
			dataBlock[0] = (char) (data[output1.index] >> 16);
			dataBlock[1] = (char) data[output1.index];
			dataBlock[2] = (char) (data[output1.index + 1] >> 16);
			dataBlock[3] = (char) data[output1.index + 1];
			output1.left = (dataBlock[0] << 16) + dataBlock[1];
			output1.right = (dataBlock[2] << 16) + dataBlock[3];
			BlockCipher.permuteKeys(keys);
			// 16 rounds each XOR the left half with keys[x] and swap halves; the undo of the last
			// swap and the XOR with keys[16] and keys[17] then finish the block, so keys needs at
			// least 18 entries.
			for (int x = 0; x < 16; x++) {
				output1.left ^= keys[x];
				int a = DESFireFile.FileSettings.combine(output1, BlockCipher.roundFunction(output1.left), output1, output1);
				output1.left = output1.right;
				output1.right = a;
			}
			int temp = output1.left;
			output1.left = output1.right;
			output1.right = temp;
			output1.right = output1.right
					^ keys[16];
			output1.left = output1.left ^ keys[17];
			int r0 = output1.left;
			int r1 = output1.right;
			dataBlock[0] = (char) (output1.left >>> 16);
			dataBlock[1] = (char) (output1.left);
			dataBlock[2] = (char) (output1.right >>> 16);
			dataBlock[3] = (char) (output1.right);
			BlockCipher.permuteKeys(keys);
			// The four result chars go to opString starting at index times two, matching two chars
			// per int.
			for (int c = 0; c < dataBlock.length; c++) {
				opString[(output1.index << 1) + c] = dataBlock[c];
			}
			EV3PICCKeySettings.q(output1, output1);
		}
		// Only the first dataLength characters are kept, so trailing chars of the last block are
		// dropped.
		output[0] = new String(opString, 0, dataLength);
	}

	/**
	 * Decodes an obfuscated string, two characters at a time, and stores it
	 * in output[0].
	 * 
	 * @param data
	 *            encoded characters
	 * @param size
	 *            length of the decoded string
	 * @param output
	 *            receives the decoded string
	 */
	private static void decodeString(String data, int size, Object[] output) {
		// Chars are processed in pairs, so data is read two at a time and must have even length.
		char[] dataBlock = data.toCharArray();
		seedA = (seedB + 123) % 128;
		IndexHolder output1 = new IndexHolder();
		char[] opString = new char[dataBlock.length];
		output1.index = 0;
		char[] block = new char[2];
		while (output1.index < dataBlock.length) {
			block[0] = dataBlock[output1.index];
			block[1] = dataBlock[output1.index + 1];
			// sum starts at 58224 and drops by 40503 per round, to 17721 after the first and
			// -22782 after the second, since it is an int.
			int sum = 58224;
			for (int y = 0; y < 16; y++) {
				char second = block[1];
				char first = block[0];
				// block[1] is updated from block[0] first and its new value then updates block[0],
				// so the two steps must keep this order.
				char mixed = CharMixer.mix(second,
						first + sum ^ (first << 4) + (char) (int) (keyC ^ 0x4c2ea7e0a7c114d0L),
						first >>> 5, keyD);
				block[1] = mixed;
				block[0] = CharMixer.mix(block[0],
						mixed + sum ^ (mixed << 4) + (char) (int) (keyA ^ 0x4c2ea7e0a7c114d0L),
						mixed >>> 5, keyB);
				sum -= 40503;
			}

			opString[output1.index] = block[0];
			opString[output1.index + 1] = block[1];
			EV1ApplicationKeySettings.Builder.D(output1, output1);
		}
		// size trims the decoded chars to the requested length.
		String str = new String(opString, 0, size);
		int step = seedA + 9;
		seedB = step % 128;
		if (step % 2 != 0) {
			throw new ArithmeticException();
		}
		output[0] = str;
	}

	/**
	 * Called from the static initializer, so the word table and keys are set before any decoder
	 * runs.
	 */
	static void initKeys() {
		wordTable = new int[] {};
		keyA = '\ue7f8';
		keyB = '\ud9ca';
		keyC = '\u48d2';
		keyD = '\ucf8c';
	}

	static {
		initKeys();
		TextUtils.indexOf("", '0', 0);
		View.resolveSize(0, 0);
		int remainder = 120 % 128;
	}
}
