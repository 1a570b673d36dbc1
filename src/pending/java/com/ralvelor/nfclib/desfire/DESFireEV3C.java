package com.ralvelor.nfclib.desfire;

import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.drawable.Drawable;
import android.media.AudioTrack;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import com.support.state.ApduExchangeState;
import com.ralvelor.nfclib.CardType;
import com.ralvelor.nfclib.CustomModules;
import com.ralvelor.nfclib.KeyType;
import com.ralvelor.nfclib.cloud.TrustIdCloudClient;
import com.ralvelor.nfclib.exceptions.InvalidResponseLengthException;
import com.ralvelor.nfclib.exceptions.PICCException;
import com.ralvelor.nfclib.icode.IICodeBase;
import com.ralvelor.nfclib.interfaces.ILogger;

/**
 * Card object for the DESFire EV3C variant. It reuses DESFireEV3 behaviour and overrides the
 * delivery type, key settings, file creation and the MIFARE Classic state query.
 */
class DESFireEV3C extends DESFireEV3 implements IDESFireEV3C {
    private static int decoderCounterBase;
    private static int decoderCounter = 1;
    private static int primaryCounter;
    private static int secondaryCounter = 1;
    private static char[] encodedChars;
    private static int staticInitSeed;
    private static long decodeKey;
    private static final String TAG;
    private static int staticInitCounter;

    static {
        staticInitCounter = 1;
        // initEncodedChars must run before any decodeString call, because decodeString indexes
        // encodedChars and TAG below is built from it.
        initEncodedChars();
        // The platform call results feed the key, offset and length of the decoded text, so
        // changing any of these expressions changes the resulting string.
        float minVolume = AudioTrack.getMinVolume();
        char c = (char) (10111 - (minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1));
        long elapsedCpuTime = android.os.Process.getElapsedCpuTime();
        long currentThreadTimeMillis = SystemClock.currentThreadTimeMillis();
        Object[] objArr = new Object[1];
        decodeString(c, 39 - (elapsedCpuTime < 0L ? -1 : elapsedCpuTime == 0L ? 0 : 1),
                (currentThreadTimeMillis < -1L ? -1 : currentThreadTimeMillis == -1L ? 0 : 1) + 10, objArr);
        TAG = ((String) objArr[0]).intern();
        staticInitCounter = (staticInitSeed + 91) % 128;
    }

    // Decodes an obfuscated string from encodedChars into out[0].
    private static void decodeString(char key, int offset, int length, Object[] out) {
        // Reads length chars starting at offset. offset + length must not exceed
        // encodedChars.length, or an ArrayIndexOutOfBoundsException escapes. A length of zero
        // yields an empty string.
        ApduExchangeState state = new ApduExchangeState();
        long[] decoded = new long[length];
        state.index = 0;
        // The first pass keeps full long results. The second pass narrows each one to a char,
        // keeping only the low 16 bits.
        while (state.index < length) {
            decoderCounter = (decoderCounterBase + 29) % 128;
            int index = state.index;
            decoded[index] = MFPCard.decodeChar(TrustIdCloudClient.charCode(encodedChars[offset + index]), index,
                    decodeKey, key);
            // The loop ends only through advance changing state.index.
            IICodeBase.CardDetails.advance(state, state);
        }
        char[] chars = new char[length];
        state.index = 0;
        while (state.index < length) {
            chars[state.index] = (char) (int) decoded[state.index];
            IICodeBase.CardDetails.advance(state, state);
            decoderCounter = (decoderCounterBase + 59) % 128;
        }
        out[0] = new String(chars);
    }

    DESFireEV3C(CustomModules customModules) {
        super(customModules);
        // Set after super so getType() reports DESFireEV3C, which getDeliveryType requires.
        this.mType = CardType.DESFireEV3C;
    }

    @Override
    public String getDeliveryType() {
        // Any other card type yields null rather than an exception.
        if (getType() == CardType.DESFireEV3C) {
            int totalMemory = getTotalMemory();
            int hasSuffix;
            // Version byte 3 equal to 2 is the only case that adds a suffix. Otherwise suffix
            // stays an empty string.
            if (getVersion()[3] == 2) {
                primaryCounter = (secondaryCounter + 23) % 128;
                hasSuffix = 1;
            } else {
                hasSuffix = 0;
            }
            String suffix = "";
            // Only totals of 2560, 5120 or 8192 go through String.format. Any other total returns
            // a fixed decoded text unchanged.
            if (totalMemory != 2560) {
                if (totalMemory != 5120) {
                    if (totalMemory != 8192) {
                        char c = (char) (-1 - TextUtils.lastIndexOf("", '0', 0, 0));
                        int resolveSize = View.resolveSize(0, 0);
                        long globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
                        Object[] objArr = new Object[1];
                        decodeString(c, resolveSize + 31,
                                8 - (globalActionKeyTimeout < 0L ? -1 : globalActionKeyTimeout == 0L ? 0 : 1), objArr);
                        return ((String) objArr[0]).intern();
                    }
                    char c = (char) ((ViewConfiguration.getPressedStateDuration() >> 16) + 62675);
                    int normalizeMetaState = KeyEvent.normalizeMetaState(0);
                    int scrollDefaultDelay = ViewConfiguration.getScrollDefaultDelay();
                    Object[] objArr = new Object[1];
                    decodeString(c, normalizeMetaState + 21, (scrollDefaultDelay >> 16) + 10, objArr);
                    String format = ((String) objArr[0]).intern();
                    if (hasSuffix != 0) {
                        long packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0);
                        char c1 = (char) ((packedPositionForChild < 0L ? -1 : packedPositionForChild == 0L ? 0 : 1) + 1);
                        long uptimeMillis = SystemClock.uptimeMillis();
                        int length = -TextUtils.lastIndexOf("", '0');
                        Object[] objArr1 = new Object[1];
                        decodeString(c1, (uptimeMillis < 0L ? -1 : uptimeMillis == 0L ? 0 : 1) + 9, length, objArr1);
                        suffix = ((String) objArr1[0]).intern();
                    }
                    // The same format is used with or without a suffix. Without one, an empty
                    // string is substituted.
                    String result = String.format(format, suffix);
                    secondaryCounter = (primaryCounter + 61) % 128;
                    return result;
                }
                char c = (char) TextUtils.indexOf("", "");
                int mode = View.MeasureSpec.getMode(0);
                int red = Color.red(0);
                Object[] objArr = new Object[1];
                decodeString(c, 11 - mode, 10 - red, objArr);
                String format = ((String) objArr[0]).intern();
                if (hasSuffix != 0) {
                    char c1 = (char) Color.blue(0);
                    int gidForName = android.os.Process.getGidForName("");
                    int offsetAfter = TextUtils.getOffsetAfter("", 0);
                    Object[] objArr1 = new Object[1];
                    decodeString(c1, gidForName + 11, offsetAfter + 1, objArr1);
                    suffix = ((String) objArr1[0]).intern();
                }
                return String.format(format, suffix);
            }
            char c = (char) View.MeasureSpec.getSize(0);
            int fadingEdgeLength = ViewConfiguration.getFadingEdgeLength();
            int indexOf = TextUtils.indexOf("", "", 0);
            Object[] objArr = new Object[1];
            decodeString(c, fadingEdgeLength >> 16, indexOf + 10, objArr);
            String format = ((String) objArr[0]).intern();
            if (hasSuffix != 0) {
                char c1 = (char) ExpandableListView.getPackedPositionType(0L);
                int maximumFlingVelocity = ViewConfiguration.getMaximumFlingVelocity();
                int deadChar = KeyEvent.getDeadChar(0, 0);
                Object[] objArr1 = new Object[1];
                decodeString(c1, (maximumFlingVelocity >> 16) + 10, deadChar + 1, objArr1);
                suffix = ((String) objArr1[0]).intern();
                secondaryCounter = (primaryCounter + 49) % 128;
            }
            String result = String.format(format, suffix);
            primaryCounter = (secondaryCounter + 15) % 128;
            return result;
        }
        return null;
    }

    @Override
    public void ev2ChangeKey(int keySetNumber, int keyNumber, KeyType keyType, byte[] newKey, byte[] oldKey,
            byte keyVersion) {
        // Both paths pass every argument unchanged to the DESFireEV3 implementation.
        int i = secondaryCounter + 107;
        primaryCounter = i % 128;
        if (i % 2 != 0) {
            super.ev2ChangeKey(keySetNumber, keyNumber, keyType, newKey, oldKey, keyVersion);
            throw new ArithmeticException();
        }
        super.ev2ChangeKey(keySetNumber, keyNumber, keyType, newKey, oldKey, keyVersion);
        int i1 = secondaryCounter + 79;
        primaryCounter = i1 % 128;
        if (i1 % 2 != 0) {
            throw null;
        }
    }

    @Override
    public EV1KeySettings getKeySettings() {
        EV3PICCKeySettings eV3PICCKeySettings;
        try {
            // Command and response take the communication mode for the same command byte, so the
            // protection applied on send matches what is expected on receive.
            DESFireCommand dESFireCommand = new DESFireCommand((byte) 69, getCommandCommunicationMode((byte) 69),
                    getCommandSet());
            DESFireResponse dESFireResponse = new DESFireResponse(getCommandCommunicationMode((byte) 69),
                    getCommandSet());
            transceive(dESFireCommand, dESFireResponse);
            DESFireUtil.invalidResponse(dESFireResponse);
            byte[] data = dESFireResponse.getData();
            ILogger logger = this.modulesObj.logger;
            ILogger.LogLevel level = ILogger.LogLevel.DEBUG;
            long packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0);
            char c = (char) ((packedPositionForGroup < 0L ? -1 : packedPositionForGroup == 0L ? 0 : 1) + 10111);
            int resolveOpacity = Drawable.resolveOpacity(0, 0);
            int maximumDrawingCacheSize = ViewConfiguration.getMaximumDrawingCacheSize();
            Object[] objArr = new Object[1];
            decodeString(c, resolveOpacity + 38, (maximumDrawingCacheSize >> 24) + 11, objArr);
            String tag = ((String) objArr[0]).intern();
            StringBuilder builder = new StringBuilder();
            char c1 = (char) (ImageFormat.getBitsPerPixel(0) + 1);
            int maximumDrawingCacheSize1 = ViewConfiguration.getMaximumDrawingCacheSize();
            int indexOf = TextUtils.indexOf("", "", 0);
            Object[] objArr1 = new Object[1];
            decodeString(c1, 49 - (maximumDrawingCacheSize1 >> 24), indexOf + 22, objArr1);
            logger.log(level, tag,
                    builder.append(((String) objArr1[0]).intern()).append(mUtility.dumpBytes(data)).toString());
            // With an application selected, the whole response is parsed as application key
            // settings. With none selected (0), only the first byte is used, as PICC-level
            // settings.
            if (this.mSelectedApplication != 0) {
                return EV3CApplicationKeySettings.createEV3CApplicationKeySettings(data);
            }
            eV3PICCKeySettings = new EV3PICCKeySettings(data[0]);
        } catch (ArrayIndexOutOfBoundsException unused) {
            // A response too short for either parser surfaces as ArrayIndexOutOfBoundsException
            // and is reported as InvalidResponseLengthException.
            char c = (char) (ViewConfiguration.getLongPressTimeout() >> 16);
            int jumpTapTimeout = ViewConfiguration.getJumpTapTimeout();
            int rgb = Color.rgb(0, 0, 0);
            Object[] objArr = new Object[1];
            decodeString(c, (jumpTapTimeout >> 16) + 71, -16777197 - rgb, objArr);
            throw new InvalidResponseLengthException(((String) objArr[0]).intern());
        }
        secondaryCounter = (primaryCounter + 11) % 128;
        return eV3PICCKeySettings;
    }

    @Override
    public EV3CMFCState getMifareClassicCardState() {
        // 16 bytes, matching the AES128 key type passed below. The same buffer serves as both old
        // and new key.
        byte[] bArr = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
        ILogger logger = this.modulesObj.logger;
        ILogger.LogLevel level = ILogger.LogLevel.DEBUG;
        char c = (char) (-16767105 - Color.rgb(0, 0, 0));
        int green = Color.green(0);
        float complexToFloat = TypedValue.complexToFloat(0);
        Object[] objArr = new Object[1];
        decodeString(c, green + 38, (complexToFloat > 0.0F ? 1 : complexToFloat == 0.0F ? 0 : -1) + 11, objArr);
        String tag = ((String) objArr[0]).intern();
        StringBuilder builder = new StringBuilder();
        char c1 = (char) (-1 - TextUtils.indexOf("", '0', 0, 0));
        int gidForName = android.os.Process.getGidForName("");
        int resolveOpacity = Drawable.resolveOpacity(0, 0);
        Object[] objArr1 = new Object[1];
        decodeString(c1, gidForName + 91, resolveOpacity + 33, objArr1);
        // The 49 appended here is the key number used in changeKey below, so keep the two in step.
        StringBuilder builder1 = builder.append(((String) objArr1[0]).intern()).append(49);
        char c2 = (char) ((ViewConfiguration.getScrollBarSize() >> 8) + 6442);
        int mode = View.MeasureSpec.getMode(0);
        int myTid = android.os.Process.myTid();
        Object[] objArr2 = new Object[1];
        decodeString(c2, 123 - mode, (myTid >> 22) + 17, objArr2);
        logger.log(level, tag,
                builder1.append(((String) objArr2[0]).intern()).append(mUtility.dumpBytes(bArr)).toString());
        try {
            // If the call succeeds, the method ends at the final return with Unlocked. Only
            // PICCException is interpreted; any other exception propagates to the caller.
            changeKey(49, KeyType.AES128, bArr, bArr, (byte) 0);
        } catch (PICCException e2) {
            ILogger logger1 = this.modulesObj.logger;
            ILogger.LogLevel level1 = ILogger.LogLevel.DEBUG;
            char c3 = (char) (10111 - TextUtils.indexOf("", "", 0, 0));
            int packedPositionType = ExpandableListView.getPackedPositionType(0L);
            int myTid1 = android.os.Process.myTid();
            Object[] objArr3 = new Object[1];
            decodeString(c3, packedPositionType + 38, (myTid1 >> 22) + 11, objArr3);
            String tag1 = ((String) objArr3[0]).intern();
            StringBuilder builder2 = new StringBuilder();
            char c4 = (char) (25989 - Color.argb(0, 0, 0, 0));
            int makeMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, 0);
            int maximumDrawingCacheSize = ViewConfiguration.getMaximumDrawingCacheSize();
            Object[] objArr4 = new Object[1];
            decodeString(c4, 140 - makeMeasureSpec, (maximumDrawingCacheSize >> 24) + 33, objArr4);
            logger1.log(level1, tag1,
                    builder2.append(((String) objArr4[0]).intern()).append(e2.getMessage()).toString());
            String message = e2.getMessage();
            char c5 = (char) (57614 - TextUtils.lastIndexOf("", '0', 0, 0));
            long uptimeMillis = SystemClock.uptimeMillis();
            int doubleTapTimeout = ViewConfiguration.getDoubleTapTimeout();
            Object[] objArr5 = new Object[1];
            decodeString(c5, 174 - (uptimeMillis < 0L ? -1 : uptimeMillis == 0L ? 0 : 1),
                    (doubleTapTimeout >> 16) + 11, objArr5);
            // The result depends only on the message prefix. A match means Killed, and any other
            // PICCException means Unlocked.
            if (message.startsWith(((String) objArr5[0]).intern())) {
                EV3CMFCState eV3CMFCState = EV3CMFCState.Killed;
                int i = secondaryCounter + 13;
                primaryCounter = i % 128;
                if (i % 2 != 0) {
                    throw null;
                }
                return eV3CMFCState;
            }
            EV3CMFCState eV3CMFCState = EV3CMFCState.Unlocked;
            int i = primaryCounter + 51;
            secondaryCounter = i % 128;
            if (i % 2 == 0) {
                throw new ArithmeticException();
            }
            return eV3CMFCState;
        }
        return EV3CMFCState.Unlocked;
    }

    @Override
    public void createFile(int fileNumber, DESFireEV3CFile.EV3CFileSettings fileSettings) {
        int i = primaryCounter + 113;
        secondaryCounter = i % 128;
        int i1 = i % 2;
        try {
            if (i1 == 0) {
                // All checks run before any card I/O: selected application first, then non-null
                // settings, then the file number.
                DESFireUtil.checkIfApplicationSelected(this.mSelectedApplication);
                ParameterValidator.validateNotNull(fileSettings);
                ParameterValidator.validateFileNumber(fileNumber);
                // The file number may be rewritten when SAI is enabled for the selected
                // application, and is then cast to a single byte.
                createFileIntern(new byte[]{(byte) DESFireUtil.updateKeyNumOrFileNumIfSAIEnabled(
                        this.mSelectedApplication, this.iSAI, fileNumber)}, fileSettings);
            } else {
                DESFireUtil.checkIfApplicationSelected(this.mSelectedApplication);
                ParameterValidator.validateNotNull(fileSettings);
                ParameterValidator.validateFileNumber(fileNumber);
                createFileIntern(new byte[]{(byte) DESFireUtil.updateKeyNumOrFileNumIfSAIEnabled(
                        this.mSelectedApplication, this.iSAI, fileNumber)}, fileSettings);
            }
        } catch (ArrayIndexOutOfBoundsException unused) {
            // Index errors raised while building or exchanging the command are reported as
            // InvalidResponseLengthException.
            char c = (char) (ViewConfiguration.getMaximumFlingVelocity() >> 16);
            long elapsedCpuTime = android.os.Process.getElapsedCpuTime();
            int offsetBefore = TextUtils.getOffsetBefore("", 0);
            Object[] objArr = new Object[1];
            decodeString(c, 185 - (elapsedCpuTime < 0L ? -1 : elapsedCpuTime == 0L ? 0 : 1), 39 - offsetBefore,
                    objArr);
            throw new InvalidResponseLengthException(((String) objArr[0]).intern());
        }
        int i2 = primaryCounter + 35;
        secondaryCounter = i2 % 128;
        if (i2 % 2 == 0) {
            throw null;
        }
    }

    @Override
    public void createFile(int fileNumber, byte[] isoFileId, DESFireEV3CFile.EV3CFileSettings fileSettings) {
        secondaryCounter = (primaryCounter + 117) % 128;
        try {
            DESFireUtil.checkIfApplicationSelected(this.mSelectedApplication);
            // The ISO file ID is validated before its first two bytes are read into the payload
            // below.
            ParameterValidator.validateISOFileID(isoFileId);
            ParameterValidator.validateNotNull(fileSettings);
            ParameterValidator.validateFileNumber(fileNumber);
            // These file type checks apply only to creation with an ISO file ID and run before any
            // command is built.
            ParameterValidator.validateValueFileCreationWithISOFID(fileSettings.type);
            ParameterValidator.validateTMACFileCreationWithISOFID(fileSettings.type);
            // Payload layout is the file number byte, then isoFileId[0] and isoFileId[1]. Any
            // further ID bytes are ignored.
            createFileIntern(new byte[]{(byte) DESFireUtil.updateKeyNumOrFileNumIfSAIEnabled(
                    this.mSelectedApplication, this.iSAI, fileNumber), isoFileId[0], isoFileId[1]}, fileSettings);
        } catch (ArrayIndexOutOfBoundsException unused) {
            char c = (char) View.resolveSizeAndState(0, 0, 0);
            int blue = Color.blue(0);
            long elapsedRealtime = SystemClock.elapsedRealtime();
            Object[] objArr = new Object[1];
            decodeString(c, blue + 184, 40 - (elapsedRealtime < 0L ? -1 : elapsedRealtime == 0L ? 0 : 1), objArr);
            throw new InvalidResponseLengthException(((String) objArr[0]).intern());
        }
        secondaryCounter = (primaryCounter + 45) % 128;
    }
}
