package com.ralvelor.nfclib.desfire;

import android.graphics.Color;
import android.media.AudioTrack;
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
    private static int baseOffset;
    private static int stateIndex;
    private IMifareDUOX.CurveID curveID;

    @Override
    public GeneralAuthResponse isoGeneralAuthenticateFinal(int keyNo, IMifareDUOX.AuthMethod authMethod, byte[] scReq,
                                                           int opts, int sm, byte[] tagOwnerCertChainCvc,
                                                           byte[] tagOwnerPrivKeyRaw, byte[] cardISUCert, IMifareDUOX.CurveID ecCurveID) {
        // All literal strings are decoded at runtime
        Object[] decoded = new Object[1];
        decodeString((char) (KeyEvent.normalizeMetaState(0) + 37466), 77 - (ViewConfiguration.getWindowTouchSlop() >> 8),
                10 - (ViewConfiguration.getKeyRepeatDelay() >> 16), decoded);
        String logTag = ((String) decoded[0]).intern();
        IDESFireEV1.CommandSet previousCommandSet = getCommandSet();
        setCommandSet(IDESFireEV1.CommandSet.ISO);
        this.curveID = ecCurveID;
        this.mIV = new byte[16];
        String curveName;
        if (this.isCurveNIST()) {
            baseOffset = (stateIndex + 85) % 128;
            char key = (char) (-1 - android.os.Process.getGidForName(""));
            float maxVolume = AudioTrack.getMaxVolume();
            float minVolume = AudioTrack.getMinVolume();
            decoded = new Object[1];
            decodeString(key, (maxVolume > 0.0F ? 1 : maxVolume == 0.0F ? 0 : -1) + 155,
                    9 - (minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1), decoded);
            curveName = ((String) decoded[0]).intern();
        } else {
            decoded = new Object[1];
            decodeString((char) View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), 165 + Color.blue(0),
                    15 - (ViewConfiguration.getKeyRepeatDelay() >> 16), decoded);
            curveName = ((String) decoded[0]).intern();
        }

        decoded = new Object[1];
        decodeString((char) View.resolveSize(0, 0), 180 - TextUtils.getCapsMode("", 0, 0), 25 - Color.alpha(0), decoded);
        this.modulesObj.logger.log(ILogger.LogLevel.DEBUG, logTag, ((String) decoded[0]).intern());
        ParameterValidator.validateCARootKeyNumberForMifareDUOX(keyNo);
        byte[][] readerSignedParts = new byte[4][];
        readerSignedParts[0] = new byte[]{-32, -32};
        byte[] optsA = readerSignedParts[1] = ISOGeneralAuthenticateHelper.generateOptsAForIsoGeneralAuth(authMethod, opts,
                false, sm);
        byte[][] kdfKeyParts = new byte[2][];
        byte[][] ephemeralKeyTlv = new byte[2][];
        ephemeralKeyTlv[0] = new byte[]{-123, 65, 4};
        KeyPair ephemeralKeyPair = ISOGeneralAuthenticateHelper.generateEphemeralKeyPair(this.isCurveNIST());
        byte[] ephemeralPublicKey = ISOGeneralAuthenticateHelper.getPublicKeyFromEphemeralKeypair(ephemeralKeyPair);
        ephemeralKeyTlv[1] = ephemeralPublicKey;
        byte[] ephemeralKeyData = CustomModules.getUtility().concat(ephemeralKeyTlv);
        // Card key point without its leading 0x04 byte
        byte[] cardPublicKey = Arrays.copyOfRange(tagOwnerCertChainCvc, 1, tagOwnerCertChainCvc.length);
        PublicKey cardEphemeralKey = ISOGeneralAuthenticateHelper.getPublicKeyFromCoordinates(Arrays.copyOfRange(cardPublicKey, 0, 32),
                Arrays.copyOfRange(cardPublicKey, 32, cardPublicKey.length), curveName, this.modulesObj);
        byte[] sharedSecret = ISOGeneralAuthenticateHelper.generateSharedSecret(ephemeralKeyPair.getPrivate(), cardEphemeralKey,
                this.modulesObj);
        // The derivation key is built from the last 8 bytes of both x coordinates
        byte[] readerX = Arrays.copyOfRange(ephemeralPublicKey, 0, ephemeralPublicKey.length - 32);
        kdfKeyParts[0] = Arrays.copyOfRange(readerX, 24, readerX.length);
        byte[] cardX = Arrays.copyOfRange(cardPublicKey, 0, 32);
        kdfKeyParts[1] = Arrays.copyOfRange(cardX, 24, cardX.length);
        byte[] kdfKeyBytes = CustomModules.getUtility().concat(kdfKeyParts);
        IKeyData kdfKey = this.getmCbcAESCryptogram().toKeyData(kdfKeyBytes);
        byte[] masterSecret = this.getmEcbAESCryptogram().encrypt(kdfKey, sharedSecret);
        IKeyData masterKey = this.getmCbcAESCryptogram().toKeyData(masterSecret);
        IUtility sessionConstantUtility = CustomModules.getUtility();
        decoded = new Object[1];
        decodeString((char) ((ViewConfiguration.getDoubleTapTimeout() >> 16) + 21992), TextUtils.getCapsMode("", 0, 0) + 245,
                Gravity.getAbsoluteGravity(0, 0) + 32, decoded);
        byte[] sessionKeyConstant = sessionConstantUtility.hexToBytes(((String) decoded[0]).intern());
        IUtility macConstantUtility = CustomModules.getUtility();
        decoded = new Object[1];
        decodeString((char) (ViewConfiguration.getMaximumFlingVelocity() >> 16), 277 - KeyEvent.getDeadChar(0, 0),
                32 - TextUtils.getCapsMode("", 0, 0), decoded);
        byte[] macKeyConstant = macConstantUtility.hexToBytes(((String) decoded[0]).intern());
        byte[] sessionKeyBytes = this.getmEcbAESCryptogram().encrypt(masterKey, sessionKeyConstant);
        IKeyData sessionKeyData = this.getmCbcAESCryptogram().toKeyData(sessionKeyBytes);
        this.sessionKey = sessionKeyData;
        byte[] macKeyBytes = this.getmEcbAESCryptogram().encrypt(masterKey, macKeyConstant);
        this.macSessionKeyInfo = this.getmCbcAESCryptogram().toKeyData(macKeyBytes);
        IUtility signUtility = CustomModules.getUtility();
        readerSignedParts[2] = CustomModules.getUtility().prependByte((byte) 4, ephemeralPublicKey);
        readerSignedParts[3] = CustomModules.getUtility().prependByte((byte) 4, cardPublicKey);
        byte[] readerSignedData = signUtility.concat(readerSignedParts);
        decoded = new Object[1];
        decodeString((char) (35197 - View.resolveSize(0, 0)), -16776886 - Color.rgb(0, 0, 0),
                12 - (ViewConfiguration.getKeyRepeatTimeout() >> 16), decoded);
        this.modulesObj.logger.log(ILogger.LogLevel.DEBUG, logTag, ((String) decoded[0]).intern()
                + CustomModules.getUtility().bytesToHex(readerSignedData));
        byte[] readerSignature = ISOGeneralAuthenticateHelper.generateECDSASignature(
                ISOGeneralAuthenticateHelper.createECPrivateKey(tagOwnerPrivKeyRaw, this.isCurveNIST()), readerSignedData);
        long elapsedCpuTime = android.os.Process.getElapsedCpuTime();
        decoded = new Object[1];
        decodeString((char) (58618 - (elapsedCpuTime < 0L ? -1 : elapsedCpuTime == 0L ? 0 : 1)),
                342 - (ViewConfiguration.getMaximumFlingVelocity() >> 16), ExpandableListView.getPackedPositionType(0L) + 8,
                decoded);
        this.modulesObj.logger.log(ILogger.LogLevel.DEBUG, logTag, ((String) decoded[0]).intern()
                + CustomModules.getUtility().bytesToHex(readerSignature));
        byte[] authData;
        if (authMethod != IMifareDUOX.AuthMethod.AsymmetricMutualAuthWithCertA
                && authMethod != IMifareDUOX.AuthMethod.AsymmetricReaderUnilateralAuthWithCertA) {
            authData = CustomModules.getUtility().concat(new byte[][]{{-32, -32}, readerSignature});
            baseOffset = (stateIndex + 103) % 128;
        } else {
            authData = CustomModules.getUtility().concat(new byte[]{-32, -32}, scReq, readerSignature);
        }

        decoded = new Object[1];
        decodeString((char) View.MeasureSpec.getMode(View.MeasureSpec.UNSPECIFIED),
                ExpandableListView.getPackedPositionGroup(0L) + 350, Gravity.getAbsoluteGravity(0, 0) + 13, decoded);
        this.modulesObj.logger.log(ILogger.LogLevel.DEBUG, logTag, ((String) decoded[0]).intern()
                + CustomModules.getUtility().bytesToHex(authData));
        byte[] paddedAuthData = this.getmEcbAESCryptogram().pad(authData, ICryptoGram.PaddingMethod.ISO9797_M2, 0);
        float minVolume = AudioTrack.getMinVolume();
        decoded = new Object[1];
        decodeString((char) (minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1), View.getDefaultSize(0, 0) + 363,
                22 - (ViewConfiguration.getEdgeSlop() >> 16), decoded);
        this.modulesObj.logger.log(ILogger.LogLevel.DEBUG, logTag, ((String) decoded[0]).intern()
                + CustomModules.getUtility().bytesToHex(paddedAuthData));
        byte[] encryptedAuthData = this.getmCbcAESCryptogram().encryptWithIv(sessionKeyData, new byte[16], paddedAuthData);
        decoded = new Object[1];
        decodeString((char) (ViewConfiguration.getTapTimeout() >> 16), TextUtils.getCapsMode("", 0, 0) + 385,
                18 - TextUtils.indexOf("", "", 0, 0), decoded);
        this.modulesObj.logger.log(ILogger.LogLevel.DEBUG, logTag, ((String) decoded[0]).intern()
                + CustomModules.getUtility().bytesToHex(encryptedAuthData));
        byte[] cardResponse = this.isoGeneralAuthenticateFinalApduExchange(encryptedAuthData, keyNo, optsA, ephemeralKeyData);
        if (cardResponse[cardResponse.length - 1] != 0) {
            int counter = stateIndex + 85;
            baseOffset = counter % 128;
            if ((counter % 2 != 0 ? cardResponse[cardResponse.length / 3] != 31
                    : cardResponse[cardResponse.length - 2] != -112) && cardResponse.length < 3) {
                decoded = new Object[1];
                decodeString((char) View.getDefaultSize(0, 0), 402 - TextUtils.indexOf("", '0', 0),
                        View.getDefaultSize(0, 0) + 52, decoded);
                StringBuilder message = new StringBuilder().append(((String) decoded[0]).intern());
                throw new PICCException(message.append(CustomModules.getUtility().toHexString(cardResponse)).toString());
            }
        }

        // 0x82 marks a two-byte length field
        byte[] outerData = readLengthPrefixedField(cardResponse);

        decoded = new Object[1];
        decodeString((char) (51683 - View.MeasureSpec.getSize(0)), 455 - (ViewConfiguration.getMaximumDrawingCacheSize() >> 24),
                (ViewConfiguration.getEdgeSlop() >> 16) + 23, decoded);
        this.modulesObj.logger.log(ILogger.LogLevel.DEBUG, logTag, ((String) decoded[0]).intern()
                + CustomModules.getUtility().bytesToHex(outerData));
        byte[] encryptedCardData = readLengthPrefixedField(outerData);

        decoded = new Object[1];
        decodeString((char) (ViewConfiguration.getMinimumFlingVelocity() >> 16),
                (ViewConfiguration.getPressedStateDuration() >> 16) + 478, 11 - TextUtils.indexOf("", '0', 0, 0), decoded);
        this.modulesObj.logger.log(ILogger.LogLevel.DEBUG, logTag, ((String) decoded[0]).intern()
                + CustomModules.getUtility().bytesToHex(encryptedCardData));
        byte[] decryptedCardData = this.getmCbcAESCryptogram().decryptWithIv(sessionKeyData, new byte[16], encryptedCardData);
        long packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0);
        decoded = new Object[1];
        decodeString((char) (44684 - (packedPositionForGroup < 0L ? -1 : packedPositionForGroup == 0L ? 0 : 1)),
                (ViewConfiguration.getKeyRepeatDelay() >> 16) + 490, View.resolveSize(0, 0) + 21, decoded);
        this.modulesObj.logger.log(ILogger.LogLevel.DEBUG, logTag, ((String) decoded[0]).intern()
                + CustomModules.getUtility().toHexString(decryptedCardData));
        byte[] cardData = ISOGeneralAuthenticateHelper.removeM2Padding(decryptedCardData, (byte) 16);
        decoded = new Object[1];
        decodeString((char) (ViewConfiguration.getScrollBarSize() >> 8), 511 - ExpandableListView.getPackedPositionType(0L),
                15 - (ViewConfiguration.getScrollDefaultDelay() >> 16), decoded);
        this.modulesObj.logger.log(ILogger.LogLevel.DEBUG, logTag, ((String) decoded[0]).intern()
                + CustomModules.getUtility().toHexString(cardData));
        byte[] cardIsuX = Arrays.copyOfRange(cardISUCert, 1, 33);
        byte[] cardIsuY = Arrays.copyOfRange(cardISUCert, 33, cardISUCert.length);
        byte[] cardSignPrefix = {-31, -31};
        byte[] pdCapData = Arrays.copyOfRange(cardData, 2, 9);
        long globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
        decoded = new Object[1];
        decodeString((char) KeyEvent.keyCodeFromString(""),
                527 - (globalActionKeyTimeout < 0L ? -1 : globalActionKeyTimeout == 0L ? 0 : 1),
                (android.os.Process.myTid() >> 22) + 9, decoded);
        this.modulesObj.logger.log(ILogger.LogLevel.DEBUG, logTag, ((String) decoded[0]).intern()
                + CustomModules.getUtility().bytesToHex(pdCapData));
        GeneralAuthResponse authResponse = new GeneralAuthResponse();
        authResponse.setPdCap2(Arrays.copyOfRange(pdCapData, 1, pdCapData.length));
        authResponse.setCertB(null);
        if (authMethod == IMifareDUOX.AuthMethod.AsymmetricMutualAuthWithCertA
                || authMethod == IMifareDUOX.AuthMethod.AsymmetricMutualAuthWithoutCertA) {
            PublicKey cardIsuKey = ISOGeneralAuthenticateHelper.getPublicKeyFromCoordinates(cardIsuX, cardIsuY,
                    curveName, this.modulesObj);
            byte[] cardSignature = Arrays.copyOfRange(cardData, cardData.length - 64, cardData.length);
            float minVolumeForSignature = AudioTrack.getMinVolume();
            decoded = new Object[1];
            decodeString((char) (53279 - (minVolumeForSignature > 0.0F ? 1 : minVolumeForSignature == 0.0F ? 0 : -1)),
                    TextUtils.lastIndexOf("", '0') + 536, 14 - (ViewConfiguration.getFadingEdgeLength() >> 16), decoded);
            this.modulesObj.logger.log(ILogger.LogLevel.DEBUG, logTag, ((String) decoded[0]).intern()
                    + CustomModules.getUtility().toHexString(cardSignature));
            PublicKey verifiedKey;
            if (authMethod == IMifareDUOX.AuthMethod.AsymmetricMutualAuthWithCertA) {
                byte[] certChain = Arrays.copyOfRange(cardData, 9, cardData.length - 64);
                decoded = new Object[1];
                decodeString((char) (ViewConfiguration.getLongPressTimeout() >> 16),
                        549 - (ViewConfiguration.getFadingEdgeLength() >> 16),
                        (ViewConfiguration.getEdgeSlop() >> 16) + 14, decoded);
                this.modulesObj.logger.log(ILogger.LogLevel.DEBUG, logTag, ((String) decoded[0]).intern()
                        + CustomModules.getUtility().toHexString(certChain));
                List<X509Certificate> certificates = ISOGeneralAuthenticateHelper.getX509CertificatesAndVerifyParentCertificate(certChain,
                        ISOGeneralAuthenticateHelper.convertRawBytesToECPublicKey(cardISUCert, this.isCurveNIST()),
                        this.isCurveNIST(), this.modulesObj);
                authResponse.setCertB(certificates);
                PublicKey certificateKey = certificates.get(0).getPublicKey();
                ISOGeneralAuthenticateHelper.certificateFormatValidation(certificates, false, this.modulesObj);
                verifiedKey = certificateKey;
            } else {
                verifiedKey = cardIsuKey;
            }

            PublicKey signingKey = authMethod == IMifareDUOX.AuthMethod.AsymmetricMutualAuthWithoutCertA
                    ? ((X509Certificate) ISOGeneralAuthenticateHelper.getX509Certificates(Arrays.copyOfRange(cardData, 9,
                    cardData.length - 64), false, this.isCurveNIST()).get(0)).getPublicKey() : verifiedKey;
            IUtility verifyUtility = CustomModules.getUtility();
            byte[][] cardSignedParts = new byte[4][];
            byte[] cardKeyPoint = CustomModules.getUtility().prependByte((byte) 4, cardPublicKey);
            byte[] readerKeyPoint = CustomModules.getUtility().prependByte((byte) 4, ephemeralPublicKey);
            cardSignedParts[0] = cardSignPrefix;
            cardSignedParts[1] = pdCapData;
            cardSignedParts[2] = cardKeyPoint;
            cardSignedParts[3] = readerKeyPoint;
            byte[] cardSignedData = verifyUtility.concat(cardSignedParts);
            decoded = new Object[1];
            decodeString((char) (48 - AndroidCharacter.getMirror('0')), TextUtils.indexOf("", "", 0, 0) + 563,
                    Gravity.getAbsoluteGravity(0, 0) + 11, decoded);
            this.modulesObj.logger.log(ILogger.LogLevel.DEBUG, logTag, ((String) decoded[0]).intern()
                    + CustomModules.getUtility().bytesToHex(cardSignedData));
            if (!ISOGeneralAuthenticateHelper.verifyECDSAPLAINSignOffCard(signingKey, cardSignedData, cardSignature, curveName)) {
                decoded = new Object[1];
                decodeString((char) (26524 - TextUtils.getCapsMode("", 0, 0)),
                        KeyEvent.getDeadChar(0, 0) + 574, 30 - (ViewConfiguration.getTouchSlop() >> 8), decoded);
                throw new SecurityException(((String) decoded[0]).intern());
            }
        }

        long currentThreadTimeMillis = SystemClock.currentThreadTimeMillis();
        decoded = new Object[1];
        decodeString((char) ((currentThreadTimeMillis < -1L ? -1 : currentThreadTimeMillis == -1L ? 0 : 1) + 14029),
                View.combineMeasuredStates(0, 0) + 604, 43 - TextUtils.getTrimmedLength(""), decoded);
        this.modulesObj.logger.log(ILogger.LogLevel.DEBUG, logTag, ((String) decoded[0]).intern());
        this.mIsAuthenticated = true;
        this.mIsEv2Authenticated = true;
        this.mCurrentKeyNo = keyNo;
        this.setCurrentAuth(IDESFireEV1.AuthType.AES);
        this.mTranscationIdentifier = new byte[4];
        this.mCommandCounter = 0;
        this.setCommandSet(previousCommandSet);
        int counter = stateIndex + 13;
        baseOffset = counter % 128;
        if (counter % 2 != 0) {
            throw null;
        }
        return authResponse;
    }

    private static byte[] readLengthPrefixedField(byte[] data) {
        if (data.length < 2) {
            throw new PICCException(CustomModules.getUtility().toHexString(data));
        }
        int start;
        int length;
        if (data[1] == -126) {
            if (data.length < 4) {
                throw new PICCException(CustomModules.getUtility().toHexString(data));
            }
            start = 4;
            length = CustomModules.getUtility().toInt(new byte[]{data[3], data[2]});
        } else {
            start = 2;
            length = data[1];
        }
        if (length < 0 || length > data.length - start) {
            throw new PICCException(CustomModules.getUtility().toHexString(data));
        }
        return Arrays.copyOfRange(data, start, start + length);
    }
}
