package com.ralvelor.nfclib.desfire;

import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.drawable.Drawable;
import android.media.AudioTrack;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;
import com.ralvelor.nfclib.CustomModules;
import com.ralvelor.nfclib.defaultimpl.KeyData;
import com.ralvelor.nfclib.exceptions.InvalidResponseLengthException;
import com.ralvelor.nfclib.exceptions.NxpNfcLibException;
import com.ralvelor.nfclib.exceptions.UsageException;
import com.ralvelor.nfclib.interfaces.IAsymmetricCryptoGram;
import com.ralvelor.nfclib.interfaces.IKeyData;
import com.ralvelor.nfclib.interfaces.ILogger;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.crypto.spec.SecretKeySpec;

/**
 * DUOX variant of DESFireEV3. It overrides the originality check, CAID extraction, Type 4 Tag
 * detection, file ID listing and Type 4 Tag formatting; all other card commands are inherited.
 */
class MifareDUOX extends DESFireEV3 implements IMifareDUOX {
    // Control-flow counters used by the branch checks throughout the class.
    private static int branchCounter;
    private static int branchState;

    @Override
    public boolean doOriginalityCheck(File file) {
        branchState = (branchCounter + 41) % 128;
        char tagKey = (char) ((ViewConfiguration.getScrollBarFadeDuration() >> 16) + 37466);
        int alpha = Color.alpha(0);
        int resolveOpacity = Drawable.resolveOpacity(0, 0);
        Object[] tagOut = new Object[1];
        decodeString(tagKey, 77 - alpha, resolveOpacity + 10, tagOut);
        String tag = ((String) tagOut[0]).intern();
        // The frame size is lowered to 64 for the certificate read and the internal authenticate,
        // and is set back to 256 only on the path that reaches the signature check.
        setPICCFrameSize(PICCFrameSize.PICC_FRAME_SIZE_64);
        // File 1 is read from offset 0 in plain mode. The same bytes are checked against the given
        // file and then supply the public key, so both steps rely on this one read.
        byte[] certificate = readData(1, 0, 0, IDESFireEV1.CommunicationType.Plain, 0);
        // A certificate that fails the check ends the method with false before any challenge is
        // sent.
        if (!DESFireUtil.verifyCertificate(certificate, file)) {
            ILogger logger = modulesObj.logger;
            ILogger.LogLevel level = ILogger.LogLevel.DEBUG;
            StringBuilder builder = new StringBuilder();
            float complexToFloat = TypedValue.complexToFloat(0);
            char messageKey = (char) ((complexToFloat > 0.0F ? 1 : complexToFloat == 0.0F ? 0 : -1) + 9298);
            int indexOf = TextUtils.indexOf("", "", 0);
            int rangedIndexOf = TextUtils.indexOf("", "", 0, 0);
            Object[] messageOut = new Object[1];
            decodeString(messageKey, indexOf + 1638, rangedIndexOf + 28, messageOut);
            logger.log(level, tag,
                    builder.append(((String) messageOut[0]).intern()).append(false).toString());
            int counter = branchCounter + 43;
            branchState = counter % 128;
            if (counter % 2 == 0) {
                throw new ArithmeticException();
            }
            return false;
        }
        // A fresh 16-byte challenge is hashed together with the card's reply below, so a signature
        // is only accepted for the challenge sent in this call.
        byte[] challenge = modulesObj.cryptoModule.getRandomBytes(16);
        ILogger logger = modulesObj.logger;
        ILogger.LogLevel level = ILogger.LogLevel.DEBUG;
        long currentThreadTimeMillis = SystemClock.currentThreadTimeMillis();
        char challengeKey = (char) ((currentThreadTimeMillis < -1L ? -1 : currentThreadTimeMillis == -1L ? 0 : 1) - 1);
        int capsMode = TextUtils.getCapsMode("", 0, 0);
        long uptimeMillis = SystemClock.uptimeMillis();
        Object[] challengeOut = new Object[1];
        decodeString(challengeKey, 1666 - capsMode, (uptimeMillis < 0L ? -1 : uptimeMillis == 0L ? 0 : 1) + 31,
                challengeOut);
        logger.log(level, tag, ((String) challengeOut[0]).intern());
        // Key number 0 signs the challenge. The six trailing bytes are passed through unchanged as
        // the command's extra parameter.
        byte[] response = isoInternalAuthenticate(0, challenge, new byte[]{-128, 0, 124, 18, -127, 16});
        // The signed part is response[2 .. length-65) and the signature is response[20 ..
        // length-1). For a 100-byte response that gives bytes 2..34 (33 bytes) and bytes 20..98
        // (79 bytes), and the last byte goes into neither. A response shorter than 67 bytes makes
        // copyOfRange throw IllegalArgumentException, which is not caught here.
        byte[] signedData = Arrays.copyOfRange(response, 2, response.length - 65);
        byte[] signature = Arrays.copyOfRange(response, 20, response.length - 1);
        // The key is handed to verify as a hex dump string, not as raw bytes.
        String publicKey = CustomModules.getUtility().dumpBytes(DESFireUtil.decodeASN1AndExtractPublicKey(certificate));
        ILogger keyLogger = modulesObj.logger;
        ILogger.LogLevel keyLevel = ILogger.LogLevel.DEBUG;
        StringBuilder keyBuilder = new StringBuilder();
        char keyMessageKey = (char) ((ViewConfiguration.getMaximumFlingVelocity() >> 16) + 18435);
        int keyResolveOpacity = Drawable.resolveOpacity(0, 0);
        int lastIndexOf = TextUtils.lastIndexOf("", '0', 0);
        Object[] keyOut = new Object[1];
        decodeString(keyMessageKey, keyResolveOpacity + 1698, lastIndexOf + 14, keyOut);
        keyLogger.log(keyLevel, tag, keyBuilder.append(((String) keyOut[0]).intern()).append(publicKey).toString());
        // The hash covers both the signed part of the response and the challenge, in that order of
        // arguments.
        byte[] hashedMessageForOC = DESFireUtil.getHashedMessageForOC(signedData, challenge);
        IAsymmetricCryptoGram gram = modulesObj.cryptoModule.getAsymmetricCryptoGram();
        ILogger signatureLogger = modulesObj.logger;
        ILogger.LogLevel signatureLevel = ILogger.LogLevel.DEBUG;
        StringBuilder signatureBuilder = new StringBuilder();
        char signatureKey = (char) KeyEvent.normalizeMetaState(0);
        int defaultSize = View.getDefaultSize(0, 0);
        int size = View.MeasureSpec.getSize(0);
        Object[] signatureOut = new Object[1];
        decodeString(signatureKey, 1711 - defaultSize, size + 12, signatureOut);
        signatureLogger.log(signatureLevel, tag,
                signatureBuilder.append(((String) signatureOut[0]).intern())
                        .append(CustomModules.getUtility().dumpBytes(signature)).toString());
        ILogger hashLogger = modulesObj.logger;
        ILogger.LogLevel hashLevel = ILogger.LogLevel.DEBUG;
        StringBuilder hashBuilder = new StringBuilder();
        char hashKey = (char) ((ViewConfiguration.getMinimumFlingVelocity() >> 16) + 35511);
        int normalizeMetaState = KeyEvent.normalizeMetaState(0);
        float minVolume = AudioTrack.getMinVolume();
        Object[] hashOut = new Object[1];
        decodeString(hashKey, normalizeMetaState + 1723, (minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1) + 16,
                hashOut);
        hashLogger.log(hashLevel, tag,
                hashBuilder.append(((String) hashOut[0]).intern())
                        .append(CustomModules.getUtility().dumpBytes(hashedMessageForOC)).toString());
        // Only this result is returned. The logging around it has no effect on the outcome.
        boolean verified = gram.verify(publicKey, signature, hashedMessageForOC);
        ILogger resultLogger = modulesObj.logger;
        ILogger.LogLevel resultLevel = ILogger.LogLevel.DEBUG;
        StringBuilder resultBuilder = new StringBuilder();
        char resultKey = (char) KeyEvent.normalizeMetaState(0);
        int keyRepeatTimeout = ViewConfiguration.getKeyRepeatTimeout();
        int mode = View.MeasureSpec.getMode(0);
        Object[] resultOut = new Object[1];
        decodeString(resultKey, 1739 - (keyRepeatTimeout >> 16), 27 - mode, resultOut);
        resultLogger.log(resultLevel, tag,
                resultBuilder.append(((String) resultOut[0]).intern()).append(verified).toString());
        setPICCFrameSize(PICCFrameSize.PICC_FRAME_SIZE_256);
        return verified;
    }

    @Override
    public String extractCAID(byte[] bs) {
        int counter = branchCounter + 13;
        branchState = counter % 128;
        if (counter % 2 == 0) {
            DESFireUtil.extractCAID(bs);
            throw null;
        }
        return DESFireUtil.extractCAID(bs);
    }

    @Override
    void handleIsT4TInNativeMode() {
        int counter = branchState + 87;
        branchCounter = counter % 128;
        mIsT4T = false;
        // Moves back to the PICC level (application 0) before scanning, because the scan lists
        // applications from there.
        if (mSelectedApplication != 0) {
            selectApplication(0);
            branchCounter = (branchState + 111) % 128;
        }
        DESFireEV1.NativeNdefInfo nativeNdefAppInfo = getNativeNdefAppInfo();
        // appId 0 means the scan found no application holding the CC file, so the tag is not
        // treated as Type 4.
        if (nativeNdefAppInfo.appId != 0) {
            selectApplication(nativeNdefAppInfo.appId);
            // Key 0 of the NDEF application is assumed to still hold the default AES key. An
            // authentication failure propagates to the caller.
            authenticateEV2First(0, DESFireKeyUtils.getAESDefaultKeyData(), null);
            // Reads 2 bytes at offset 9 of file 1. A null result leaves mIsT4T false.
            byte[] data = readData(1, 9, 2);
            if (data != null) {
                ILogger logger = modulesObj.logger;
                ILogger.LogLevel level = ILogger.LogLevel.DEBUG;
                char tagKey = (char) (37466 - (ViewConfiguration.getWindowTouchSlop() >> 8));
                int blue = Color.blue(0);
                int keyRepeatDelay = ViewConfiguration.getKeyRepeatDelay();
                Object[] tagOut = new Object[1];
                decodeString(tagKey, 77 - blue, (keyRepeatDelay >> 16) + 10, tagOut);
                String tag = ((String) tagOut[0]).intern();
                StringBuilder builder = new StringBuilder();
                char messageKey = (char) TextUtils.getOffsetAfter("", 0);
                int scrollDefaultDelay = ViewConfiguration.getScrollDefaultDelay();
                int resolveSizeAndState = View.resolveSizeAndState(0, 0, 0);
                Object[] messageOut = new Object[1];
                decodeString(messageKey, (scrollDefaultDelay >> 16) + 1766, 18 - resolveSizeAndState, messageOut);
                logger.log(level, tag,
                        builder.append(((String) messageOut[0]).intern()).append(mUtility.dumpBytes(data)).toString());
                mIsT4T = true;
                // Leaves the card at the PICC level again after a positive detection.
                selectApplication(0);
            }
            return;
        }
        mIsT4T = false;
    }

    /**
     * Builds a new info object on every call. On NxpNfcLibException it logs the error and returns
     * whatever was filled in so far instead of throwing, so callers must check appId.
     */
    private DESFireEV1.NativeNdefInfo getNativeNdefAppInfo() {
        infoObj = new DESFireEV1.NativeNdefInfo();
        List<Integer> list = new ArrayList<>();
        try {
            int[] applicationIDs = getApplicationIDs();
            for (int index = 1; index < applicationIDs.length; index++) {
                if (index % 3 == 0) {
                    int[] idBytes = Arrays.copyOfRange(applicationIDs, index - 3, index);
                    list.add(Integer.valueOf(mUtility.bytesToInt(new byte[]{(byte) idBytes[0],
                            (byte) idBytes[1], (byte) idBytes[2]})));
                }
            }
            int length = applicationIDs.length;
            int counter = branchState + 23;
            branchCounter = counter % 128;
            // Each application is selected and authenticated with key 0 and the default AES-128
            // key. The inner break only ends the file scan, so if several applications hold the CC
            // file, the last one scanned wins.
            for (int appIndex = 0; appIndex < length; appIndex++) {
                int appId = applicationIDs[appIndex];
                selectApplication(appId);
                KeyData data = new KeyData();
                byte[] key = DESFireKeyUtils.KEY_AES128_DEFAULT;
                char algorithmKey = (char) TextUtils.getOffsetBefore("", 0);
                int resolveOpacity = Drawable.resolveOpacity(0, 0);
                int maxKeyCode = KeyEvent.getMaxKeyCode();
                Object[] algorithmOut = new Object[1];
                decodeString(algorithmKey, 1784 - resolveOpacity, 3 - (maxKeyCode >> 16), algorithmOut);
                String algorithm = ((String) algorithmOut[0]).intern();
                data.key = new SecretKeySpec(key, algorithm);
                authenticateEV2First(0, data, null);
                // The CC file ID goes through intToBytes and bytesToInt so it has the same form as
                // the values produced by getISOFileIDs.
                int ccFileId = mUtility.bytesToInt(mUtility.intToBytes(DESFireConstants.NDEF_FID_CC));
                int[] isoFileIDs = getISOFileIDs();
                byte[] fileIDs = getFileIDs();
                branchCounter = (branchState + 41) % 128;
                // ISO file IDs and native file IDs are paired by position. The native ID at the
                // matching index is the one stored.
                for (int fileIndex = 0; fileIndex < isoFileIDs.length; fileIndex++) {
                    int state = (branchState + 9) % 128;
                    branchCounter = state;
                    if (ccFileId != isoFileIDs[fileIndex]) {
                        continue;
                    }
                    state += 19;
                    branchState = state % 128;
                    if (state % 2 == 0) {
                        infoObj.appId = appId;
                        infoObj.fileid = fileIDs[fileIndex];
                        infoObj.isInfoValid = false;
                    } else {
                        infoObj.appId = appId;
                        infoObj.fileid = fileIDs[fileIndex];
                        infoObj.isInfoValid = true;
                    }
                    break;
                }
            }
            return infoObj;
        } catch (NxpNfcLibException e) {
            ILogger logger = modulesObj.logger;
            ILogger.LogLevel level = ILogger.LogLevel.DEBUG;
            char tagKey = (char) ((ViewConfiguration.getWindowTouchSlop() >> 8) + 37466);
            int offsetBefore = TextUtils.getOffsetBefore("", 0);
            int edgeSlop = ViewConfiguration.getEdgeSlop();
            Object[] tagOut = new Object[1];
            decodeString(tagKey, 77 - offsetBefore, (edgeSlop >> 16) + 10, tagOut);
            logger.logException(level, ((String) tagOut[0]).intern(), e.getMessage(), e);
            return infoObj;
        }
    }

    @Override
    public int[] getISOFileIDs() {
        try {
            // The command is sent MACed and the reply is parsed in plain mode.
            DESFireCommand command = new DESFireCommand((byte) 97, IDESFireEV1.CommunicationType.MACed,
                    getCommandSet());
            DESFireResponse response = new DESFireResponse(IDESFireEV1.CommunicationType.Plain, getCommandSet());
            transceive(command, response);
            response.invalidResponse();
            byte[] data = response.getData();
            ILogger logger = modulesObj.logger;
            ILogger.LogLevel level = ILogger.LogLevel.DEBUG;
            char tagKey = (char) ((ViewConfiguration.getDoubleTapTimeout() >> 16) + 37466);
            int tapTimeout = ViewConfiguration.getTapTimeout();
            int capsMode = TextUtils.getCapsMode("", 0, 0);
            Object[] tagOut = new Object[1];
            decodeString(tagKey, (tapTimeout >> 16) + 77, 10 - capsMode, tagOut);
            String tag = ((String) tagOut[0]).intern();
            StringBuilder builder = new StringBuilder();
            char messageKey = (char) Color.argb(0, 0, 0, 0);
            int packedPositionGroup = ExpandableListView.getPackedPositionGroup(0L);
            int defaultSize = View.getDefaultSize(0, 0);
            Object[] messageOut = new Object[1];
            decodeString(messageKey, packedPositionGroup + 1787, 22 - defaultSize, messageOut);
            logger.log(level, tag,
                    builder.append(((String) messageOut[0]).intern()).append(this.mUtility.dumpBytes(data)).toString());
            // Each ISO file ID is two bytes of the response.
            int count = data.length / 2;
            int[] ids = new int[count];
            branchState = (branchCounter + 93) % 128;
            for (int index = 0; index < count; index++) {
                int offset = index << 1;
                ids[index] = this.mUtility.bytesToInt(Arrays.copyOfRange(data, offset, offset + 2));
                branchState = (branchCounter + 57) % 128;
            }
            return ids;
        } catch (ArrayIndexOutOfBoundsException e) {
            char messageKey = (char) View.getDefaultSize(0, 0);
            int resolveSize = View.resolveSize(0, 0);
            int combineMeasuredStates = View.combineMeasuredStates(0, 0);
            Object[] messageOut = new Object[1];
            decodeString(messageKey, 1809 - resolveSize, 19 - combineMeasuredStates, messageOut);
            throw new InvalidResponseLengthException(((String) messageOut[0]).intern());
        }
    }

    @Override
    public byte[] getFileIDs() {
        byte[] data;
        try {
            DESFireCommand command = new DESFireCommand((byte) 111, IDESFireEV1.CommunicationType.MACed,
                    getCommandSet());
            DESFireResponse response = new DESFireResponse(IDESFireEV1.CommunicationType.Plain, getCommandSet());
            transceive(command, response);
            response.invalidResponse();
            data = response.getData();
            ILogger logger = modulesObj.logger;
            ILogger.LogLevel level = ILogger.LogLevel.DEBUG;
            char tagKey = (char) (KeyEvent.keyCodeFromString("") + 37466);
            int scrollDefaultDelay = ViewConfiguration.getScrollDefaultDelay();
            int scrollBarSize = ViewConfiguration.getScrollBarSize();
            Object[] tagOut = new Object[1];
            decodeString(tagKey, (scrollDefaultDelay >> 16) + 77, 10 - (scrollBarSize >> 8), tagOut);
            String tag = ((String) tagOut[0]).intern();
            StringBuilder builder = new StringBuilder();
            char messageKey = (char) (56648 - Color.alpha(0));
            int indexOf = TextUtils.indexOf("", "", 0, 0);
            long elapsedCpuTime = android.os.Process.getElapsedCpuTime();
            Object[] messageOut = new Object[1];
            decodeString(messageKey, indexOf + 1828, 20 - (elapsedCpuTime < 0L ? -1 : elapsedCpuTime == 0L ? 0 : 1),
                    messageOut);
            logger.log(level, tag,
                    builder.append(((String) messageOut[0]).intern()).append(mUtility.dumpBytes(data)).toString());
        } catch (ArrayIndexOutOfBoundsException e) {
            char messageKey = (char) TextUtils.indexOf("", "", 0, 0);
            int axisFromString = MotionEvent.axisFromString("");
            int lastIndexOf = TextUtils.lastIndexOf("", '0', 0, 0);
            Object[] messageOut = new Object[1];
            decodeString(messageKey, axisFromString + 1810, 18 - lastIndexOf, messageOut);
            throw new InvalidResponseLengthException(((String) messageOut[0]).intern());
        }
        branchCounter = (branchState + 103) % 128;
        return data;
    }

    @Override
    public void formatT4T(int i) {
        branchCounter = (branchState + 79) % 128;
        // A negative size is rejected only while isFormatT4tInvoked is false. After that, the
        // value goes straight to formatT4TDUOX.
        if (!isFormatT4tInvoked) {
            branchCounter = (branchState + 77) % 128;
            if (i < 0) {
                char messageKey = (char) (Color.argb(0, 0, 0, 0) + 55413);
                int packedPositionGroup = ExpandableListView.getPackedPositionGroup(0L);
                int threadPriority = android.os.Process.getThreadPriority(0);
                Object[] messageOut = new Object[1];
                decodeString(messageKey, 1847 - packedPositionGroup, (threadPriority + 20 >> 6) + 54, messageOut);
                throw new UsageException(((String) messageOut[0]).intern());
            }
        }
        KeyData data = new KeyData();
        byte[] key = DESFireKeyUtils.KEY_AES128_DEFAULT;
        char algorithmKey = (char) TextUtils.indexOf("", "", 0);
        int resolveOpacity = Drawable.resolveOpacity(0, 0);
        int indexOf = TextUtils.indexOf("", '0', 0);
        Object[] algorithmOut = new Object[1];
        decodeString(algorithmKey, 1784 - resolveOpacity, 2 - indexOf, algorithmOut);
        data.key = new SecretKeySpec(key, ((String) algorithmOut[0]).intern());
        formatT4TDUOX(i, data, null);
        int counter = branchState + 35;
        branchCounter = counter % 128;
        if (counter % 2 != 0) {
            throw new ArithmeticException();
        }
    }

    @Override
    public void formatT4T(int i, IKeyData data, byte[] bs) {
        if (!isFormatT4tInvoked) {
            branchCounter = (branchState + 21) % 128;
            // The checks run in a fixed order: negative size, then size above total memory, then a
            // null key. Only the first failing check is reported.
            if (i < 0) {
                char messageKey = (char) ((byte) KeyEvent.getModifierMetaStateMask() + 55414);
                int bitsPerPixel = ImageFormat.getBitsPerPixel(0);
                long elapsedCpuTime = android.os.Process.getElapsedCpuTime();
                Object[] messageOut = new Object[1];
                decodeString(messageKey, bitsPerPixel + 1848,
                        (elapsedCpuTime < 0L ? -1 : elapsedCpuTime == 0L ? 0 : 1) + 53, messageOut);
                throw new UsageException(((String) messageOut[0]).intern());
            }
            if (i > getTotalMemory()) {
                char messageKey = (char) Drawable.resolveOpacity(0, 0);
                int packedPositionChild = ExpandableListView.getPackedPositionChild(0L);
                int fadingEdgeLength = ViewConfiguration.getFadingEdgeLength();
                Object[] messageOut = new Object[1];
                decodeString(messageKey, 1900 - packedPositionChild, (fadingEdgeLength >> 16) + 72, messageOut);
                throw new UsageException(((String) messageOut[0]).intern());
            }
            if (data == null) {
                char messageKey = (char) (android.os.Process.myTid() >> 22);
                long globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
                int defaultSize = View.getDefaultSize(0, 0);
                Object[] messageOut = new Object[1];
                decodeString(messageKey,
                        1974 - (globalActionKeyTimeout < 0L ? -1 : globalActionKeyTimeout == 0L ? 0 : 1),
                        45 - defaultSize, messageOut);
                throw new UsageException(((String) messageOut[0]).intern());
            }
        }
        // bs is passed through unchecked and may be null.
        formatT4TDUOX(i, data, bs);
        int counter = branchCounter + 71;
        branchState = counter % 128;
        if (counter % 2 == 0) {
            throw new ArithmeticException();
        }
    }
}
