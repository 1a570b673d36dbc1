package com.ralvelor.nfclib.desfire;

import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.text.AndroidCharacter;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;
import com.ralvelor.nfclib.CustomModules;
import com.ralvelor.nfclib.exceptions.PICCException;
import com.ralvelor.nfclib.interfaces.ICryptoGram;
import com.ralvelor.nfclib.interfaces.IKeyData;
import com.ralvelor.nfclib.interfaces.ILogger;
import com.ralvelor.nfclib.interfaces.IUtility;
import java.security.KeyPair;
import java.security.PublicKey;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.List;

class MifareDUOX extends DESFireEV3 implements IMifareDUOX {

	// Counters that only advance along the control flow; their values are never read for logic.
	private static int branchCounter;

	private static int flowCounter;

	private IMifareDUOX.CurveID curveID;

	@Override
	public GeneralAuthResponse isoGeneralAuthenticate(int keyNo, int certificateKeyNumber,
			IMifareDUOX.AuthMethod authMethod, byte[] readerCertificate, int certReference, boolean useRndIns,
			int pwKeyNumber, byte[] privateKey, byte[] publicKey, IMifareDUOX.CurveID curve) {
		flowCounter = (branchCounter + 43) % 128;
		char tagKey = (char) (37466 - KeyEvent.getDeadChar(0, 0));
		int packedPositionChild = ExpandableListView.getPackedPositionChild(0L);
		int indexOf = TextUtils.indexOf("", "", 0);
		Object[] tagOut = new Object[1];
		decodeString(tagKey, 76 - packedPositionChild, indexOf + 10, tagOut);
		String tag = ((String) tagOut[0]).intern();
		// The caller's command set is restored only when the method returns normally. Any
		// exception below leaves ISO selected.
		IDESFireEV1.CommandSet previousMode = getCommandSet();
		setCommandSet(IDESFireEV1.CommandSet.ISO);
		// Set before the first isCurveNIST() call here; key generation, certificate parsing and
		// verification all depend on it.
		curveID = curve;
		String curveName;
		if (isCurveNIST()) {
			long globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
			char nistKey = (char) ((globalActionKeyTimeout < 0L ? -1 : globalActionKeyTimeout == 0L ? 0 : 1) - 1);
			int flingVelocity = ViewConfiguration.getMaximumFlingVelocity();
			int nistIndex = TextUtils.indexOf("", "", 0);
			Object[] nistOut = new Object[1];
			decodeString(nistKey, 156 - (flingVelocity >> 16), 9 - nistIndex, nistOut);
			curveName = ((String) nistOut[0]).intern();
		} else {
			char otherKey = (char) (android.os.Process.myPid() >> 22);
			int curveKeyCode = KeyEvent.keyCodeFromString("");
			int curveSizeState = View.resolveSizeAndState(0, 0, 0);
			Object[] otherOut = new Object[1];
			decodeString(otherKey, 165 - curveKeyCode, curveSizeState + 15, otherOut);
			curveName = ((String) otherOut[0]).intern();
		}
		char startKey = (char) View.resolveSizeAndState(0, 0, 0);
		int packedPositionGroup = ExpandableListView.getPackedPositionGroup(0L);
		int gidForName = android.os.Process.getGidForName("");
		Object[] startOut = new Object[1];
		decodeString(startKey, 180 - packedPositionGroup, gidForName + 26, startOut);
		modulesObj.logger.log(ILogger.LogLevel.DEBUG, tag, ((String) startOut[0]).intern());
		// The key number is validated before anything is sent to the card.
		ParameterValidator.validateCARootKeyNumberForMifareDUOX(keyNo);
		// Holds the four parts of the reader-signed message: tag E0E0, OptsA, reader key, card
		// key.
		byte[][] mArrayGA = new byte[4][];
		mArrayGA[0] = new byte[] {
            (byte) 0xe0,
            (byte) 0xe0
        };
		byte[][] twoDimArrayGA = new byte[2][];
		byte mP2 = ISOGeneralAuthenticateHelper.generateP2forIsoGeneralAuth(keyNo, certificateKeyNumber);
		char p2Key = (char) (-1 - TextUtils.indexOf("", '0', 0, 0));
		int touchSlop = ViewConfiguration.getTouchSlop();
		int normalizeMetaState = KeyEvent.normalizeMetaState(0);
		Object[] p2Out = new Object[1];
		decodeString(p2Key, 205 - (touchSlop >> 8), 5 - normalizeMetaState, p2Out);
		modulesObj.logger.log(ILogger.LogLevel.DEBUG, tag, ((String) p2Out[0]).intern() + mP2);
		byte[] mOptsA = ISOGeneralAuthenticateHelper.generateOptsAForIsoGeneralAuth(authMethod, certReference,
				useRndIns, pwKeyNumber);
		char optsKey = (char) View.MeasureSpec.getSize(0);
		int makeMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, 0);
		int metaState = KeyEvent.normalizeMetaState(0);
		Object[] optsOut = new Object[1];
		decodeString(optsKey, 210 - makeMeasureSpec, metaState + 9, optsOut);
		modulesObj.logger.log(ILogger.LogLevel.DEBUG, tag, ((String) optsOut[0]).intern() + CustomModules.getUtility()
					.toHexString(mOptsA));
		byte[] mTagSignProxyGA = new byte[] {
            (byte) 0x7c,
            (byte) 0x43
        };
		long packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0);
		char proxyKey = (char) (50278 - (packedPositionForChild < 0L ? -1 : packedPositionForChild == 0L ? 0 : 1));
		int edgeSlop = ViewConfiguration.getEdgeSlop();
		int windowTouchSlop = ViewConfiguration.getWindowTouchSlop();
		Object[] proxyOut = new Object[1];
		decodeString(proxyKey, 219 - (edgeSlop >> 16), 26 - (windowTouchSlop >> 8), proxyOut);
		modulesObj.logger.log(ILogger.LogLevel.DEBUG, tag, ((String) proxyOut[0]).intern() + CustomModules.getUtility()
					.toHexString(mTagSignProxyGA));
		byte[][] pubKeyParts = new byte[2][];
		// Tag 0x85 with length 0x41 = 65 bytes, which is 0x04 followed by 64 bytes of X || Y, so
		// rndReaderXY must be exactly 64 bytes.
		pubKeyParts[0] = new byte[] { (byte) 0x85, (byte) 0x41, 0x04 };
		KeyPair ephemeralKeyPairRnd = ISOGeneralAuthenticateHelper.generateEphemeralKeyPair(isCurveNIST());
		byte[] rndReaderXY = ISOGeneralAuthenticateHelper.getPublicKeyFromEphemeralKeypair(ephemeralKeyPairRnd);
		pubKeyParts[1] = rndReaderXY;
		byte[] mTagMessageGA = isoGeneralAuthenticatePart1(mP2, mOptsA, mTagSignProxyGA,
				CustomModules.getUtility().concat(pubKeyParts));
		// Card's ephemeral public key: X || Y after the 5-byte header
		byte[] cardPublicKeyXY = Arrays.copyOfRange(mTagMessageGA, 5, mTagMessageGA.length);
		PublicKey ecPublicKey = ISOGeneralAuthenticateHelper.getPublicKeyFromCoordinates(
				Arrays.copyOfRange(cardPublicKeyXY, 0, 32),
				Arrays.copyOfRange(cardPublicKeyXY, 32, cardPublicKeyXY.length), curveName, modulesObj);
		byte[] keyBytes = ISOGeneralAuthenticateHelper.generateSharedSecret(ephemeralKeyPairRnd.getPrivate(),
				ecPublicKey, modulesObj);
		// rndReaderXY is X || Y with 32 bytes each, so dropping the last 32 bytes leaves the
		// reader's X coordinate.
		byte[] readerX = Arrays.copyOfRange(rndReaderXY, 0, rndReaderXY.length - 32);
		// Bytes 24..31 of each X coordinate are kept, 8 bytes per side. Reader first, then card,
		// gives the 16-byte key used below; swapping the order yields a different key.
		twoDimArrayGA[0] = Arrays.copyOfRange(readerX, 24, readerX.length);
		byte[] cardX = Arrays.copyOfRange(cardPublicKeyXY, 0, 32);
		twoDimArrayGA[1] = Arrays.copyOfRange(cardX, 24, cardX.length);
		IUtility utility = CustomModules.getUtility();
		mArrayGA[1] = mOptsA;
		byte[] sessionKeySeg = utility.concat(twoDimArrayGA);
		IKeyData tKey = getmCbcAESCryptogram().createKeyData(sessionKeySeg);
		// The ECDH shared secret is encrypted in ECB under the 16-byte key built from the X tails.
		// The result keys both session-key derivations that follow.
		byte[] randomReaderBytes = getmEcbAESCryptogram().encryptBlock(tKey, keyBytes);
		IKeyData tKeyRndReader = getmCbcAESCryptogram().createKeyData(randomReaderBytes);
		IUtility encLabelUtility = CustomModules.getUtility();
		long zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout();
		char encLabelKey = (char) ((zoomControlsTimeout < 0L ? -1 : zoomControlsTimeout == 0L ? 0 : 1) + 21991);
		byte modifierMask = (byte) KeyEvent.getModifierMetaStateMask();
		int zeroIndex = TextUtils.indexOf("", '0', 0);
		Object[] encLabelOut = new Object[1];
		decodeString(encLabelKey, 244 - modifierMask, zeroIndex + 33, encLabelOut);
		byte[] encSessionVector = encLabelUtility.hexStringToBytes(((String) encLabelOut[0]).intern());
		IUtility macLabelUtility = CustomModules.getUtility();
		char macLabelKey = (char) Color.green(0);
		int trimmedLength = TextUtils.getTrimmedLength("");
		int maximumFlingVelocity = ViewConfiguration.getMaximumFlingVelocity();
		Object[] macLabelOut = new Object[1];
		decodeString(macLabelKey, 277 - trimmedLength, (maximumFlingVelocity >> 16) + 32, macLabelOut);
		byte[] macSessionVector = macLabelUtility.hexStringToBytes(((String) macLabelOut[0]).intern());
		// The encryption session key is the constant vector encrypted under the derived key. It is
		// stored in sessionKey and also used below for the header and the card's reply.
		byte[] tempEncSessionKey = getmEcbAESCryptogram().encryptBlock(tKeyRndReader, encSessionVector);
		char sessionKeyLogKey = (char) (1697 - TextUtils.indexOf("", '0', 0, 0));
		int threadPriority = android.os.Process.getThreadPriority(0);
		int jumpTapTimeout = ViewConfiguration.getJumpTapTimeout();
		Object[] sessionKeyOut = new Object[1];
		decodeString(sessionKeyLogKey, 309 - (threadPriority + 20 >> 6), 21 - (jumpTapTimeout >> 16), sessionKeyOut);
		modulesObj.logger.log(ILogger.LogLevel.DEBUG, tag, ((String) sessionKeyOut[0]).intern());
		IKeyData encKey = getmCbcAESCryptogram().createKeyData(tempEncSessionKey);
		sessionKey = encKey;
		// The MAC session key comes from the same derived key with the second constant vector and
		// is kept in macSessionKeyInfo.
		byte[] tempMacSessionKey = getmEcbAESCryptogram().encryptBlock(tKeyRndReader, macSessionVector);
		macSessionKeyInfo = getmCbcAESCryptogram().createKeyData(tempMacSessionKey);
		IUtility messageUtility = CustomModules.getUtility();
		mArrayGA[2] = CustomModules.getUtility().prepend((byte) 0x04, rndReaderXY);
		mArrayGA[3] = CustomModules.getUtility().prepend((byte) 0x04, cardPublicKeyXY);
		// The message the reader signs is E0E0 || OptsA || 04||reader X||Y || 04||card X||Y. Any
		// change to order or content breaks the card's check.
		byte[] plainMessage2 = messageUtility.concat(mArrayGA);
		char messageKey = (char) ((android.os.Process.getThreadPriority(0) + 20 >> 6) + 35197);
		int bitsPerPixel = ImageFormat.getBitsPerPixel(0);
		int messageTapTimeout = ViewConfiguration.getJumpTapTimeout();
		Object[] messageOut = new Object[1];
		decodeString(messageKey, bitsPerPixel + 331, (messageTapTimeout >> 16) + 12, messageOut);
		modulesObj.logger.log(ILogger.LogLevel.DEBUG, tag, ((String) messageOut[0]).intern() + CustomModules.getUtility()
					.toHexString(plainMessage2));
		// The signature uses the caller's privateKey on the curve selected by isCurveNIST().
		byte[] ecSignature = ISOGeneralAuthenticateHelper.generateECDSASignature(
				ISOGeneralAuthenticateHelper.createECPrivateKey(privateKey, isCurveNIST()), plainMessage2);
		char signatureKey = (char) (58616 - TextUtils.lastIndexOf("", '0', 0));
		int lastIndexOf = TextUtils.lastIndexOf("", '0');
		long signatureChildPosition = ExpandableListView.getPackedPositionForChild(0, 0);
		Object[] signatureOut = new Object[1];
		decodeString(signatureKey, 341 - lastIndexOf,
				7 - (signatureChildPosition < 0L ? -1 : signatureChildPosition == 0L ? 0 : 1), signatureOut);
		modulesObj.logger.log(ILogger.LogLevel.DEBUG, tag, ((String) signatureOut[0]).intern() + CustomModules.getUtility()
					.toHexString(ecSignature));
		byte[] cardHeader;
		// The reader certificate goes between the E0E0 tag and the signature only for the two
		// WithCertA methods. The other methods send the tag and signature alone.
		if (authMethod == IMifareDUOX.AuthMethod.AsymmetricMutualAuthWithCertA
				|| authMethod == IMifareDUOX.AuthMethod.AsymmetricReaderUnilateralAuthWithCertA) {
			cardHeader = CustomModules.getUtility().concat(new byte[] { (byte) 0xE0, (byte) 0xE0 },
					readerCertificate, ecSignature);
		} else {
			cardHeader = CustomModules.getUtility()
					.concat(new byte[][] { new byte[] { (byte) 0xE0, (byte) 0xE0 }, ecSignature });
		}
		char headerKey = (char) (ViewConfiguration.getFadingEdgeLength() >> 16);
		long packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0);
		int minimumFlingVelocity = ViewConfiguration.getMinimumFlingVelocity();
		Object[] headerOut = new Object[1];
		decodeString(headerKey, 350 - (packedPositionForGroup < 0L ? -1 : packedPositionForGroup == 0L ? 0 : 1),
				13 - (minimumFlingVelocity >> 16), headerOut);
		modulesObj.logger.log(ILogger.LogLevel.DEBUG, tag, ((String) headerOut[0]).intern() + CustomModules.getUtility()
					.toHexString(cardHeader));
		// ISO 9797 method 2 padding brings the header to a whole number of AES blocks before CBC.
		byte[] paddedHeader = getmEcbAESCryptogram().padData(cardHeader, ICryptoGram.PaddingMethod.ISO9797_M2, 0);
		char paddedKey = (char) ((byte) KeyEvent.getModifierMetaStateMask() + 1);
		long elapsedCpuTime = android.os.Process.getElapsedCpuTime();
		int resolveSize = View.resolveSize(0, 0);
		Object[] paddedOut = new Object[1];
		decodeString(paddedKey, (elapsedCpuTime < 0L ? -1 : elapsedCpuTime == 0L ? 0 : 1) + 362, resolveSize + 22,
				paddedOut);
		modulesObj.logger.log(ILogger.LogLevel.DEBUG, tag, ((String) paddedOut[0]).intern() + CustomModules.getUtility()
					.toHexString(paddedHeader));
		// The header is encrypted with a zero IV, and mIV is reset to 16 zero bytes to match.
		mIV = new byte[16];
		byte[] encryptedHeader = getmCbcAESCryptogram().encryptWithIv(encKey, new byte[16], paddedHeader);
		char encryptedKey = (char) Color.red(0);
		int fadingEdgeLength = ViewConfiguration.getFadingEdgeLength();
		int resolveSizeAndState = View.resolveSizeAndState(0, 0, 0);
		Object[] encryptedOut = new Object[1];
		decodeString(encryptedKey, (fadingEdgeLength >> 16) + 385, resolveSizeAndState + 18, encryptedOut);
		modulesObj.logger.log(ILogger.LogLevel.DEBUG, tag, ((String) encryptedOut[0]).intern() + CustomModules.getUtility()
					.toHexString(encryptedHeader));
		byte[] resp = isoGeneralAuthenticatePart2(encryptedHeader);
		if ((resp[resp.length - 1] != 0x00) && (resp[resp.length - 2] != (byte) 0x90)) {
			branchCounter = (flowCounter + 69) % 128;
			if (resp.length < 3) {
				StringBuilder sb3 = new StringBuilder();
				char errorKey = (char) Color.alpha(0);
				int scrollBarSize = ViewConfiguration.getScrollBarSize();
				long errorZoomTimeout = ViewConfiguration.getZoomControlsTimeout();
				Object[] errorOut = new Object[1];
				decodeString(errorKey, 403 - (scrollBarSize >> 8),
						(errorZoomTimeout < 0L ? -1 : errorZoomTimeout == 0L ? 0 : 1) + 51, errorOut);
				sb3.append(((String) errorOut[0]).intern());
				sb3.append(CustomModules.getUtility().toHexDump(resp));
				String sErrorMessageforMDuox = (sb3).toString();
				throw new PICCException(sErrorMessageforMDuox);
			}
		}

		// Strip the outer TLV; a length byte of 0x82 means a two-byte length follows
		byte[] recordHeader;
		if (resp[1] == (byte) 0x82) {
			// In the long form the two length bytes are passed to bytesToInt as resp[3], then
			// resp[2].
			int subArrayRespLen2 = CustomModules.getUtility().bytesToInt(new byte[] { resp[3], resp[2] });
			recordHeader = Arrays.copyOfRange(resp, 4, subArrayRespLen2 + 4);
		}
		else {
			// This branch takes the length byte as a signed value, so it expects a short-form
			// length of 0x00..0x7F.
			recordHeader = Arrays.copyOfRange(resp, 2, resp[1] + 2);
		}

		char recordKey = (char) (AndroidCharacter.getMirror('0') + 51635);
		int lastIndexOfRange = TextUtils.lastIndexOf("", '0', 0, 0);
		int recordBitsPerPixel = ImageFormat.getBitsPerPixel(0);
		Object[] recordOut = new Object[1];
		decodeString(recordKey, lastIndexOfRange + 456, recordBitsPerPixel + 24, recordOut);
		modulesObj.logger.log(ILogger.LogLevel.DEBUG, tag, ((String) recordOut[0]).intern() + CustomModules.getUtility()
					.toHexString(recordHeader));

		// Strip the inner TLV the same way
		byte[] recAux;
		// Same two length forms as the outer TLV; the long form again passes bytes 3 then 2.
		if (recordHeader[1] == (byte) 0x82) {
			int subArrayRespLen = CustomModules.getUtility().bytesToInt(new byte[] { recordHeader[3], recordHeader[2] });
			recAux = Arrays.copyOfRange(recordHeader, 4, subArrayRespLen + 4);
		}
		else {
			recAux = Arrays.copyOfRange(recordHeader, 2, recordHeader[1] + 2);
		}

		char auxKey = (char) (android.os.Process.myPid() >> 22);
		long auxGroupPosition = ExpandableListView.getPackedPositionForGroup(0);
		long uptimeMillis = SystemClock.uptimeMillis();
		Object[] auxOut = new Object[1];
		decodeString(auxKey, 478 - (auxGroupPosition < 0L ? -1 : auxGroupPosition == 0L ? 0 : 1),
				13 - (uptimeMillis < 0L ? -1 : uptimeMillis == 0L ? 0 : 1), auxOut);
		modulesObj.logger.log(ILogger.LogLevel.DEBUG, tag, ((String) auxOut[0]).intern() + CustomModules.getUtility()
					.toHexString(recAux));
		// The card's reply is decrypted with the same encryption session key and a zero IV.
		byte[] decryptedCipherText = getmCbcAESCryptogram().decryptWithIv(encKey, new byte[16], recAux);
		char decryptedKey = (char) (44684 - (ViewConfiguration.getEdgeSlop() >> 16));
		int myPid = android.os.Process.myPid();
		int resolveOpacity = Drawable.resolveOpacity(0, 0);
		Object[] decryptedOut = new Object[1];
		decodeString(decryptedKey, (myPid >> 22) + 490, resolveOpacity + 21, decryptedOut);
		modulesObj.logger.log(ILogger.LogLevel.DEBUG, tag, ((String) decryptedOut[0]).intern() + CustomModules.getUtility()
					.toHexDump(decryptedCipherText));
		// Removes method 2 padding for a 16-byte block size, leaving the plain card response.
		byte[] pdCap2 = ISOGeneralAuthenticateHelper.removeM2Padding(decryptedCipherText, (byte) 16);
		char unpaddedKey = (char) (ViewConfiguration.getTapTimeout() >> 16);
		int deadChar = KeyEvent.getDeadChar(0, 0);
		int unpaddedTouchSlop = ViewConfiguration.getWindowTouchSlop();
		Object[] unpaddedOut = new Object[1];
		decodeString(unpaddedKey, 511 - deadChar, 15 - (unpaddedTouchSlop >> 8), unpaddedOut);
		modulesObj.logger.log(ILogger.LogLevel.DEBUG, tag, ((String) unpaddedOut[0]).intern() + CustomModules.getUtility()
					.toHexDump(pdCap2));
		// Byte 0 of publicKey is skipped. Bytes 1..32 form X and the rest form Y, so a 65-byte
		// uncompressed key gives two 32-byte coordinates.
		byte[] x1 = Arrays.copyOfRange(publicKey, 1, 33);
		byte[] y1 = Arrays.copyOfRange(publicKey, 33, publicKey.length);
		byte[] authTag = { (byte) 0xe1, (byte) 0xe1 };
		// Capabilities are decrypted bytes 2..8 (7 bytes). Only the last 6 of them are returned
		// through setPdCap2, but all 7 enter the signed data.
		byte[] capabilities = Arrays.copyOfRange(pdCap2, 2, 9);
		int gidForNameCaps = android.os.Process.getGidForName("");
		int pressedStateDuration = ViewConfiguration.getPressedStateDuration();
		int emptyIndex = TextUtils.indexOf("", "");
		Object[] capsOut = new Object[1];
		decodeString((char) (gidForNameCaps + 1), 526 - (pressedStateDuration >> 16), emptyIndex + 9, capsOut);
		modulesObj.logger.log(ILogger.LogLevel.DEBUG, tag, ((String) capsOut[0]).intern() + CustomModules.getUtility()
					.toHexString(capabilities));
		GeneralAuthResponse pResp = new GeneralAuthResponse();
		pResp.setPdCap2(Arrays.copyOfRange(capabilities, 1, capabilities.length));
		pResp.setCertB(null);
		// Card signature verification happens only for the two mutual methods. Unilateral methods
		// return with certB left null.
		if (authMethod == IMifareDUOX.AuthMethod.AsymmetricMutualAuthWithCertA
				|| authMethod == IMifareDUOX.AuthMethod.AsymmetricMutualAuthWithoutCertA) {
			PublicKey ecPublicKey2 = ISOGeneralAuthenticateHelper.getPublicKeyFromCoordinates(x1, y1, curveName,
					modulesObj);
			// The last 64 bytes of the decrypted reply are handed to verifyECDSAPLAINSignOffCard
			// as the plain signature.
			byte[] macBinECPublicKeyXY = Arrays.copyOfRange(pdCap2, pdCap2.length - 64, pdCap2.length);
			char macKey = (char) (TextUtils.getCapsMode("", 0, 0) + 53279);
			int offsetBefore = TextUtils.getOffsetBefore("", 0);
			int capsMode = TextUtils.getCapsMode("", 0, 0);
			Object[] macOut = new Object[1];
			decodeString(macKey, 535 - offsetBefore, 14 - capsMode, macOut);
			modulesObj.logger.log(ILogger.LogLevel.DEBUG, tag,
					((String) macOut[0]).intern() + CustomModules.getUtility().toHexDump(macBinECPublicKeyXY));
			if (authMethod == IMifareDUOX.AuthMethod.AsymmetricMutualAuthWithCertA) {
				// The certificate data sits between the capabilities (ending at offset 9) and the
				// trailing 64-byte signature.
				byte[] encCert = Arrays.copyOfRange(pdCap2, 9, pdCap2.length - 64);
				char certKey = (char) (-16777216 - Color.rgb(0, 0, 0));
				int certEdgeSlop = ViewConfiguration.getEdgeSlop();
				long certZoomTimeout = ViewConfiguration.getZoomControlsTimeout();
				Object[] certOut = new Object[1];
				decodeString(certKey, (certEdgeSlop >> 16) + 549,
						(certZoomTimeout < 0L ? -1 : certZoomTimeout == 0L ? 0 : 1) + 13, certOut);
				modulesObj.logger.log(ILogger.LogLevel.DEBUG, tag,
						((String) certOut[0]).intern() + CustomModules.getUtility().toHexDump(encCert));
				// The chain is checked against the key passed in publicKey. The first
				// certificate's key then replaces the key built from x1/y1 for the signature
				// check.
				List<X509Certificate> certificates = ISOGeneralAuthenticateHelper.getX509CertificatesAndVerifyParentCertificate(
						encCert, ISOGeneralAuthenticateHelper.convertRawBytesToECPublicKey(publicKey, isCurveNIST()),
						isCurveNIST(), modulesObj);
				pResp.setCertB(certificates);
				ecPublicKey2 = certificates.get(0).getPublicKey();
				ISOGeneralAuthenticateHelper.certificateFormatValidation(certificates, false, modulesObj);
				flowCounter = (branchCounter + 55) % 128;
			}
			// In this mode the card key is taken from the certificate without verifying its
			// parent.
			if (authMethod == IMifareDUOX.AuthMethod.AsymmetricMutualAuthWithoutCertA) {
				byte[] certBytes = Arrays.copyOfRange(pdCap2, 9, pdCap2.length - 64);
				ecPublicKey2 = ((X509Certificate) ISOGeneralAuthenticateHelper.getX509Certificates(certBytes, false,
						isCurveNIST()).get(0)).getPublicKey();
			}
			IUtility signUtility = CustomModules.getUtility();
			byte[] cardKeyWithHeader = CustomModules.getUtility().prepend((byte) 0x04, cardPublicKeyXY);
			byte[] readerKeyWithHeader = CustomModules.getUtility().prepend((byte) 0x04, rndReaderXY);
			// The card signs E1E1 || capabilities || card key || reader key, with the two
			// ephemeral keys in the opposite order to the reader's message.
			byte[] aaEncData = signUtility.concat(
					new byte[][] { authTag, capabilities, cardKeyWithHeader, readerKeyWithHeader });
			char aaKey = (char) TextUtils.getCapsMode("", 0, 0);
			int aaCapsMode = TextUtils.getCapsMode("", 0, 0);
			float pointLength = PointF.length(0.0F, 0.0F);
			Object[] aaOut = new Object[1];
			decodeString(aaKey, 563 - aaCapsMode, (pointLength > 0.0F ? 1 : pointLength == 0.0F ? 0 : -1) + 11, aaOut);
			modulesObj.logger.log(ILogger.LogLevel.DEBUG, tag, ((String) aaOut[0]).intern() + CustomModules.getUtility()
						.toHexString(aaEncData));
			boolean verificationStatus = ISOGeneralAuthenticateHelper.verifyECDSAPLAINSignOffCard(ecPublicKey2,
					aaEncData, macBinECPublicKeyXY, curveName);
			// A failed check throws before the authentication state below is set.
			if (!verificationStatus) {
				char failKey = (char) (26524 - TextUtils.indexOf("", ""));
				long failChildPosition = ExpandableListView.getPackedPositionForChild(0, 0);
				int failTouchSlop = ViewConfiguration.getWindowTouchSlop();
				Object[] failOut = new Object[1];
				decodeString(failKey, 573 - (failChildPosition < 0L ? -1 : failChildPosition == 0L ? 0 : 1),
						(failTouchSlop >> 8) + 30, failOut);
				throw new SecurityException(((String) failOut[0]).intern());
			}
		}
		char doneKey = (char) (Gravity.getAbsoluteGravity(0, 0) + 14030);
		long doneGroupPosition = ExpandableListView.getPackedPositionForGroup(0);
		int absoluteGravity = Gravity.getAbsoluteGravity(0, 0);
		Object[] doneOut = new Object[1];
		decodeString(doneKey, (doneGroupPosition < 0L ? -1 : doneGroupPosition == 0L ? 0 : 1) + 604,
				43 - absoluteGravity, doneOut);
		modulesObj.logger.log(ILogger.LogLevel.DEBUG, tag, ((String) doneOut[0]).intern());
		// Session state is set only after every check has passed. The transaction identifier
		// becomes four zero bytes and the command counter 0 for the new session.
		mIsAuthenticated = true;
		mIsEv2Authenticated = true;
		this.mCurrentKeyNo = keyNo;
		setCurrentAuth(IDESFireEV1.AuthType.AES);
		mTranscationIdentifier = new byte[4];
		mCommandCounter = 0;
		setCommandSet(previousMode);
		return pResp;
	}

}
