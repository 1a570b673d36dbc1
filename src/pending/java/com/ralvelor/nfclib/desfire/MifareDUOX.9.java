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
import com.ralvelor.nfclib.CustomModules;
import com.ralvelor.nfclib.KeyType;
import com.ralvelor.nfclib.exceptions.InvalidResponseLengthException;
import com.ralvelor.nfclib.exceptions.UsageException;
import com.ralvelor.nfclib.interfaces.IKeyData;
import com.ralvelor.nfclib.interfaces.ILogger;

class MifareDUOX extends DESFireEV3 implements IMifareDUOX {

    // Counters stepped on most calls; several branches depend on their parity.
    private static int Base64;
    private static int apduExchange;

    /**
     * Packs key policy flags into two bytes. The first byte uses bits 4 to 7, for appMaintenance,
     * keySealInitialization, fullRightsDAMKeyNoneZero and appRoleManagement. The second byte uses
     * bit 0 for libraryAccess and bit 7 for multiAppCreation. appMaintenance and appRoleManagement
     * alone give bit 4 plus bit 7, 0x90, in the first byte.
     */
    @Override
    public byte[] getKeyPolicyBytes(boolean multiAppCreation,
            boolean libraryAccess, boolean appRoleManagement,
            boolean fullRightsDAMKeyNoneZero, boolean keySealInitialization,
            boolean appMaintenance) {
        byte b = 0;
        if (appMaintenance) {
            apduExchange = (Base64 + 7) % 128;
            apduExchange = (Base64 + 107) % 128;
            b |= 0b0001_0000;
        }
        if (keySealInitialization) {
            int counter = Base64 + 33;
            apduExchange = counter % 128;
            if (counter % 2 != 0) {
                b |= 0b0010_0000;
            } else {
                b = 0b0001_0010;
            }
        }
        if (fullRightsDAMKeyNoneZero) {
            b |= 0b0100_0000;
        }
        if (appRoleManagement) {
            apduExchange = (Base64 + 15) % 128;
            b |= 0b1000_0000;
        }
        // Only bits 0 and 7 of the second byte are ever set.
        byte b2 = 0;
        if (libraryAccess) {
            apduExchange = (Base64 + 19) % 128;
            b2 |= 0b0000_0001;
        }
        if (multiAppCreation) {
            b2 |= 0b1000_0000;
        }
        return new byte[]{b, b2};
    }

    /**
     * ISO-wrapped NDEF write. Returns to the master file if an application is selected, selects
     * the NDEF application by DF name, then selects the CC file. It reads the NDEF file ID from
     * the CC, selects that file and writes the message in chunks of at most 55 bytes.
     */
    @Override
    void handleWriteNDEFMessageInISOWrappedMode(final byte[] ndefMessage,
            IKeyData NDEFAppMasterKey, KeyType keyType) {
        char tagKey = (char) (37466 - TextUtils.getTrimmedLength(""));
        int pressedStateDuration = ViewConfiguration.getPressedStateDuration();
        int keyCodeFromString = KeyEvent.keyCodeFromString("");
        Object[] tagOut = new Object[1];
        decodeString(tagKey, 77 - (pressedStateDuration >> 16), 10 - keyCodeFromString, tagOut);
        String tag = ((String) tagOut[0]).intern();
        char startKey = (char) (65164 - KeyEvent.getDeadChar(0, 0));
        int packedPositionChild = ExpandableListView.getPackedPositionChild(0L);
        long uptimeMillis = SystemClock.uptimeMillis();
        Object[] startOut = new Object[1];
        decodeString(startKey, packedPositionChild + 2308,
                (uptimeMillis < 0L ? -1 : uptimeMillis == 0L ? 0 : 1) + 43, startOut);
        modulesObj.INotificationSideChannel.INotificationSideChannel(
                ILogger.LogLevel.cancel, tag, ((String) startOut[0]).intern());

        // Select the PICC
        if (mSelectedApplication != 0) {
            // Needed only when an application is selected, so the DF-name select below always
            // starts from the master file.
            isoSelectMasterFile();
        }

        /* This is specific to ISO mode as in the ISO mode we are
                selecting the application by DF-name.*/
        isoSelectFile(DESFireConstants.NDEF_APP_DFNAME, (byte) 4);

        //Select the CC File
        byte[] ccFileFID = mUtility.INotificationSideChannelStub(DESFireConstants.NDEF_FID_CC);

        isoSelectFileEFunderDF(ccFileFID);

        //Read the CC File
        final int READ_LEN = 0x02;
        final int OFFSET_CC_NDEFFILE_FID = 0x09;

        // Bytes 9 and 10 of the CC file hold the FID of the NDEF file. A null result means the CC
        // could not be read, and the method ends in the UsageException below without writing
        // anything.
        byte[] cc = isoReadBinary(OFFSET_CC_NDEFFILE_FID, READ_LEN);
        if (null != cc) {
            //Read NDEF File FID from CC File
            char ccTagKey = (char) (View.combineMeasuredStates(0, 0) + 37466);
            float minVolume = AudioTrack.getMinVolume();
            int scrollBarFadeDuration = ViewConfiguration.getScrollBarFadeDuration();
            Object[] ccTagOut = new Object[1];
            decodeString(ccTagKey, (minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1) + 77,
                    (scrollBarFadeDuration >> 16) + 10, ccTagOut);
            String ccTag = ((String) ccTagOut[0]).intern();
            char ccMessageKey = (char) (ImageFormat.getBitsPerPixel(0) + 23223);
            int maxKeyCode = KeyEvent.getMaxKeyCode();
            long packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0);
            Object[] ccMessageOut = new Object[1];
            decodeString(ccMessageKey, 2351 - (maxKeyCode >> 16),
                    (packedPositionForChild < 0L ? -1 : packedPositionForChild == 0L ? 0 : 1) + 24, ccMessageOut);
            modulesObj.INotificationSideChannel.INotificationSideChannel(
                    ILogger.LogLevel.cancel, ccTag,
                    new StringBuilder().append(((String) ccMessageOut[0]).intern())
                            .append(mUtility.cancel(cc)).toString());

            // The two CC bytes read above are used directly as the file ID of the NDEF file that
            // receives the message.
            isoSelectFileEFunderDF(mUtility.INotificationSideChannelStub(cc));

            //Now write the NDEF message to the NDEF file
            int totalNDEFSize = ndefMessage.length;
            // Messages of up to 55 bytes, including an empty one, go out in a single update at
            // offset 0.
            if (totalNDEFSize <= 55) {
                isoUpdateBinary(null, 0, ndefMessage);
            } else {

                int offset = 0;
                int nDEFsize;
                int round = 0;

                final int MAX_BYTES = 55;

                // This buffer is reused for every full chunk. Each copy fills all 55 bytes, so no
                // bytes from an earlier round are sent again.
                byte[] tmpArr = new byte[MAX_BYTES];

                Base64 = (apduExchange + 51) % 128;
                // Each pass writes one full 55-byte chunk at offset round * 55. The condition is
                // strictly greater, so the final chunk always holds 1 to 55 bytes and is never
                // empty. For 130 bytes, chunks go to offsets 0 and 55, then 20 bytes go to 110.
                // For exactly 110 bytes, one pass writes offset 0 and the remaining 55 go to
                // offset 55.
                while (totalNDEFSize > MAX_BYTES) {
                    Base64 = (apduExchange + 43) % 128;
                    nDEFsize = MAX_BYTES;
                    offset = round * MAX_BYTES;

                    totalNDEFSize = totalNDEFSize - MAX_BYTES;
                    //Data to write
                    System.arraycopy(ndefMessage, offset, tmpArr, 0, nDEFsize);

                    isoUpdateBinary(null, offset, tmpArr);

                    round++;
                }
                //Write remaining Bytes
                offset = round * MAX_BYTES;
                nDEFsize = totalNDEFSize;
                byte[] rmBytes = new byte[nDEFsize];

                System.arraycopy(ndefMessage, offset, rmBytes, 0, nDEFsize);

                isoUpdateBinary(null, offset, rmBytes);
                Base64 = (apduExchange + 55) % 128;
            }
            float scrollFriction = ViewConfiguration.getScrollFriction();
            char endTagKey = (char) (37467 - (scrollFriction > 0.0F ? 1 : scrollFriction == 0.0F ? 0 : -1));
            int alpha = Color.alpha(0);
            int indexOf = TextUtils.indexOf("", "", 0, 0);
            Object[] endTagOut = new Object[1];
            decodeString(endTagKey, alpha + 77, indexOf + 10, endTagOut);
            String endTag = ((String) endTagOut[0]).intern();
            char endMessageKey = (char) Color.argb(0, 0, 0, 0);
            int resolveSizeAndState = View.resolveSizeAndState(0, 0, 0);
            int maximumDrawingCacheSize = ViewConfiguration.getMaximumDrawingCacheSize();
            Object[] endMessageOut = new Object[1];
            decodeString(endMessageKey, resolveSizeAndState + 2410, (maximumDrawingCacheSize >> 24) + 46,
                    endMessageOut);
            modulesObj.INotificationSideChannel.INotificationSideChannel(
                    ILogger.LogLevel.cancel, endTag, ((String) endMessageOut[0]).intern());
        } else {
            char errorKey = (char) (59389 - (ViewConfiguration.getKeyRepeatDelay() >> 16));
            float pointLength = PointF.length(0.0F, 0.0F);
            int axisFromString = MotionEvent.axisFromString("");
            Object[] errorOut = new Object[1];
            decodeString(errorKey, (pointLength > 0.0F ? 1 : pointLength == 0.0F ? 0 : -1) + 2374,
                    axisFromString + 37, errorOut);
            // Reached only when the CC read returned null.
            throw new UsageException(((String) errorOut[0]).intern());
        }
    }

    /**
     * Validates the inputs, logs every parameter, then sends command 72 with the root key header
     * and the signature parameters using the given communication type. The PICC frame size is
     * switched to 256 before the exchange.
     */
    @Override
    public void manageCARootKey(final int rootKeyNo, IMifareDUOX.CurveID curveid,
            final byte[] issuanceProxy, byte keyVersion, byte proxyKeyNo,
            boolean timestampEnabled, byte timestampKeyNo,
            final byte[] rootKeyEncData, final byte[] rootSignature,
            final byte[] proofSignature, IDESFireEV1.CommunicationType commsType) {
        ParameterValidator.validateKeyNumberForMifareDUOX(rootKeyNo);
        ParameterValidator.validateNotNull(issuanceProxy);
        char proxyNameKey = (char) (TextUtils.indexOf("", '0') + 58793);
        int jumpTapTimeout = ViewConfiguration.getJumpTapTimeout();
        int deadChar = KeyEvent.getDeadChar(0, 0);
        Object[] proxyNameOut = new Object[1];
        decodeString(proxyNameKey, 2456 - (jumpTapTimeout >> 16), 12 - deadChar, proxyNameOut);
        // issuanceProxy is checked against length 2, and rootKeyEncData below against length 3.
        // Both go into the header unchanged.
        ParameterValidator.validateParameterLength(((String) proxyNameOut[0]).intern(), issuanceProxy.length, 2);
        ParameterValidator.validateNotNull(rootKeyEncData);
        char encDataNameKey = (char) View.MeasureSpec.getSize(0);
        long packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0);
        int packedPositionChild = ExpandableListView.getPackedPositionChild(0L);
        Object[] encDataNameOut = new Object[1];
        decodeString(encDataNameKey,
                2467 - (packedPositionForChild < 0L ? -1 : packedPositionForChild == 0L ? 0 : 1),
                10 - packedPositionChild, encDataNameOut);
        ParameterValidator.validateParameterLength(((String) encDataNameOut[0]).intern(), rootKeyEncData.length, 3);
        // rootSignature goes through the public key validator. Both parameter branches below start
        // from its bytes.
        ParameterValidator.validatePublicKey(rootSignature);

        // Log the parameters
        char tagKey = (char) (37466 - Color.alpha(0));
        int axisFromString = MotionEvent.axisFromString("");
        int size = View.MeasureSpec.getSize(0);
        Object[] tagOut = new Object[1];
        decodeString(tagKey, axisFromString + 78, 10 - size, tagOut);
        String tag = ((String) tagOut[0]).intern();
        StringBuilder logMessage = new StringBuilder();

        char keyNoLabelKey = (char) (ViewConfiguration.getScrollDefaultDelay() >> 16);
        int axisFromStringForKeyNo = MotionEvent.axisFromString("");
        float minVolume = AudioTrack.getMinVolume();
        Object[] keyNoLabelOut = new Object[1];
        decodeString(keyNoLabelKey, 2478 - axisFromStringForKeyNo,
                (minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1) + 37, keyNoLabelOut);
        logMessage.append(((String) keyNoLabelOut[0]).intern()).append(rootKeyNo);

        long uptimeMillis = SystemClock.uptimeMillis();
        char curveLabelKey = (char) (59727 - (uptimeMillis < 0L ? -1 : uptimeMillis == 0L ? 0 : 1));
        int absoluteGravity = Gravity.getAbsoluteGravity(0, 0);
        int trimmedLength = TextUtils.getTrimmedLength("");
        Object[] curveLabelOut = new Object[1];
        decodeString(curveLabelKey, 2516 - absoluteGravity, 11 - trimmedLength, curveLabelOut);
        logMessage.append(((String) curveLabelOut[0]).intern()).append(curveid.mValue);

        float complexToFraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
        char proxyLabelKey = (char) (complexToFraction > 0.0F ? 1 : complexToFraction == 0.0F ? 0 : -1);
        int resolveOpacity = Drawable.resolveOpacity(0, 0);
        int scrollDefaultDelay = ViewConfiguration.getScrollDefaultDelay();
        Object[] proxyLabelOut = new Object[1];
        decodeString(proxyLabelKey, resolveOpacity + 2527, 16 - (scrollDefaultDelay >> 16), proxyLabelOut);
        logMessage.append(((String) proxyLabelOut[0]).intern())
                .append(CustomModules.cancel().onTransact(issuanceProxy));

        long elapsedCpuTime = android.os.Process.getElapsedCpuTime();
        char versionLabelKey = (char) (38439 - (elapsedCpuTime < 0L ? -1 : elapsedCpuTime == 0L ? 0 : 1));
        int offsetAfter = TextUtils.getOffsetAfter("", 0);
        int myTid = android.os.Process.myTid();
        Object[] versionLabelOut = new Object[1];
        decodeString(versionLabelKey, 2543 - offsetAfter, 15 - (myTid >> 22), versionLabelOut);
        logMessage.append(((String) versionLabelOut[0]).intern()).append(keyVersion);

        long packedPositionForProxyKeyNo = ExpandableListView.getPackedPositionForChild(0, 0);
        char proxyKeyNoLabelKey = (char) (103
                - (packedPositionForProxyKeyNo < 0L ? -1 : packedPositionForProxyKeyNo == 0L ? 0 : 1));
        int indexOfInRange = TextUtils.indexOf("", '0', 0, 0);
        int indexOfFromStart = TextUtils.indexOf("", '0', 0);
        Object[] proxyKeyNoLabelOut = new Object[1];
        decodeString(proxyKeyNoLabelKey, indexOfInRange + 2559, indexOfFromStart + 15, proxyKeyNoLabelOut);
        logMessage.append(((String) proxyKeyNoLabelOut[0]).intern()).append(proxyKeyNo);

        char timestampLabelKey = (char) ((ViewConfiguration.getLongPressTimeout() >> 16) + 36092);
        int axisFromStringForTimestamp = MotionEvent.axisFromString("");
        long packedPositionForTimestamp = ExpandableListView.getPackedPositionForChild(0, 0);
        Object[] timestampLabelOut = new Object[1];
        decodeString(timestampLabelKey, axisFromStringForTimestamp + 2573,
                (packedPositionForTimestamp < 0L ? -1 : packedPositionForTimestamp == 0L ? 0 : 1) + 13,
                timestampLabelOut);
        logMessage.append(((String) timestampLabelOut[0]).intern()).append(timestampKeyNo);

        char encDataLabelKey = (char) (ViewConfiguration.getDoubleTapTimeout() >> 16);
        long globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
        int combineMeasuredStates = View.combineMeasuredStates(0, 0);
        Object[] encDataLabelOut = new Object[1];
        decodeString(encDataLabelKey,
                (globalActionKeyTimeout < 0L ? -1 : globalActionKeyTimeout == 0L ? 0 : 1) + 2583,
                15 - combineMeasuredStates, encDataLabelOut);
        logMessage.append(((String) encDataLabelOut[0]).intern())
                .append(CustomModules.cancel().onTransact(rootKeyEncData));

        char signatureLabelKey = (char) (TextUtils.lastIndexOf("", '0', 0) + 1);
        int indexOfForSignature = TextUtils.indexOf("", '0', 0);
        int scrollDefaultDelayForSignature = ViewConfiguration.getScrollDefaultDelay();
        Object[] signatureLabelOut = new Object[1];
        decodeString(signatureLabelKey, 2598 - indexOfForSignature,
                (scrollDefaultDelayForSignature >> 16) + 13, signatureLabelOut);
        logMessage.append(((String) signatureLabelOut[0]).intern())
                .append(CustomModules.cancel().onTransact(rootSignature));

        char commsTypeLabelKey = (char) Color.argb(0, 0, 0, 0);
        float minVolumeForCommsType = AudioTrack.getMinVolume();
        float complexToFloat = TypedValue.complexToFloat(0);
        Object[] commsTypeLabelOut = new Object[1];
        decodeString(commsTypeLabelKey,
                2143 - (minVolumeForCommsType > 0.0F ? 1 : minVolumeForCommsType == 0.0F ? 0 : -1),
                (complexToFloat > 0.0F ? 1 : complexToFloat == 0.0F ? 0 : -1) + 20, commsTypeLabelOut);
        logMessage.append(((String) commsTypeLabelOut[0]).intern()).append(commsType.name());

        modulesObj.INotificationSideChannel.INotificationSideChannel(
                ILogger.LogLevel.cancel, tag, logMessage.toString());

        if (timestampEnabled) {
            int counter = Base64 + 33;
            apduExchange = counter % 128;
            timestampKeyNo = (byte) (counter % 2 == 0 ? timestampKeyNo | 0x39 : timestampKeyNo | 0x80);
        }

        // rootKeyNo is truncated to one byte here. Its range is only enforced by the validator at
        // the top of the method.
        byte[] curveInfo = {(byte) rootKeyNo, curveid.mValue};

        // Header layout is rootKeyNo, curve id, issuanceProxy, keyVersion, proxyKeyNo,
        // timestampKeyNo, then rootKeyEncData. With the 2-byte and 3-byte lengths checked above,
        // that is 10 bytes.
        byte[] commandHdr = CustomModules.cancel().INotificationSideChannel(new byte[][]{curveInfo, issuanceProxy});
        commandHdr = CustomModules.cancel().appendByte(commandHdr, keyVersion);
        commandHdr = CustomModules.cancel().appendByte(commandHdr, proxyKeyNo);
        commandHdr = CustomModules.cancel().appendByte(commandHdr, timestampKeyNo);

        commandHdr = CustomModules.cancel().INotificationSideChannel(new byte[][]{commandHdr, rootKeyEncData});

        // The parameters always start with rootSignature followed by a proof-length byte. A null
        // or empty proofSignature both give length 0 and no proof bytes. A 64-byte proof gives
        // rootSignature, 0x40, then the 64 proof bytes.
        byte[] cmdParameters = null;
        if (null != proofSignature) {
            int counter = apduExchange + 109;
            Base64 = counter % 128;
            if (counter % 2 != 0) {
                throw null;
            }

            if (proofSignature.length > 0) {
                char proofTagKey = (char) (TextUtils.getTrimmedLength("") + 37466);
                int proofKeyCodeFromString = KeyEvent.keyCodeFromString("");
                int proofTid = android.os.Process.myTid();
                Object[] proofTagOut = new Object[1];
                decodeString(proofTagKey, proofKeyCodeFromString + 77, (proofTid >> 22) + 10, proofTagOut);
                String proofTag = ((String) proofTagOut[0]).intern();
                char proofLabelKey = (char) (62222 - Drawable.resolveOpacity(0, 0));
                int green = Color.green(0);
                int proofSize = View.MeasureSpec.getSize(0);
                Object[] proofLabelOut = new Object[1];
                decodeString(proofLabelKey, green + 2612, proofSize + 37, proofLabelOut);
                modulesObj.INotificationSideChannel.INotificationSideChannel(
                        ILogger.LogLevel.cancel, proofTag,
                        new StringBuilder().append(((String) proofLabelOut[0]).intern())
                                .append(CustomModules.cancel().onTransact(proofSignature)).toString());
                // The length is cast to a byte, so a proof longer than 255 bytes wraps, and the
                // length byte no longer matches the bytes that follow.
                cmdParameters = CustomModules.cancel().appendByte(rootSignature,
                        (byte) proofSignature.length);
                cmdParameters = CustomModules.cancel().INotificationSideChannel(
                        new byte[][]{cmdParameters, proofSignature});
            } else {
                cmdParameters = CustomModules.cancel().appendByte(rootSignature, (byte) 0);
            }
        } else {
            cmdParameters = CustomModules.cancel().appendByte(rootSignature, (byte) 0);
        }

        // commandHdr and cmdParameters are passed as separate arguments, so the split between
        // header and parameters is kept for the chosen commsType.
        DESFireCommand command = new DESFireCommand(
                (byte) 72, commandHdr,
                cmdParameters, commsType, getCommandSet());
        DESFireResponse response = new DESFireResponse(commsType, getCommandSet());

        // This command requires PICC_FRAME_SIZE_256 apduCommandSize and
        // apduResponseSize

        setPICCFrameSize(PICCFrameSize.PICC_FRAME_SIZE_256);
        transceive(command, response);

        response.invalidResponse();
    }

    /**
     * Packs access conditions into two bytes. In the first byte, bits 0 to 7 are multiAppCreation,
     * libraryAccess, appRoleManagement, NDEFITMAppRoleAutomaticActivation, keySealInitialization,
     * appMaintenance, SAIapplicationManagement and proofSIgBitsFirst2Bytes. In the second byte,
     * bits 0 to 5 are antiSkim, mifareDuoX, secureDataManagement, keySealOperation,
     * relayAttackPrevention and NDEFAppRoleDedicatedFile.
     */
    @Override
    public byte[] getAccessConditionsBytes(boolean multiAppCreation,
            boolean libraryAccess, boolean appRoleManagement,
            boolean NDEFITMAppRoleAutomaticActivation,
            boolean keySealInitialization, boolean appMaintenance,
            boolean SAIapplicationManagement,
            boolean proofSIgBitsFirst2Bytes, boolean antiSkim,
            boolean mifareDuoX, boolean secureDataManagement,
            boolean keySealOperation, boolean relayAttackPrevention,
            boolean NDEFAppRoleDedicatedFile) {

        int rotationValue = apduExchange + 71;
        Base64 = rotationValue % 128;
        byte b = (byte) (rotationValue % 2 != 0 || multiAppCreation ? 0X01 : 0X00);

        if (libraryAccess)
            b |= 0X02;
        if (appRoleManagement)
            b |= 0X04;
        if (NDEFITMAppRoleAutomaticActivation) {
            Base64 = (apduExchange + 85) % 128;
            b |= 0X08;
        }
        if (keySealInitialization) {
            int counter = Base64 + 57;
            apduExchange = counter % 128;
            if (counter % 2 == 0) {
                b |= 0X01 << 3;
                b |= 0X01 << 4;
                b |= 0X01 << 5;
            } else {
                b |= 0X01 << 4;
            }
        }
        if (appMaintenance)
            b |= 0X01 << 5;
        if (SAIapplicationManagement) {
            b |= 0X01 << 6;
            Base64 = (apduExchange + 83) % 128;
        }
        if (proofSIgBitsFirst2Bytes) {
            // 0x80 makes the Java byte negative. It is only returned as a raw bit pattern and
            // never used in arithmetic.
            b |= 0x80;
        }

        byte b2 = 0x00;
        if (antiSkim) {
            apduExchange = (Base64 + 27) % 128;
            b2 |= 0X01;
        }
        if (mifareDuoX) {
            b2 |= 0x1 << 1;
            int counter = apduExchange + 101;
            Base64 = counter % 128;
            if (counter % 2 != 0) {
                int p = 3 / 5;
            }
        }
        if (secureDataManagement) {
            b2 |= 0X1 << 2;
        }
        if (keySealOperation) {
            int counter = apduExchange + 63;
            Base64 = counter % 128;
            if (counter % 2 != 0) {
                b2 |= 0X01 << 2;
                b2 |= 0X01 << 3;
                b2 |= 0X01 << 5;
            } else {
                b2 |= 0X01 << 3;
            }
        }
        if (relayAttackPrevention) {
            apduExchange = (Base64 + 117) % 128;
            b2 |= 0X01 << 4;
        }
        if (NDEFAppRoleDedicatedFile) {
            // 0x10 << 1 is 0x20, bit 5. With relayAttackPrevention also set, the second byte holds
            // 0x30.
            b2 |= 0X10 << 1;
        }
        return new byte[]{b, b2};
    }

    /**
     * The file number is adjusted for SAI before validation, but the validator checks the original
     * fileNo. The settings prefix is a single byte holding the adjusted number.
     */
    @Override
    public void createFile(final int fileNo,
            MifareDUOXFile.DUOXFileSettings fileSettings) {
        Base64 = (apduExchange + 121) % 128;

        final int maxIdx = 1;
        try {
            // Update the file number if SAI is set
            final int newfileNo = DESFireUtil.updateKeyNumOrFileNumIfSAIEnabled(
                    mSelectedApplication, iSAI, fileNo);

            ParameterValidator.validateNotNull(fileSettings);
            ParameterValidator.validateFileNumber(fileNo);

            byte fileSetting[] = new byte[maxIdx];
            fileSetting[0] = (byte) newfileNo;

            createFileIntern(fileSetting, fileSettings);
        } catch (ArrayIndexOutOfBoundsException e) {
            char messageKey = (char) (ViewConfiguration.getDoubleTapTimeout() >> 16);
            int combineMeasuredStates = View.combineMeasuredStates(0, 0);
            int minimumFlingVelocity = ViewConfiguration.getMinimumFlingVelocity();
            Object[] messageOut = new Object[1];
            decodeString(messageKey, combineMeasuredStates + 2649, 39 - (minimumFlingVelocity >> 16), messageOut);
            throw new InvalidResponseLengthException(((String) messageOut[0]).intern());
        }
        int counter = apduExchange + 113;
        Base64 = counter % 128;
        if (counter % 2 != 0)
            throw new ArithmeticException();
    }

    /**
     * Reads the raw settings of fileNo and leaves all decoding to
     * MifareDUOXFileSettingsHelper.parse.
     */
    @Override
    public MifareDUOXFile.DUOXFileSettings getFileSettingsForMifareDUOX(
            final int fileNo) {
        Base64 = (apduExchange + 107) % 128;
        byte[] rawSettings = getRawFileSettings(fileNo);

        MifareDUOXFile.DUOXFileSettings fileSettings = MifareDUOXFileSettingsHelper.parse(rawSettings);
        int counter = Base64 + 61;
        apduExchange = counter % 128;
        if (counter % 2 == 0)
            throw new ArithmeticException();
        return fileSettings;
    }

    /**
     * Same as the other createFile, but the prefix also carries the ISO file ID. fileSettings.type
     * passes two ISO-FID validators before any bytes are built.
     */
    @Override
    public void createFile(final int fileNo, final byte isoFID[],
            MifareDUOXFile.DUOXFileSettings fileSettings) {
        Base64 = (apduExchange + 15) % 128;
        try {

            // Update the file number if SAI is set
            final int newfileNo = DESFireUtil.updateKeyNumOrFileNumIfSAIEnabled(
                    mSelectedApplication, iSAI, fileNo);

            ParameterValidator.validateNotNull(fileSettings);

            ParameterValidator.validateFileNumber(fileNo);

            ParameterValidator.validateValueFileCreationWithISOFID(fileSettings.type);

            ParameterValidator.validateTMACFileCreationWithISOFID(fileSettings.type);

            // Only the first two bytes of isoFID are used. A shorter array throws
            // ArrayIndexOutOfBoundsException, which the catch below turns into
            // InvalidResponseLengthException. A null isoFID raises NullPointerException, which
            // that catch does not handle.
            byte fileSetting[] = {(byte) newfileNo, isoFID[0], isoFID[1]};

            createFileIntern(fileSetting, fileSettings);
        } catch (ArrayIndexOutOfBoundsException e) {
            char messageKey = (char) (-1 - TextUtils.lastIndexOf("", '0', 0));
            int maxKeyCode = KeyEvent.getMaxKeyCode();
            char mirror = AndroidCharacter.getMirror('0');
            Object[] messageOut = new Object[1];
            decodeString(messageKey, (maxKeyCode >> 16) + 2649, mirror - 9, messageOut);
            throw new InvalidResponseLengthException(((String) messageOut[0]).intern());
        }
        Base64 = (apduExchange + 101) % 128;
    }
}
