/*
 * Verifies an elliptic-curve signature over a message against a public key given as a hex string,
 * using curve parameters held as encoded strings. verify decodes the field prime, coefficients,
 * generator and order through decodeChars and decodeXorString, checks the key string's length and
 * prefix, and builds an ECPublicKeySpec. verifySignature then gets a KeyFactory and a Signature by
 * decoded algorithm names, and rewrites the raw 48-byte r||s signature as a DER SEQUENCE before
 * calling Signature.verify. All state lives in static fields: round counters that every call reads
 * and writes, and the key and character tables the decoders read. Checked crypto exceptions come
 * out as the library's SecurityException.
 */
package com.ralvelor.nfclib.defaultimpl;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import com.decoder.state.ApduExchangeState;
import com.decoder.state.DecodeState2;
import com.ralvelor.nfclib.cloud.TrustIdCloudClient;
import com.ralvelor.nfclib.desfire.EV1PICCKeySettings;
import com.ralvelor.nfclib.desfire.EV3CMFCValuePairConfiguration;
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

/**
 * Instances hold no fields of their own, so every instance shares the static counters and tables
 * below.
 */
public class ECDSASecp192Cryptogram implements IAsymmetricCryptoGram {

	// State for the control-flow checks of the string decoders
	private static int decodeRound = 1;
	/**
	 * decodeRound and decodeRoundBase are kept in 0..127 by the % 128 updates. Their parity picks
	 * the branch each decoder step takes, so decoded output depends on their values at call time.
	 */
	private static int decodeRoundBase;
	// State for the control-flow checks of the verification path
	private static int verifyRound = 1;
	/**
	 * Like the decode pair, these stay in 0..127 and are rewritten by each verify call. An even
	 * value at the checks in verify ends the call with a NullPointerException.
	 */
	private static int verifyRoundBase;

	/**
	 * decodeXorString reads this for each character after the first, at position dec.keyIndex.
	 */
	private static byte[] xorKey = {};
	/**
	 * decodeChars reads this table at offset plus or minus the character position.
	 */
	private static char[] staticAscii = {};
	/**
	 * decodeChars passes this seed to MFPCard.mixChar for every character it produces.
	 */
	private static long charSeed = 7258861738950638704L;

	/**
	 * Precondition: signature holds at least 48 bytes, and only bytes 0 to 47 are read. The key
	 * spec goes to generatePublic exactly as verify built it, null included.
	 */
	private static boolean verifySignature(ECPublicKeySpec publicKeySpec, byte[] signature,
			byte[] message) throws NoSuchAlgorithmException {
		verifyRound = (verifyRoundBase + 47) % 128;

		KeyFactory factory;
		try {
			Object[] algorithmOut = new Object[1];
			// If the provider lacks the first decoded KeyFactory name, the catch tries a second
			// decoded name. A second failure propagates to verify.
			decodeChars((ViewConfiguration.getMaximumFlingVelocity() >> 16) + 144,
					(char) (TextUtils.indexOf("", '0', 0) + 42441), KeyEvent.normalizeMetaState(0) + 2,
					algorithmOut);
			factory = KeyFactory.getInstance(((String) algorithmOut[0]).intern());
		} catch (NoSuchAlgorithmException ex) {
			Object[] fallbackOut = new Object[1];
			decodeChars(Long.signum(ExpandableListView.getPackedPositionForGroup(0)) + 146,
					(char) TextUtils.getOffsetAfter("", 0), View.MeasureSpec.getSize(0) + 5, fallbackOut);
			factory = KeyFactory.getInstance(((String) fallbackOut[0]).intern());
		}

		if (null != factory) {
			verifyRoundBase = (verifyRound + 101) % 128;
			PublicKey publicKey = null;
			try {
				publicKey = factory
						.generatePublic(publicKeySpec);

				Object[] signatureAlgorithmOut = new Object[1];
				decodeChars(KeyEvent.normalizeMetaState(0) + 151,
						(char) ((ViewConfiguration.getFadingEdgeLength() >> 16) + 51968),
						13 - (ViewConfiguration.getMaximumFlingVelocity() >> 16), signatureAlgorithmOut);
				// The signature algorithm name is decoded the same way. Signature.verify takes a
				// DER-encoded signature, which is why the raw form is rebuilt below.
				Signature ecdsaSignature = Signature.getInstance(((String) signatureAlgorithmOut[0]).intern());
				ecdsaSignature.initVerify(publicKey);
				ecdsaSignature.update(message);

				// DER integers are minimal: r and s go without their leading zero bytes
				int rstart = 0;
				// The bounds 23 and 47 keep at least one byte in each of r and s, so rbytes[0] and
				// sbytes[0] below always exist. Example: r starting 00 00 7F gives rstart 2 and a
				// 22-byte rbytes.
				while (rstart < 23 && signature[rstart] == 0) {
					rstart++;
				}
				int sstart = 24;
				while (sstart < 47 && signature[sstart] == 0) {
					sstart++;
				}
				//signature[00-23] = r
				byte[] rbytes = Arrays.copyOfRange(signature, rstart, 24);
				//signature[24-47] = s
				byte[] sbytes = Arrays.copyOfRange(signature,sstart, 48);

				int rlen = rbytes.length;
				int slen = sbytes.length;

				// A leading zero keeps r and s positive as DER integers
				if((rbytes[0] & 0x80)!= 0){
					verifyRoundBase = (verifyRound + 35) % 128;
					rlen++;
				}
				if((sbytes[0] & 0x80)!= 0){
					slen++;
					verifyRoundBase = (verifyRound + 29) % 128;
				}
				// DER SEQUENCE of the two INTEGERs r and s
				byte[] asn1Bytes = new byte [rlen + slen + 6];

				// Worked example: a 24-byte r with its top bit set gives rlen 25, and an s with
				// one zero stripped and its top bit clear gives slen 23. The array is then 54
				// bytes: 30 34 02 19 00 r... 02 17 s..., since 4+25+23 = 52 = 0x34. One length
				// byte suffices because rlen and slen are each at most 25.
				asn1Bytes[0]=0x30;
				asn1Bytes[1]=(byte) (4+rlen+slen);

				asn1Bytes[2]= 0x02;
				asn1Bytes[3]=(byte)rlen;
				asn1Bytes[4+rlen]= 0x02;
				asn1Bytes[5+rlen]=(byte)slen;

				// Zero the first content byte of r and s
				asn1Bytes[4] = 0;
				asn1Bytes[6+rlen] = 0;

				// Right-align r and s in their integers
				System.arraycopy(rbytes, 0, asn1Bytes, (4+rlen-rbytes.length), rbytes.length);
				System.arraycopy(sbytes, 0, asn1Bytes,6+rlen+slen-sbytes.length, sbytes.length);

				return ecdsaSignature.verify(asn1Bytes);

			} catch (SignatureException e) {
				// Each checked crypto failure is rethrown as SecurityException carrying only the
				// message text.
				throw new com.ralvelor.nfclib.exceptions.SecurityException(
						e.getMessage());
			} catch (InvalidKeySpecException e) {
				throw new com.ralvelor.nfclib.exceptions.SecurityException(
						e.getMessage());
			} catch (InvalidKeyException e) {
				throw new com.ralvelor.nfclib.exceptions.SecurityException(
						e.getMessage());
			}
		} else {
			return false;
		}
	}

	/**
	 * A null key string, a wrong length or a wrong prefix leaves pubKeySpec null. Either way the
	 * returned value is whatever verifySignature returns.
	 */
	@Override
	public final boolean verify(String publicKeyMessage,
			byte[] signature, byte[] message) {
		verifyRoundBase = (verifyRound + 29) % 128;

		long uptimeMillis = SystemClock.uptimeMillis();
		char primeKey = (char) View.MeasureSpec.makeMeasureSpec(0, 0);
		long actionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
		Object[] primeOut = new Object[1];
		decodeChars(1 - Long.signum(uptimeMillis), primeKey, 49 - Long.signum(actionKeyTimeout), primeOut);
		final String prime = ((String) primeOut[0]).intern();
		// The decoded hex string is parsed with radix 16, as are all the curve values that follow.
		final BigInteger bigPrime = new BigInteger(prime,16);

		Object[] coefficientAOut = new Object[1];
		decodeXorString((short) (Drawable.resolveOpacity(0, 0) - 48), -94 - TextUtils.indexOf("", ""),
				(byte) (-1 - TextUtils.indexOf("", '0')), 834932216 + ExpandableListView.getPackedPositionChild(0L),
				(ViewConfiguration.getPressedStateDuration() >> 16) - 1969363466, coefficientAOut);
		final BigInteger coefficientA = new BigInteger(((String) coefficientAOut[0]).intern(), 16);

		Object[] coefficientBOut = new Object[1];
		decodeXorString((short) (72 - (ViewConfiguration.getEdgeSlop() >> 16)), -94 - View.MeasureSpec.getSize(0),
				(byte) ExpandableListView.getPackedPositionType(0L), 834932198 - TextUtils.indexOf("", '0', 0, 0),
				-1969363418 - Color.alpha(0), coefficientBOut);
		final BigInteger coefficientB = new BigInteger(((String) coefficientBOut[0]).intern(), 16);

		// Defines the curve y^2 = x^3 + a·x + b over the prime field. The generator and order
		// follow, and the cofactor given to ECParameterSpec is 1.
		final EllipticCurve ec = new EllipticCurve (new ECFieldFp(bigPrime), coefficientA, coefficientB);

		Object[] generatorXOut = new Object[1];
		decodeChars(48 - TextUtils.getOffsetBefore("", 0), (char) (TextUtils.lastIndexOf("", '0', 0) + 60918),
				49 - Long.signum(ViewConfiguration.getGlobalActionKeyTimeout()), generatorXOut);
		final BigInteger generatorX = new BigInteger(((String) generatorXOut[0]).intern(), 16);

		Object[] generatorYOut = new Object[1];
		decodeXorString((short) (124 - TextUtils.indexOf("", '0', 0)),
				-94 - (android.os.Process.getThreadPriority(0) + 20 >> 6), (byte) (TextUtils.indexOf("", '0', 0) + 1),
				TextUtils.lastIndexOf("", '0', 0, 0) + 834932194, -1969363370 - (android.os.Process.myPid() >> 22),
				generatorYOut);
		final BigInteger generatorY = new BigInteger(((String) generatorYOut[0]).intern(), 16);

		final ECPoint ecPoint = new ECPoint(generatorX, generatorY);

		Object[] orderOut = new Object[1];
		decodeChars(KeyEvent.getDeadChar(0, 0) + 96, (char) TextUtils.indexOf("", "", 0, 0), Color.red(0) + 48,
				orderOut);
		final ECParameterSpec ecSpec = new ECParameterSpec(ec, ecPoint,
				new BigInteger(((String) orderOut[0]).intern(), 16), 1);

		// The counter is advanced twice, and an even sum aborts the call through throw null before
		// any key parsing.
		int round = verifyRoundBase;
		verifyRound = (round + 115) % 128;
		int check = round + 121;
		verifyRound = check % 128;
		if (check % 2 == 0) {
			throw null;
		}

		ECPublicKeySpec pubKeySpec = null;
		// The key string must be 98 characters: a 2-character prefix, then 48 hex digits of x and
		// 48 of y, which is 24 bytes per coordinate. For "PP" + 48 digits + 48 digits,
		// subSequence(2,50) yields x and subSequence(50,98) yields y.
		if (null != publicKeyMessage && 98 == publicKeyMessage.length()) {
			Object[] prefixOut = new Object[1];
			decodeXorString((short) (99 - Long.signum(ExpandableListView.getPackedPositionForChild(0, 0))),
					-94 - TextUtils.getOffsetBefore("", 0), (byte) Color.red(0),
					(ViewConfiguration.getFadingEdgeLength() >> 16) + 834932193, Color.rgb(0, 0, 0) - 1952586252,
					prefixOut);
			if (publicKeyMessage.startsWith(((String) prefixOut[0]).intern())) {
				String x = (String) publicKeyMessage.subSequence(2, 50);
				String y = (String) publicKeyMessage.subSequence(50, 98);

				BigInteger xPoint = new BigInteger(x, 16);
				BigInteger yPoint = new BigInteger(y, 16);

				ECPoint pubPoint = new ECPoint(xPoint, yPoint);
				// Pairing the parsed point with ecSpec gives the KeyFactory the same curve as the
				// generator and order.
				pubKeySpec = new ECPublicKeySpec(pubPoint, ecSpec);
			} else {
				// Both rejection paths only move the counter, so a malformed key string throws
				// nothing here.
				verifyRoundBase = (verifyRound + 9) % 128;
			}
		} else {
			verifyRoundBase = (verifyRound + 9) % 128;
		}

		boolean verified;
		try {
			verified = verifySignature(pubKeySpec, signature,
					message);
		} catch (NoSuchAlgorithmException e) {
			// NoSuchAlgorithmException reaches this point only when both KeyFactory names fail,
			// and it becomes a SecurityException.
			throw new com.ralvelor.nfclib.exceptions.SecurityException(
					e.getMessage());
		}
		// A second check runs after verification, with the same throw null on an even value.
		int exitRound = verifyRoundBase + 63;
		verifyRound = exitRound % 128;
		if (exitRound % 2 == 0) {
			throw null;
		}
		return verified;
	}

	/**
	 * Decodes count characters into out[0]. For position i it reads staticAscii[offset + i], or
	 * staticAscii[offset - i] when the counter step is even. It maps that value through
	 * TrustIdCloudClient.a and MFPCard.mixChar with charSeed and key. Callers must choose offset
	 * and count so every index stays inside staticAscii.
	 */
	private static void decodeChars(
		int offset, char key, int count, Object[] out)
	{
		ApduExchangeState decodeState = new ApduExchangeState();
		long[] decodedVals = new long[count];
		decodeState.index = 0;
		while(decodeState.index < count)
		{
			int round = decodeRoundBase + 69;
			decodeRound = round % 128;
			if (round % 2 == 0)
			{
				int index = decodeState.index;
				decodedVals[index] = MFPCard.mixChar(TrustIdCloudClient.a(staticAscii[offset - index]), index, charSeed, key);
			}
			else
			{
				int index = decodeState.index;
				decodedVals[index] = MFPCard.mixChar(TrustIdCloudClient.a(staticAscii[offset + index]), index, charSeed, key);
			}
			// Both loops end only because advance moves decodeState.index forward.
			IICodeBase.CardDetails.advance(decodeState, decodeState);
		}
		// Values are first gathered as longs and then narrowed to char in a separate pass, which
		// keeps their low 16 bits.
		char[] chars = new char[count];
		decodeState.index = 0;
		while(decodeState.index < count)
		{
			decodeRound = (decodeRoundBase + 111) % 128;
			chars[decodeState.index] = (char) (int) decodedVals[decodeState.index];
			IICodeBase.CardDetails.advance(decodeState, decodeState);
		}
		out[0] = new String(chars);
	}

	/**
	 * Builds a string as a chain. The first character comes from EV3CMFCValuePairConfiguration.m,
	 * and each later one is the previous character combined with a key byte, stride and mask.
	 */
	private static void decodeXorString(
			short stride, int lengthKey, byte mask, int seedKey, int indexKey, Object[] out)
        {
			DecodeState2 dec = new DecodeState2();
			StringBuilder decodedVals = new StringBuilder();
			// A result of -1 marks the reverse case, where the length is read from xorKey instead.
			int length = EV1PICCKeySettings.Builder.o(lengthKey, -777401465);
			boolean reverse = length == -1;
			if (reverse) {
				decodeRoundBase = (decodeRound + 75) % 128;
				byte[] ownKey = ECDSASecp192Cryptogram.xorKey;
				if (ownKey != null) {
					byte[] temp = new byte[ownKey.length];
					for (int i2 = 0; i2 < temp.length; i2++) {
						temp[i2] = EV1PICCKeySettings.Builder.l(ownKey[i2]);
					}
					ownKey = temp;
				}
				ownKey.getClass();
				length = (byte) ((byte) (int) (ECDSASecp192Cryptogram.xorKey[EV1PICCKeySettings.Builder.o(indexKey, -1530146346)] ^ 0x5a064b4dd1a9cbdaL) + 93);
			}
			// A zero or negative length yields an empty string without touching dec.
			if (length <= 0) {
				out[0] = decodedVals.toString();
				return;
			}
			int round = decodeRoundBase + 17;
			decodeRound = round % 128;
			if (round % 2 == 0) {
				// The starting key index depends on the counter's parity, and the reverse case
				// adds one.
				dec.keyIndex = indexKey % length / 4 - -2138455598 + (reverse ? 1 : 0);
			}
			else {
				dec.keyIndex = indexKey + length - -1969363466 + (reverse ? 1 : 0);
			}
			((StringBuilder) EV3CMFCValuePairConfiguration.m(dec, seedKey, 529676693, decodedVals)).append(dec.current);
			dec.previous = dec.current;

			byte[] ownKey = ECDSASecp192Cryptogram.xorKey;
			if (ownKey != null) {
				byte[] temp = new byte[ownKey.length];
				for (int i2 = 0; i2 < temp.length; i2++) {
					temp[i2] = (byte) (int) (ownKey[i2] ^ 0x5a064b4dd1a9cbdaL);
				}
				ownKey = temp;
			}
			boolean hasKey = ownKey != null;

			// Each step needs hasKey, or it ends in a NullPointerException. On an even step the
			// previous character is shifted right by (keyByte + stride) ^ mask, and keyIndex is
			// reset to 0. On an odd step that amount is added and keyIndex counts down, so xorKey
			// is read backwards.
			for (dec.position = 1; dec.position < length; dec.position++) {
				if (!hasKey) {
					dec.keyIndex--;
					throw null;
				}
				int step = decodeRoundBase + 31;
				decodeRound = step % 128;
				char next;
				if (step % 2 == 0) {
					byte[] rawKey = ECDSASecp192Cryptogram.xorKey;
					int keyIndex = dec.keyIndex;
					dec.keyIndex = 0;
					byte keyByte = (byte) (int) (rawKey[keyIndex] * 6486955110875909082L);
					next = (char) (dec.previous >> ((byte) (keyByte + stride) ^ mask));
				}
				else {
					byte keyByte = (byte) (int) (ECDSASecp192Cryptogram.xorKey[dec.keyIndex--] ^ 0x5a064b4dd1a9cbdaL);
					next = (char) (dec.previous + ((byte) (keyByte + stride) ^ mask));
				}
				dec.current = next;
				decodedVals.append(dec.current);
				dec.previous = dec.current;
			}
			// As with decodeChars, callers read the result from out[0] and intern it.
			out[0] = decodedVals.toString();
	}

}
