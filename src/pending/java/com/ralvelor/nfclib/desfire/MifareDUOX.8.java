package com.ralvelor.nfclib.desfire;

import android.graphics.Color;
import android.graphics.PointF;
import android.media.AudioTrack;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;
import com.ralvelor.nfclib.CustomModules;
import com.ralvelor.nfclib.KeyType;
import com.ralvelor.nfclib.defaultimpl.KeyData;
import com.ralvelor.nfclib.exceptions.InvalidResponseLengthException;
import com.ralvelor.nfclib.exceptions.UsageException;
import com.ralvelor.nfclib.interfaces.IKeyData;
import com.ralvelor.nfclib.interfaces.ILogger;

import javax.crypto.spec.SecretKeySpec;

/**
 * MIFARE DUOX variant of DESFire EV3. It adds key export (command byte 71) and key pair management
 * (command byte 70) on top of the inherited DESFire commands.
 */
class MifareDUOX extends DESFireEV3 implements IMifareDUOX {
    // Counters advanced on each call; their parity guards rarely taken paths.
    private static int stateIndex;
    private static int prevStateIndex;

    // Sets up the NDEF Type 4 Tag application with its capability container and NDEF file.
    private void formatT4TDUOX(int ndefFileSize, IKeyData piccMasterKey, byte[] ndefAppKey) {
        // Any ArrayIndexOutOfBoundsException raised while formatting is turned into an
        // InvalidResponseLengthException in the catch below. A card reply shorter than expected
        // therefore reaches the caller as a length error.
        try {
            ILogger logger = modulesObj.logger;
            ILogger.LogLevel level = ILogger.LogLevel.DEBUG;
            char tagSeed = (char) (37466 - (ViewConfiguration.getWindowTouchSlop() >> 8));
            int packedPositionGroup = ExpandableListView.getPackedPositionGroup(0L);
            int jumpTapTimeout = ViewConfiguration.getJumpTapTimeout();
            Object[] tagOut = new Object[1];
            decodeString(tagSeed, 77 - packedPositionGroup, 10 - (jumpTapTimeout >> 16), tagOut);
            String tag = ((String) tagOut[0]).intern();
            StringBuilder builder = new StringBuilder();
            float minVolume = AudioTrack.getMinVolume();
            char messageSeed = (char) (48824 - (minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1));
            int myPid = android.os.Process.myPid();
            int indexOf = TextUtils.indexOf("", '0', 0);
            Object[] messageOut = new Object[1];
            decodeString(messageSeed, 2018 - (myPid >> 22), indexOf + 39, messageOut);
            logger.log(level, tag,
                    builder.append(((String) messageOut[0]).intern()).append(ndefFileSize).toString());
            // A card already formatted as Type 4 Tag is left untouched. The method only logs and
            // returns, so calling it twice does not create a second NDEF application.
            if (isT4T()) {
                prevStateIndex = (stateIndex + 121) % 128;
                logger = modulesObj.logger;
                char skipTagSeed = (char) (TextUtils.indexOf("", '0') + 37467);
                int absoluteGravity = Gravity.getAbsoluteGravity(0, 0);
                float maxVolume = AudioTrack.getMaxVolume();
                Object[] skipTagOut = new Object[1];
                decodeString(skipTagSeed, 77 - absoluteGravity,
                        (maxVolume > 0.0F ? 1 : maxVolume == 0.0F ? 0 : -1) + 9, skipTagOut);
                String skipTag = ((String) skipTagOut[0]).intern();
                char skipMessageSeed = (char) (18164 - Color.blue(0));
                int pressedStateDuration = ViewConfiguration.getPressedStateDuration();
                int emptyIndex = TextUtils.indexOf("", "");
                Object[] skipMessageOut = new Object[1];
                decodeString(skipMessageSeed, (pressedStateDuration >> 16) + 2056, emptyIndex + 31, skipMessageOut);
                logger.log(level, skipTag, ((String) skipMessageOut[0]).intern());
                int counter = stateIndex + 39;
                prevStateIndex = counter % 128;
                if (counter % 2 == 0) {
                    throw new ArithmeticException();
                }
                return;
            }
            // The NDEF application is created at PICC level. The PICC (application 0) is selected
            // and authenticated with key 0 using the given master key first.
            selectApplication(0);
            authenticateEV2First(0, piccMasterKey, null);
            // An oversized request is rejected before any application or file exists, so the card
            // is left unchanged on this error.
            if (ndefFileSize > getTotalMemory()) {
                char sizeErrorSeed = (char) (android.os.Process.myTid() >> 22);
                float complexToFraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
                float length = PointF.length(0.0F, 0.0F);
                Object[] sizeErrorOut = new Object[1];
                decodeString(sizeErrorSeed, (complexToFraction > 0.0F ? 1 : complexToFraction == 0.0F ? 0 : -1) + 1901,
                        72 - (length > 0.0F ? 1 : length == 0.0F ? 0 : -1), sizeErrorOut);
                String sizeError = ((String) sizeErrorOut[0]).intern();
                throw new UsageException(sizeError);
            }
            // The application ID is sent as 3 bytes (intToBytes with length 3).
            int appId = getUniqueAppIdForNdefAppUse().intValue();
            // The application requires authentication for directory and file management and
            // carries an ISO file identifier. The identifier is needed because the application is
            // also given the NDEF ISO FID and DF name for Type 4 Tag selection. The application
            // holds two AES-128 keys.
            EV3ApplicationKeySettings.Builder settingsBuilder = new EV3ApplicationKeySettings.Builder();
            settingsBuilder.setAuthenticationRequiredForDirectoryConfigurationData_2(true);
            settingsBuilder.setAuthenticationRequiredForFileManagement_2(true);
            settingsBuilder.setIsoFileIdentifierPresent_2(true);
            settingsBuilder.setMaxNumberOfApplicationKeys_2(2);
            settingsBuilder.setKeyTypeOfApplicationKeys_2(KeyType.AES128);
            EV3ApplicationKeySettings settings = settingsBuilder.build_2();
            createApplication(mUtility.intToBytes(appId, 3), (EV1ApplicationKeySettings) settings,
                    mUtility.toFileIdBytes(DESFireConstants.NDEF_APP_FID),
                    DESFireConstants.NDEF_APP_DFNAME);
            // A new application's keys start as the AES default key, so key 0 is first
            // authenticated with the default.
            selectApplication(appId);
            authenticateEV2First(0, DESFireKeyUtils.getAESDefaultKeyData(), null);
            // With an application key, key 0 is replaced by ndefAppKey. The session is then
            // re-established with that new key, because later file operations run under it, not
            // under the default key.
            if (ndefAppKey != null) {
                changeKey(0, KeyType.AES128, DESFireKeyUtils.KEY_AES128_DEFAULT, ndefAppKey, (byte) 0);
                KeyData appKeyData = new KeyData();
                long elapsedCpuTime = android.os.Process.getElapsedCpuTime();
                char algorithmSeed = (char) (1 - (elapsedCpuTime < 0L ? -1 : elapsedCpuTime == 0L ? 0 : 1));
                float length = PointF.length(0.0F, 0.0F);
                int jumpTapDelay = ViewConfiguration.getJumpTapTimeout();
                Object[] algorithmOut = new Object[1];
                decodeString(algorithmSeed, (length > 0.0F ? 1 : length == 0.0F ? 0 : -1) + 1784,
                        (jumpTapDelay >> 16) + 3, algorithmOut);
                String algorithm = ((String) algorithmOut[0]).intern();
                appKeyData.key = new SecretKeySpec(ndefAppKey, algorithm);
                authenticateEV2First(0, appKeyData, null);
                // Capability container file number 1, 15 bytes long. The fourth access value is 0
                // (key 0) rather than 14 (free access), so that right is bound to the new
                // application key.
                createFile(1, mUtility.toFileIdBytes(DESFireConstants.NDEF_FID_CC),
                        new MifareDUOXFile.StdDataFileSettingsDUOX(IDESFireEV1.CommunicationType.Plain,
                        (byte) 14, (byte) 14, (byte) 14, (byte) 0, 15));
                // The session is re-opened with the application key before the container is
                // written.
                authenticateEV2First(0, appKeyData, null);
            } else {
                // Without an application key, all four access values are 14 (free access) on the
                // capability container.
                createFile(1, mUtility.toFileIdBytes(DESFireConstants.NDEF_FID_CC),
                        new MifareDUOXFile.StdDataFileSettingsDUOX(IDESFireEV1.CommunicationType.Plain,
                        (byte) 14, (byte) 14, (byte) 14, (byte) 14, 15));
            }
            if (ndefFileSize < 0) {
                int counter = prevStateIndex + 67;
                stateIndex = counter % 128;
                if (counter % 2 == 0) {
                    ndefFileSize = getFreeMemory();
                } else {
                    getFreeMemory();
                    throw new ArithmeticException();
                }
            }
            // The capability container follows the NFC Forum Type 4 Tag layout. It holds the
            // length 0x000F (15), mapping version 0x20, MLe 0x003B (59) and MLc 0x0034 (52). These
            // are followed by an NDEF file control TLV (tag 04, length 06) with the data file ID,
            // the maximum NDEF size and read/write access 00. The size bytes are written in
            // reverse order from intToBytes to give the container's high-byte-first form. Only two
            // bytes are kept, so the size must fit in 0..65535. Example: 1024 gives 04 00 in the
            // container.
            byte[] sizeBytes = mUtility.intToBytes(ndefFileSize, 2);
            // Capability container pointing at the NDEF file and its maximum size
            writeDataHelper(1, 0,
                    new byte[]{0, 15, 32, 0, 59, 0, 52, 4, 6, DESFireConstants.NDEF_FID_DATA[0],
                    DESFireConstants.NDEF_FID_DATA[1], sizeBytes[1], sizeBytes[0], 0, 0});
            // The data file (number 2) mirrors the container's access rule: all free without a
            // key, the fourth value tied to key 0 with one. The container is written before this
            // file exists, since it only refers to the file ID.
            if (ndefAppKey == null) {
                createFile(2, mUtility.toFileIdBytes(DESFireConstants.NDEF_FID_DATA),
                        new MifareDUOXFile.StdDataFileSettingsDUOX(IDESFireEV1.CommunicationType.Plain,
                        (byte) 14, (byte) 14, (byte) 14, (byte) 14, ndefFileSize));
            } else {
                createFile(2, mUtility.toFileIdBytes(DESFireConstants.NDEF_FID_DATA),
                        new MifareDUOXFile.StdDataFileSettingsDUOX(IDESFireEV1.CommunicationType.Plain,
                        (byte) 14, (byte) 14, (byte) 14, (byte) 0, ndefFileSize));
                prevStateIndex = (stateIndex + 9) % 128;
            }
            // Empty NDEF message
            writeDataHelper(2, 0, new byte[]{0, 3, -48, 0, 0});
            // The PICC level is reselected, and mIsT4T is set only after every create and write
            // above has completed. A failure part way leaves the flag false.
            selectApplication(0);
            mIsT4T = true;
            logger = modulesObj.logger;
            char doneTagSeed = (char) (37465 - (byte) KeyEvent.getModifierMetaStateMask());
            int keyRepeatDelay = ViewConfiguration.getKeyRepeatDelay();
            int offsetAfter = TextUtils.getOffsetAfter("", 0);
            Object[] doneTagOut = new Object[1];
            decodeString(doneTagSeed, 77 - (keyRepeatDelay >> 16), offsetAfter + 10, doneTagOut);
            String doneTag = ((String) doneTagOut[0]).intern();
            float complexToFraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
            char doneMessageSeed = (char) (complexToFraction > 0.0F ? 1 : complexToFraction == 0.0F ? 0 : -1);
            int emptyIndex = TextUtils.indexOf("", "");
            int lastIndexOf = TextUtils.lastIndexOf("", '0', 0, 0);
            Object[] doneMessageOut = new Object[1];
            decodeString(doneMessageSeed, emptyIndex + 2087, 24 - lastIndexOf, doneMessageOut);
            logger.log(level, doneTag, ((String) doneMessageOut[0]).intern());
        } catch (ArrayIndexOutOfBoundsException e) {
            char errorSeed = (char) View.MeasureSpec.makeMeasureSpec(0, 0);
            float complexToFraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
            int myPid = android.os.Process.myPid();
            Object[] errorOut = new Object[1];
            decodeString(errorSeed, (complexToFraction > 0.0F ? 1 : complexToFraction == 0.0F ? 0 : -1) + 1809,
                    19 - (myPid >> 22), errorOut);
            String error = ((String) errorOut[0]).intern();
            throw new InvalidResponseLengthException(error);
        }
    }

    @Override
    public byte[] exportKey(int keyNumber, IDESFireEV1.CommunicationType type) {
        ParameterValidator.validateKeyNumberForMifareDUOX(keyNumber);
        ILogger logger = modulesObj.logger;
        ILogger.LogLevel level = ILogger.LogLevel.DEBUG;
        char tagSeed = (char) ((byte) KeyEvent.getModifierMetaStateMask() + 37467);
        int keyRepeatTimeout = ViewConfiguration.getKeyRepeatTimeout();
        int windowTouchSlop = ViewConfiguration.getWindowTouchSlop();
        Object[] tagOut = new Object[1];
        decodeString(tagSeed, (keyRepeatTimeout >> 16) + 77, 10 - (windowTouchSlop >> 8), tagOut);
        String tag = ((String) tagOut[0]).intern();
        StringBuilder builder = new StringBuilder();
        float minVolume = AudioTrack.getMinVolume();
        char firstSeed = (char) ((minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1) + 31744);
        int resolveSizeAndState = View.resolveSizeAndState(0, 0, 0);
        int tapTimeout = ViewConfiguration.getTapTimeout();
        Object[] firstOut = new Object[1];
        decodeString(firstSeed, resolveSizeAndState + 2112, (tapTimeout >> 16) + 31, firstOut);
        builder.append(((String) firstOut[0]).intern()).append(keyNumber);
        char secondSeed = (char) (ViewConfiguration.getDoubleTapTimeout() >> 16);
        int scrollDefaultDelay = ViewConfiguration.getScrollDefaultDelay();
        int defaultSize = View.getDefaultSize(0, 0);
        Object[] secondOut = new Object[1];
        decodeString(secondSeed, 2143 - (scrollDefaultDelay >> 16), 20 - defaultSize, secondOut);
        logger.log(level, tag,
                builder.append(((String) secondOut[0]).intern()).append(type.name()).toString());
        // Command data is a fixed first byte 1 followed by the key number as one byte.
        byte[] commandData = {1, (byte) keyNumber};
        DESFireCommand command = new DESFireCommand((byte) 71, commandData, type, getCommandSet());
        DESFireResponse response = new DESFireResponse(type, getCommandSet());
        // Data is taken from the response only after the exchange and the response check have run.
        transceive(command, response);
        response.invalidResponse();
        byte[] data = response.getData();
        stateIndex = (prevStateIndex + 87) % 128;
        return data;
    }

    @Override
    public byte[] generateKeyPair(int keyNumber, IMifareDUOX.CurveID curveId, byte[] options, byte optionByte,
            byte[] extraData, IDESFireEV1.CommunicationType type) {
        stateIndex = (prevStateIndex + 73) % 128;
        byte[] result = manageKeyPair(keyNumber, 0, curveId, options, optionByte, extraData, null, type);
        int counter = prevStateIndex + 17;
        stateIndex = counter % 128;
        if (counter % 2 != 0) {
            throw null;
        }
        return result;
    }

    @Override
    public void importPrivateKey(int keyNumber, IMifareDUOX.CurveID curveId, byte[] options, byte optionByte,
            byte[] extraData, byte[] privateKey, IDESFireEV1.CommunicationType type) {
        stateIndex = (prevStateIndex + 21) % 128;
        manageKeyPair(keyNumber, 1, curveId, options, optionByte, extraData, privateKey, type);
        stateIndex = (prevStateIndex + 81) % 128;
    }

    @Override
    public void updateMetaDataForKeyPair(int keyNumber, IMifareDUOX.CurveID curveId, byte[] options, byte optionByte,
            byte[] extraData, IDESFireEV1.CommunicationType type) {
        stateIndex = (prevStateIndex + 87) % 128;
        manageKeyPair(keyNumber, 2, curveId, options, optionByte, extraData, null, type);
        int counter = stateIndex + 29;
        prevStateIndex = counter % 128;
        if (counter % 2 == 0) {
            throw null;
        }
    }

    /**
     * Shared body for command byte 70. The operation value (0, 1 or 2) is sent as the second data
     * byte. All parameter checks run before anything is logged or sent, so invalid input never
     * reaches the card.
     */
    private byte[] manageKeyPair(int keyNumber, int operation, IMifareDUOX.CurveID curveId, byte[] options,
            byte optionByte, byte[] extraData, byte[] privateKey, IDESFireEV1.CommunicationType type) {
        ParameterValidator.validateKeyNumberForMifareDUOX(keyNumber);
        ParameterValidator.validateNotNull(options);
        long currentThreadTimeMillis = SystemClock.currentThreadTimeMillis();
        char nameSeed = (char) ((currentThreadTimeMillis < -1L ? -1 : currentThreadTimeMillis == -1L ? 0 : 1) - 1);
        int indexOf = TextUtils.indexOf("", "", 0);
        int green = Color.green(0);
        Object[] nameOut = new Object[1];
        decodeString(nameSeed, indexOf + 2163, green + 9, nameOut);
        // The options array is checked against a length of 2 before it is copied into the command
        // header.
        ParameterValidator.validateParameterLength(((String) nameOut[0]).intern(), options.length, 2);
        ParameterValidator.validateNotNull(extraData);
        ILogger logger = modulesObj.logger;
        ILogger.LogLevel level = ILogger.LogLevel.DEBUG;
        char tagSeed = (char) (37466 - TextUtils.indexOf("", ""));
        int deadChar = KeyEvent.getDeadChar(0, 0);
        int keyRepeatTimeout = ViewConfiguration.getKeyRepeatTimeout();
        Object[] tagOut = new Object[1];
        decodeString(tagSeed, deadChar + 77, 10 - (keyRepeatTimeout >> 16), tagOut);
        String tag = ((String) tagOut[0]).intern();
        StringBuilder builder = new StringBuilder();
        char firstSeed = (char) (52088 - TextUtils.getCapsMode("", 0, 0));
        int myPid = android.os.Process.myPid();
        int greenOffset = Color.green(0);
        Object[] firstOut = new Object[1];
        decodeString(firstSeed, (myPid >> 22) + 2172, 35 - greenOffset, firstOut);
        builder.append(((String) firstOut[0]).intern()).append(keyNumber);
        char secondSeed = (char) (KeyEvent.getMaxKeyCode() >> 16);
        int pressedStateDuration = ViewConfiguration.getPressedStateDuration();
        byte metaStateMask = (byte) KeyEvent.getModifierMetaStateMask();
        Object[] secondOut = new Object[1];
        decodeString(secondSeed, 2207 - (pressedStateDuration >> 16), metaStateMask + 11, secondOut);
        builder.append(((String) secondOut[0]).intern()).append(operation);
        char thirdSeed = (char) KeyEvent.keyCodeFromString("");
        int minimumFlingVelocity = ViewConfiguration.getMinimumFlingVelocity();
        int size = View.MeasureSpec.getSize(0);
        Object[] thirdOut = new Object[1];
        decodeString(thirdSeed, (minimumFlingVelocity >> 16) + 2217, size + 11, thirdOut);
        builder.append(((String) thirdOut[0]).intern()).append(curveId.mValue);
        char fourthSeed = (char) (View.MeasureSpec.makeMeasureSpec(0, 0) + 15748);
        int repeatTimeout = ViewConfiguration.getKeyRepeatTimeout();
        int capsMode = TextUtils.getCapsMode("", 0, 0);
        Object[] fourthOut = new Object[1];
        decodeString(fourthSeed, (repeatTimeout >> 16) + 2228, capsMode + 13, fourthOut);
        builder.append(((String) fourthOut[0]).intern())
                .append(CustomModules.getUtility().toHexString(options));
        char fifthSeed = (char) (ViewConfiguration.getMaximumDrawingCacheSize() >> 24);
        int jumpTapTimeout = ViewConfiguration.getJumpTapTimeout();
        int tapTimeout = ViewConfiguration.getTapTimeout();
        Object[] fifthOut = new Object[1];
        decodeString(fifthSeed, 2241 - (jumpTapTimeout >> 16), 15 - (tapTimeout >> 16), fifthOut);
        builder.append(((String) fifthOut[0]).intern()).append(optionByte);
        char sixthSeed = (char) (ViewConfiguration.getJumpTapTimeout() >> 16);
        float length = PointF.length(0.0F, 0.0F);
        long globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
        Object[] sixthOut = new Object[1];
        decodeString(sixthSeed, 2256 - (length > 0.0F ? 1 : length == 0.0F ? 0 : -1),
                (globalActionKeyTimeout < 0L ? -1 : globalActionKeyTimeout == 0L ? 0 : 1) + 11, sixthOut);
        builder.append(((String) sixthOut[0]).intern())
                .append(CustomModules.getUtility().toHexString(extraData));
        float complexToFloat = TypedValue.complexToFloat(0);
        char seventhSeed = (char) (complexToFloat > 0.0F ? 1 : complexToFloat == 0.0F ? 0 : -1);
        long threadTimeMillis = SystemClock.currentThreadTimeMillis();
        long elapsedCpuTime = android.os.Process.getElapsedCpuTime();
        Object[] seventhOut = new Object[1];
        decodeString(seventhSeed, 2144 - (threadTimeMillis < -1L ? -1 : threadTimeMillis == -1L ? 0 : 1),
                21 - (elapsedCpuTime < 0L ? -1 : elapsedCpuTime == 0L ? 0 : 1), seventhOut);
        logger.log(level, tag,
                builder.append(((String) seventhOut[0]).intern()).append(type.name()).toString());
        byte curveValue = curveId.mValue;
        byte[][] dataParts = new byte[2][];
        // Command data is the key number, operation and curve value, then options, then
        // optionByte, then extraData. Example: key 1, operation 0, curve value 3, options {0x10,
        // 0x20}, option byte 5 and an empty extraData give the 6 bytes 01 00 03 10 20 05.
        byte[][] headerParts = {{(byte) keyNumber, (byte) operation, curveValue}, options};
        byte[] header = CustomModules.getUtility().concat(headerParts);
        dataParts[0] = CustomModules.getUtility().appendByte(header, optionByte);
        dataParts[1] = extraData;
        byte[] commandData = CustomModules.getUtility().concat(dataParts);
        DESFireCommand command;
        // For an import, the private key is checked against 32 bytes and handed to the command
        // separately from commandData. It is never part of the header that is hex-logged above.
        if (operation == 1) {
            ParameterValidator.validateNotNull(privateKey);
            char keyNameSeed = (char) (ExpandableListView.getPackedPositionType(0L) + 51625);
            int charIndex = TextUtils.indexOf("", '0');
            int lastIndexOf = TextUtils.lastIndexOf("", '0', 0);
            Object[] keyNameOut = new Object[1];
            decodeString(keyNameSeed, charIndex + 2269, lastIndexOf + 11, keyNameOut);
            ParameterValidator.validateParameterLength(((String) keyNameOut[0]).intern(), privateKey.length, 32);
            logger = modulesObj.logger;
            char keyTagSeed = (char) (-16739750 - Color.rgb(0, 0, 0));
            int resolvedSize = View.resolveSizeAndState(0, 0, 0);
            int greenValue = Color.green(0);
            Object[] keyTagOut = new Object[1];
            decodeString(keyTagSeed, 77 - resolvedSize, greenValue + 10, keyTagOut);
            String keyTag = ((String) keyTagOut[0]).intern();
            StringBuilder keyMessage = new StringBuilder();
            long elapsedRealtime = SystemClock.elapsedRealtime();
            char keyMessageSeed = (char) ((elapsedRealtime < 0L ? -1 : elapsedRealtime == 0L ? 0 : 1) + 3970);
            long zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout();
            int alpha = Color.alpha(0);
            Object[] keyMessageOut = new Object[1];
            decodeString(keyMessageSeed, 2279 - (zoomControlsTimeout < 0L ? -1 : zoomControlsTimeout == 0L ? 0 : 1),
                    29 - alpha, keyMessageOut);
            // The private key itself is never written to the log
            logger.log(level, keyTag,
                    keyMessage.append(((String) keyMessageOut[0]).intern()).append("***").toString());
            // Only the import form of the command takes the private key as its own argument.
            command = new DESFireCommand((byte) 70, commandData, privateKey, type, getCommandSet());
        } else {
            command = new DESFireCommand((byte) 70, commandData, type, getCommandSet());
        }
        DESFireResponse response = new DESFireResponse(type, getCommandSet());
        transceive(command, response);
        response.invalidResponse();
        byte[] data = response.getData();
        // The card's response data is returned as is. Parsing it is left to the caller.
        prevStateIndex = (stateIndex + 15) % 128;
        return data;
    }
}
