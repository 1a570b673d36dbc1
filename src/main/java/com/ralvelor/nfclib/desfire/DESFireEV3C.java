/*
 * Implements the DESFire EV3C card on top of DESFireEV3. It builds command frames for creating
 * files, reading and changing file settings, file counters, data reads and writes, and value
 * operations. It also builds frames for the MIFARE Classic mapping, restriction, licence and kill
 * features, sends them through transceive and checks the replies. Reads, writes, counters and
 * value operations first fetch the file's settings from the card with getDESFireEV3CFileSettings,
 * and most then choose Plain, MACed or the file's own mode through
 * getCorrectCommunicationSettingsApplied, where an access value of 14 and the authentication flags
 * decide. Log tags, log messages and exception texts are built at run time by decodeString from a
 * static character table. Several pairs of static int counters are stepped modulo 128 along the
 * way and are shared by all instances.
 */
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
import android.graphics.PointF;
import android.text.AndroidCharacter;
import android.view.Gravity;
import com.ralvelor.nfclib.exceptions.UsageException;
import java.util.Arrays;
import android.view.MotionEvent;
import com.ralvelor.nfclib.analytics.AnalyticsTracker;
import com.ralvelor.nfclib.defaultimpl.KeyData;
import com.ralvelor.nfclib.interfaces.IKeyData;
import javax.crypto.spec.SecretKeySpec;
import java.nio.ByteBuffer;

/**
 * Package-private card class with a package-private constructor, so instances come from code in
 * this package that holds a CustomModules object. transceive, the session key fields, mIV and the
 * authentication flags it uses are not declared here and come from DESFireEV3 or its ancestors;
 * this class overrides or adds the EV3C-specific commands on top of them.
 */
@SuppressWarnings("all")
class DESFireEV3C extends DESFireEV3 implements IDESFireEV3C {
    private static int decoderCounterBase;
    /**
     * decoderCounter is rewritten from decoderCounterBase while decodeString runs; the value never
     * feeds back into the decoded text.
     */
    private static int decoderCounter = 1;
    /**
     * primaryCounter and secondaryCounter are stepped modulo 128 by getDeliveryType, ev2ChangeKey,
     * getKeySettings, getMifareClassicCardState and the createFile overloads, so both stay in 0 to
     * 127.
     */
    private static int primaryCounter;
    private static int secondaryCounter = 1;
    /**
     * Character table read by decodeString; each call reads the slice that starts at its offset
     * argument and runs for length characters, so every offset plus length must stay inside the
     * table.
     */
    private static char[] encodedChars;
    private static int staticInitSeed;
    /**
     * Passed unchanged to MFPCard.decodeChar for every character, next to each call's own key
     * character.
     */
    private static long decodeKey;
    /**
     * Assigned once by the static initializer to an interned string from decodeString; being
     * final, it cannot change after class loading.
     */
    private static final String TAG;
    /**
     * Set to 1 at the start of the static initializer and to (staticInitSeed + 91) % 128 at its
     * end; staticInitSeed is private and never assigned in this class, so it keeps its default 0
     * and the final value is 91.
     */
    private static int staticInitCounter;

    static {
        staticInitCounter = 1;
        // initEncodedChars runs before the first decodeString call made by this class.
        initEncodedChars();
        float minVolume = AudioTrack.getMinVolume();
        // AudioTrack.getMinVolume() returns 0.0f, so the three-way sign comparison yields 0 and
        // the key character is 10111.
        char c = (char) (10111 - (minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1));
        long elapsedCpuTime = android.os.Process.getElapsedCpuTime();
        long currentThreadTimeMillis = SystemClock.currentThreadTimeMillis();
        Object[] objArr = new Object[1];
        // The elapsed CPU time is compared with zero, so a positive value gives offset 38 and zero
        // gives 39; the thread time is compared with minus one to adjust the length.
        decodeString(c, 39 - (elapsedCpuTime < 0L ? -1 : elapsedCpuTime == 0L ? 0 : 1),
                (currentThreadTimeMillis < -1L ? -1 : currentThreadTimeMillis == -1L ? 0 : 1) + 10, objArr);
        // intern returns the canonical instance, so the same text produced in several places
        // shares one String object.
        TAG = ((String) objArr[0]).intern();
        staticInitCounter = (staticInitSeed + 91) % 128;
    }

    // Decodes an obfuscated string from encodedChars into out[0].
    private static void decodeString(char key, int offset, int length, Object[] out) {
        // The state object's index field is the loop position for both passes;
        // IICodeBase.CardDetails.advance(state, state) is the step that moves it forward, and each
        // loop ends once index reaches length.
        ApduExchangeState state = new ApduExchangeState();
        long[] decoded = new long[length];
        state.index = 0;
        while (state.index < length) {
            decoderCounter = (decoderCounterBase + 29) % 128;
            int index = state.index;
            decoded[index] = MFPCard.decodeChar(TrustIdCloudClient.a(encodedChars[offset + index]), index,
                    decodeKey, key);
            IICodeBase.CardDetails.advance(state, state);
        }
        char[] chars = new char[length];
        // The index is reset before the second pass because the first pass leaves it at length.
        state.index = 0;
        while (state.index < length) {
            // The narrowing keeps only the low 16 bits of each decoded long.
            chars[state.index] = (char) (int) decoded[state.index];
            IICodeBase.CardDetails.advance(state, state);
            decoderCounter = (decoderCounterBase + 59) % 128;
        }
        // Results come back through out[0] instead of a return value; every caller reads that slot
        // and interns it.
        out[0] = new String(chars);
    }

    DESFireEV3C(CustomModules customModules) {
        // mType is set after super returns, so getType() reports CardType.DESFireEV3C from then
        // on; getDeliveryType checks for exactly that value.
        super(customModules);
        this.mType = CardType.DESFireEV3C;
    }

    /**
     * Returns null for any other card type. For an EV3C card it picks a format by
     * getTotalMemory(): 2560, 5120 and 8192 each have their own decoded format, and any other size
     * returns a fixed decoded string with no substitution. When byte 3 of getVersion() equals 2, a
     * decoded suffix is passed to String.format; otherwise the empty string is passed.
     */
    @Override
    public String getDeliveryType() {
        if (getType() == CardType.DESFireEV3C) {
            int totalMemory = getTotalMemory();
            int hasSuffix;
            // getVersion() must return at least four bytes; a shorter array throws
            // ArrayIndexOutOfBoundsException, which this method does not catch.
            if (getVersion()[3] == 2) {
                primaryCounter = (secondaryCounter + 23) % 128;
                hasSuffix = 1;
            } else {
                hasSuffix = 0;
            }
            // Stays empty unless the version check above set hasSuffix.
            String suffix = "";
            // The nested inequality tests make the innermost block the fallback for every size
            // other than the three listed. The code after each closing brace handles 8192, then
            // 5120, then 2560. For example, 5120 passes the first test, fails the second and lands
            // after the middle brace.
            if (totalMemory != 2560) {
                if (totalMemory != 5120) {
                    if (totalMemory != 8192) {
                        char c = (char) (-1 - TextUtils.lastIndexOf("", '0', 0, 0));
                        int resolveSize = View.resolveSize(0, 0);
                        long globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
                        Object[] objArr = new Object[1];
                        decodeString(c, resolveSize + 31,
                                8 - (globalActionKeyTimeout < 0L ? -1 : globalActionKeyTimeout == 0L ? 0 : 1), objArr);
                        // The fallback returns without consulting hasSuffix, so the version byte
                        // has no effect for unlisted sizes.
                        return ((String) objArr[0]).intern();
                    }
                    // Reached only when totalMemory is 8192.
                    char c = (char) ((ViewConfiguration.getPressedStateDuration() >> 16) + 62675);
                    int normalizeMetaState = KeyEvent.normalizeMetaState(0);
                    int scrollDefaultDelay = ViewConfiguration.getScrollDefaultDelay();
                    Object[] objArr = new Object[1];
                    decodeString(c, normalizeMetaState + 21, (scrollDefaultDelay >> 16) + 10, objArr);
                    String format = ((String) objArr[0]).intern();
                    // The suffix is decoded only when the version byte was 2; otherwise suffix
                    // keeps its empty value.
                    if (hasSuffix != 0) {
                        long packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0);
                        char c1 = (char) ((packedPositionForChild < 0L ? -1 : packedPositionForChild == 0L ? 0 : 1) + 1);
                        long uptimeMillis = SystemClock.uptimeMillis();
                        int length = -TextUtils.lastIndexOf("", '0');
                        Object[] objArr1 = new Object[1];
                        decodeString(c1, (uptimeMillis < 0L ? -1 : uptimeMillis == 0L ? 0 : 1) + 9, length, objArr1);
                        suffix = ((String) objArr1[0]).intern();
                    }
                    // String.format fills the format with suffix, which is the empty string when
                    // hasSuffix is 0.
                    String result = String.format(format, suffix);
                    secondaryCounter = (primaryCounter + 61) % 128;
                    return result;
                }
                // Reached only when totalMemory is 5120.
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
            // Reached only when totalMemory is 2560.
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
        // Both branches pass the arguments unchanged to DESFireEV3.ev2ChangeKey; this override
        // adds no EV3C-specific frame building.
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
            DESFireCommand dESFireCommand = new DESFireCommand((byte) 69, getCommandCommunicationMode((byte) 69),
                    getCommandSet());
            DESFireResponse dESFireResponse = new DESFireResponse(getCommandCommunicationMode((byte) 69),
                    getCommandSet());
            transceive(dESFireCommand, dESFireResponse);
            // The status is checked before the data is used, so an error status stops the method
            // before any parsing.
            DESFireUtil.invalidResponse(dESFireResponse);
            byte[] data = dESFireResponse.getData();
            // The reply bytes are logged in hex before they are interpreted, so a later parse
            // failure still leaves the raw reply in the debug log.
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
                    builder.append(((String) objArr1[0]).intern()).append(mUtility.toHexString(data)).toString());
            // createFileIntern casts this method's result to EV1ApplicationKeySettings, and it
            // runs only after createFile has checked that an application is selected, so it
            // receives the result built on this branch.
            if (this.mSelectedApplication != 0) {
                return EV3CApplicationKeySettings.createEV3CApplicationKeySettings(data);
            }
            eV3PICCKeySettings = new EV3PICCKeySettings(data[0]);
        } catch (ArrayIndexOutOfBoundsException unused) {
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
        // append(49) writes the key number into the log line as decimal text.
        StringBuilder builder1 = builder.append(((String) objArr1[0]).intern()).append(49);
        char c2 = (char) ((ViewConfiguration.getScrollBarSize() >> 8) + 6442);
        int mode = View.MeasureSpec.getMode(0);
        int myTid = android.os.Process.myTid();
        Object[] objArr2 = new Object[1];
        decodeString(c2, 123 - mode, (myTid >> 22) + 17, objArr2);
        logger.log(level, tag,
                builder1.append(((String) objArr2[0]).intern()).append(mUtility.toHexString(bArr)).toString());
        try {
            // The call changes card state when it succeeds, so reading the MFC state is not free
            // of side effects on key 49.
            changeKey(49, KeyType.AES128, bArr, bArr, (byte) 0);
        } catch (PICCException e2) {
            // The exception's message is logged before it is tested, so the debug log shows which
            // text decided the result.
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
            // startsWith throws NullPointerException when the exception carries no message.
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
        // Checks run in this order: application selected, settings not null, then file number, so
        // a missing application is reported before bad arguments. The file number goes through
        // DESFireUtil.updateKeyNumOrFileNumIfSAIEnabled with the selected application and iSAI. It
        // is then narrowed to one byte, which becomes the whole file ID for createFileIntern. Both
        // branches run the same steps. An ArrayIndexOutOfBoundsException from anywhere in the try
        // block, including createFileIntern's card exchanges, becomes
        // InvalidResponseLengthException.
        int i = primaryCounter + 113;
        secondaryCounter = i % 128;
        int i1 = i % 2;
        try {
            if (i1 == 0) {
                DESFireUtil.checkIfApplicationSelected(this.mSelectedApplication);
                ParameterValidator.validateNotNull(fileSettings);
                ParameterValidator.validateFileNumber(fileNumber);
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
        // Same flow as the one-byte overload, plus checks that the ISO file ID is valid and that
        // value and TransactionMAC types are allowed with an ISO ID. The file ID becomes three
        // bytes: the mapped file number, then isoFileId[0] and isoFileId[1]. For example, file 2
        // with isoFileId {0xE1, 0x05}, if the mapping leaves 2 unchanged, gives 02 E1 05.
        secondaryCounter = (primaryCounter + 117) % 128;
        try {
            DESFireUtil.checkIfApplicationSelected(this.mSelectedApplication);
            // The ISO ID check comes before the others, so a bad ID is reported even when the
            // settings are null.
            ParameterValidator.validateISOFileID(isoFileId);
            ParameterValidator.validateNotNull(fileSettings);
            ParameterValidator.validateFileNumber(fileNumber);
            ParameterValidator.validateValueFileCreationWithISOFID(fileSettings.type);
            ParameterValidator.validateTMACFileCreationWithISOFID(fileSettings.type);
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

	// ---- members from DESFireEV3C.2.java ----

	private static int currentState;
	/**
	 * currentState is stepped inside createFileIntern only.
	 */
	private static int baseState = 1;

	/**
	 * Builds and sends the create-file command for one file. The header starts as the file ID (one
	 * or three bytes), and the serialized form of the concrete settings class is appended; each
	 * file type has its own command byte, and detail logs print sizes, access values and the mode.
	 * Value files with a limit of -1, TransactionMAC files whose writeAccess is not 0x0F, and
	 * types without a case all throw UsageException before any card traffic. A settings object
	 * whose class does not match its type throws ClassCastException at the cast.
	 */
	private void createFileIntern(byte[] fileID, DESFireEV3CFile.EV3CFileSettings settings) {
		Object[] decoded = new Object[1];
		decodeString((char) (10112 - Long.compare(ViewConfiguration.getZoomControlsTimeout(), 0L)),
				38 - Color.blue(0), 11 - (ViewConfiguration.getScrollBarFadeDuration() >> 16), decoded);
		// The tag, separator and prefix are decoded once here and reused by the cases below.
		String tag = ((String) decoded[0]).intern();
		decodeString((char) (TextUtils.indexOf("", "", 0) + 23375), TextUtils.indexOf("", '0', 0, 0) + 262,
				15 - (ViewConfiguration.getMaximumFlingVelocity() >> 16), decoded);
		String separator = ((String) decoded[0]).intern();
		decodeString((char) (Gravity.getAbsoluteGravity(0, 0) + 14246), 516 - (KeyEvent.getMaxKeyCode() >> 16),
				View.resolveSize(0, 0) + 37, decoded);
		String prefix = ((String) decoded[0]).intern();

		StringBuilder rbuf;

		// A copy, so appending settings bytes never writes into the caller's fileID array.
		byte[] sendBuffer = Arrays.copyOf(fileID, fileID.length);
		// Data sent after the 5-byte header; only used for TransactionMAC files.
		byte[] dataBuffer = null;
		// command is assigned in every case that does not throw; commType is used only by the
		// TransactionMAC path.
		byte command = 0;
		IDESFireEV1.CommunicationType commType = null;
		switch (settings.type) {
		// Standard data files use command byte 0xC0 + 0x0D = 0xCD, with the settings serialized by
		// StdEV3CDataFileSettings.
		case DataStandard:
			// create file.
			command = (byte) (0xC0 + 0x0D);
			// data[1] keeps the serialized settings alone so the log can print them separately
			// from the file ID.
			byte[][] data = { sendBuffer, DESFireEV3CFile.StdEV3CDataFileSettings
					.toByteArray((DESFireEV3CFile.StdEV3CDataFileSettings) settings) };
			sendBuffer = mUtility.concat(data);

			decodeString((char) (ViewConfiguration.getMaximumDrawingCacheSize() >> 24),
					(ViewConfiguration.getEdgeSlop() >> 16) + 223,
					38 - (ViewConfiguration.getPressedStateDuration() >> 16), decoded);
			// This case builds its log prefix with its own decodeString call, while the other
			// cases reuse prefix from the start of the method.
			modulesObj.logger.log(
					ILogger.LogLevel.DEBUG,
					tag, new StringBuilder().append(((String) decoded[0]).intern()).append(
							mUtility.toHexString(fileID))
							.append(separator).append(mUtility.toHexString(data[1]))
							.toString());
			
			// The field log casts to EV3CDataFileSettings and runs after serialization has
			// succeeded, so it never logs settings that failed to encode.
			DESFireEV3CFile.EV3CDataFileSettings dataSettings = (DESFireEV3CFile.EV3CDataFileSettings) settings;
			rbuf = new StringBuilder();
			decodeString((char) (12529 - (ViewConfiguration.getDoubleTapTimeout() >> 16)),
					276 - TextUtils.indexOf("", "", 0, 0), Color.rgb(0, 0, 0) + 16777275, decoded);
			rbuf.append(((String) decoded[0]).intern()).append((dataSettings.fileSize));
			decodeString((char) ((ViewConfiguration.getJumpTapTimeout() >> 16) + 48062),
					335 - (android.os.Process.getThreadPriority(0) + 20 >> 6), 37 - KeyEvent.normalizeMetaState(0),
					decoded);
			rbuf.append(((String) decoded[0]).intern()).append((dataSettings.changeAccess));
			decodeString((char) (-1 - ImageFormat.getBitsPerPixel(0)),
					373 - Long.compare(android.os.Process.getElapsedCpuTime(), 0L),
					34 - ExpandableListView.getPackedPositionType(0L), decoded);
			rbuf.append(((String) decoded[0]).intern()).append((dataSettings.readAccess));
			float fraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
			decodeString((char) ((byte) KeyEvent.getModifierMetaStateMask() + 23969),
					406 - (fraction > 0.0F ? 1 : fraction == 0.0F ? 0 : -1), View.getDefaultSize(0, 0) + 38, decoded);
			rbuf.append(((String) decoded[0]).intern()).append((dataSettings.readWriteAccess));
			decodeString((char) (ViewConfiguration.getMaximumDrawingCacheSize() >> 24),
					(ViewConfiguration.getMinimumFlingVelocity() >> 16) + 444,
					36 - (ViewConfiguration.getMinimumFlingVelocity() >> 16), decoded);
			rbuf.append(((String) decoded[0]).intern()).append((dataSettings.writeAccess));
			float friction = ViewConfiguration.getScrollFriction();
			decodeString((char) (ViewConfiguration.getMinimumFlingVelocity() >> 16), 480 - Color.blue(0),
					(friction > 0.0F ? 1 : friction == 0.0F ? 0 : -1) + 35, decoded);
			// comSettings.name() logs the enum constant name of the file's communication mode.
			rbuf.append(((String) decoded[0]).intern()).append((dataSettings.comSettings.name()));
			modulesObj.logger.log(
					ILogger.LogLevel.DEBUG,
					tag,
					rbuf.toString());

			break;

		// Backup data files use command byte 0xC0 + 0x0B = 0xCB and their own settings class; the
		// logging mirrors the standard case.
		case DataBackup:
			// create file.
			command = (byte) (0xC0 + 0x0B);
			byte[][] data1 = {
					sendBuffer,
					DESFireEV3CFile.BackupEV3CDataFileSettings
							.toByteArray((DESFireEV3CFile.BackupEV3CDataFileSettings) settings) };
			sendBuffer = mUtility.concat(data1);
			modulesObj.logger.log(
					ILogger.LogLevel.DEBUG,
					tag,
					new StringBuilder().append(prefix)
							.append(mUtility
									.toHexString(fileID))
							.append(separator).append(mUtility.toHexString(data1[1]))
							.toString());
			DESFireEV3CFile.EV3CDataFileSettings dataSettings1 = (DESFireEV3CFile.EV3CDataFileSettings) settings;
			rbuf = new StringBuilder();
			decodeString((char) View.MeasureSpec.getSize(0),
					(ViewConfiguration.getMinimumFlingVelocity() >> 16) + 553, KeyEvent.getDeadChar(0, 0) + 65,
					decoded);
			rbuf.append(((String) decoded[0]).intern()).append((dataSettings1.fileSize));
			decodeString((char) (ViewConfiguration.getTapTimeout() >> 16),
					618 - (ViewConfiguration.getKeyRepeatTimeout() >> 16), View.MeasureSpec.getMode(0) + 40, decoded);
			rbuf.append(((String) decoded[0]).intern()).append((dataSettings1.changeAccess));
			decodeString((char) (51064 - (ViewConfiguration.getFadingEdgeLength() >> 16)),
					658 - View.combineMeasuredStates(0, 0), TextUtils.getCapsMode("", 0, 0) + 37, decoded);
			rbuf.append(((String) decoded[0]).intern()).append((dataSettings1.readAccess));
			decodeString((char) TextUtils.getOffsetAfter("", 0), TextUtils.indexOf("", "", 0) + 695,
					41 - (ViewConfiguration.getMaximumDrawingCacheSize() >> 24), decoded);
			rbuf.append(((String) decoded[0]).intern()).append((dataSettings1.readWriteAccess));
			decodeString((char) (Long.compare(ViewConfiguration.getZoomControlsTimeout(), 0L) - 1),
					735 - Long.compare(ExpandableListView.getPackedPositionForChild(0, 0), 0L),
					39 - (ViewConfiguration.getMinimumFlingVelocity() >> 16), decoded);
			rbuf.append(((String) decoded[0]).intern()).append((dataSettings1.writeAccess));
			decodeString((char) (48195 - (ViewConfiguration.getMaximumDrawingCacheSize() >> 24)),
					TextUtils.lastIndexOf("", '0') + 776, ExpandableListView.getPackedPositionGroup(0L) + 39,
					decoded);
			rbuf.append(((String) decoded[0]).intern()).append((dataSettings1.comSettings.name()));
			modulesObj.logger.log(
					ILogger.LogLevel.DEBUG,
					tag,
					rbuf.toString());
			break;

		// Value files use command byte 0xC0 + 0x0C = 0xCC.
		case Value:

			command = (byte) (0xC0 + 0x0C);
			byte[][] data2 = { sendBuffer,
					DESFireEV3CFile.ValueFileSettings.toByteArray((DESFireEV3CFile.ValueFileSettings) settings) };
			sendBuffer = mUtility.concat(data2);

			modulesObj.logger.log(
					ILogger.LogLevel.DEBUG,
					tag,
					new StringBuilder().append(prefix)
							.append(mUtility
									.toHexString(fileID))
							.append(separator).append(mUtility.toHexString(data2[1]))
							.toString());

			DESFireEV3CFile.ValueFileSettings valSettings = (DESFireEV3CFile.ValueFileSettings) settings;

			// Both limits are tested against -1 after serialization but before any card traffic; a
			// lower limit of -1 and an upper limit of -1 each lead to their own UsageException
			// text.
			if (valSettings.lowerLimit != -1) {
				if (valSettings.upperLimit != -1) {
					rbuf = new StringBuilder();
					decodeString((char) ((ViewConfiguration.getScrollBarSize() >> 8) + 49343),
							876 - View.MeasureSpec.getSize(0), android.os.Process.getGidForName("") + 59, decoded);
					rbuf.append(((String) decoded[0]).intern()).append((valSettings.lowerLimit));
					float minVolume = AudioTrack.getMinVolume();
					decodeString((char) (8006 - (ViewConfiguration.getKeyRepeatTimeout() >> 16)),
							View.combineMeasuredStates(0, 0) + 934,
							31 - (minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1), decoded);
					rbuf.append(((String) decoded[0]).intern()).append((valSettings.upperLimit));
					float maxVolume = AudioTrack.getMaxVolume();
					float valueFriction = ViewConfiguration.getScrollFriction();
					decodeString((char) ((maxVolume > 0.0F ? 1 : maxVolume == 0.0F ? 0 : -1) - 1),
							966 - (valueFriction > 0.0F ? 1 : valueFriction == 0.0F ? 0 : -1),
							TextUtils.indexOf("", '0', 0, 0) + 36, decoded);
					rbuf.append(((String) decoded[0]).intern()).append((valSettings.changeAccess));
					decodeString((char) Color.red(0), (ViewConfiguration.getScrollBarFadeDuration() >> 16) + 1000,
							Long.compare(ViewConfiguration.getZoomControlsTimeout(), 0L) + 31, decoded);
					rbuf.append(((String) decoded[0]).intern()).append((valSettings.readAccess));
					decodeString((char) (Gravity.getAbsoluteGravity(0, 0) + 42821),
							1031 - TextUtils.indexOf("", '0', 0, 0),
							(ViewConfiguration.getKeyRepeatTimeout() >> 16) + 36, decoded);
					rbuf.append(((String) decoded[0]).intern()).append((valSettings.readWriteAccess));
					decodeString((char) KeyEvent.keyCodeFromString(""),
							Long.compare(ExpandableListView.getPackedPositionForChild(0, 0), 0L) + 1069,
							34 - TextUtils.indexOf("", "", 0, 0), decoded);
					rbuf.append(((String) decoded[0]).intern()).append((valSettings.writeAccess));
					decodeString((char) (36119 - Color.argb(0, 0, 0, 0)), 1101 - ImageFormat.getBitsPerPixel(0),
							Long.compare(SystemClock.uptimeMillis(), 0L) + 33, decoded);
					rbuf.append(((String) decoded[0]).intern()).append((valSettings.comSettings.name()));
					modulesObj.logger.log(
							ILogger.LogLevel.DEBUG,
							tag,
							rbuf.toString());
				} else {
					decodeString((char) (ViewConfiguration.getMinimumFlingVelocity() >> 16),
							845 - TextUtils.getOffsetAfter("", 0), KeyEvent.normalizeMetaState(0) + 31, decoded);
					throw new UsageException(
							((String) decoded[0]).intern());
				}
			} else {
				decodeString((char) (3141 - KeyEvent.getDeadChar(0, 0)), 814 - View.MeasureSpec.getSize(0),
						31 - (ViewConfiguration.getScrollDefaultDelay() >> 16), decoded);
				throw new UsageException(
						((String) decoded[0]).intern());
			}

			break;

		// Linear record files use 0xC1 and cyclic record files 0xC0; both serialize through
		// RecordFileSettings and log the same fields.
		case RecordLinear:

			command = (byte) 0xC1;
			byte[][] data3 = { sendBuffer,
					(DESFireEV3CFile.RecordFileSettings.toByteArray((DESFireEV3CFile.RecordFileSettings) settings)) };
			sendBuffer = mUtility.concat(data3);

			modulesObj.logger.log(
					ILogger.LogLevel.DEBUG,
					tag,
					new StringBuilder().append(prefix)
							.append(mUtility
									.toHexString(fileID))
							.append(separator).append(mUtility.toHexString(data3[1]))
							.toString());

			DESFireEV3CFile.RecordFileSettings recSettings = (DESFireEV3CFile.RecordFileSettings) settings;

			rbuf = new StringBuilder();
			decodeString((char) TextUtils.getTrimmedLength(""),
					1451 - (ViewConfiguration.getScrollBarFadeDuration() >> 16),
					78 - Long.compare(SystemClock.currentThreadTimeMillis(), -1L), decoded);
			// maxNumberOfRecords, recordSize and currentNumberOfRecords are all logged, even
			// though only the serialized bytes go to the card.
			rbuf.append(((String) decoded[0]).intern()).append(((recSettings.maxNumberOfRecords)));
			float linearVolume = AudioTrack.getMaxVolume();
			decodeString((char) ((linearVolume > 0.0F ? 1 : linearVolume == 0.0F ? 0 : -1) - 1),
					1527 - TextUtils.indexOf("", '0', 0), 38 - Gravity.getAbsoluteGravity(0, 0), decoded);
			rbuf.append(((String) decoded[0]).intern()).append(((recSettings.recordSize)));
			decodeString((char) (2339 - (ViewConfiguration.getKeyRepeatTimeout() >> 16)),
					1565 - TextUtils.lastIndexOf("", '0', 0), View.resolveSize(0, 0) + 43, decoded);
			rbuf.append(((String) decoded[0]).intern()).append(((recSettings.currentNumberOfRecords)));
			decodeString((char) (Color.green(0) + 6955), 1609 - TextUtils.getOffsetAfter("", 0),
					42 - (ViewConfiguration.getLongPressTimeout() >> 16), decoded);
			rbuf.append(((String) decoded[0]).intern()).append((recSettings.changeAccess));
			decodeString((char) (40909 - KeyEvent.keyCodeFromString("")), 1651 - View.getDefaultSize(0, 0),
					(ViewConfiguration.getJumpTapTimeout() >> 16) + 39, decoded);
			rbuf.append(((String) decoded[0]).intern()).append((recSettings.readAccess));
			float linearVolume2 = AudioTrack.getMaxVolume();
			decodeString((char) (19687 - (linearVolume2 > 0.0F ? 1 : linearVolume2 == 0.0F ? 0 : -1)),
					Color.red(0) + 1690, 43 - (ViewConfiguration.getTapTimeout() >> 16), decoded);
			rbuf.append(((String) decoded[0]).intern()).append((recSettings.readWriteAccess));
			decodeString((char) (View.resolveSize(0, 0) + 33373), 1733 - View.resolveSizeAndState(0, 0, 0),
					Color.green(0) + 41, decoded);
			rbuf.append(((String) decoded[0]).intern()).append((recSettings.writeAccess));
			decodeString((char) ((ViewConfiguration.getMinimumFlingVelocity() >> 16) + 21487),
					(ViewConfiguration.getTouchSlop() >> 8) + 1774, Color.rgb(0, 0, 0) + 16777257, decoded);
			rbuf.append(((String) decoded[0]).intern()).append((recSettings.comSettings.name()));
			modulesObj.logger.log(
					ILogger.LogLevel.DEBUG,
					tag,
					rbuf.toString());
			break;

		case RecordCyclic:

			command = (byte) 0xC0;
			byte[][] data4 = { sendBuffer,
					(DESFireEV3CFile.RecordFileSettings.toByteArray((DESFireEV3CFile.RecordFileSettings) settings)) };
			sendBuffer = mUtility.concat(data4);

			modulesObj.logger.log(
					ILogger.LogLevel.DEBUG,
					tag,
					new StringBuilder().append(prefix)
							.append(mUtility
									.toHexString(fileID))
							.append(separator).append(mUtility.toHexString(data4[1]))
							.toString());

			DESFireEV3CFile.RecordFileSettings recSettings2 = (DESFireEV3CFile.RecordFileSettings) settings;

			rbuf = new StringBuilder();
			decodeString((char) (59052 - TextUtils.indexOf("", "", 0, 0)), 1135 - TextUtils.indexOf("", '0'),
					Long.compare(ExpandableListView.getPackedPositionForGroup(0), 0L) + 69, decoded);
			rbuf.append(((String) decoded[0]).intern()).append(((recSettings2.maxNumberOfRecords)));
			float pointLength = PointF.length(0.0F, 0.0F);
			decodeString((char) (5995 - (pointLength > 0.0F ? 1 : pointLength == 0.0F ? 0 : -1)),
					TextUtils.indexOf("", '0', 0, 0) + 1206, AndroidCharacter.getMirror('0') - 16, decoded);
			rbuf.append(((String) decoded[0]).intern()).append(((recSettings2.recordSize)));
			decodeString((char) (1 - Long.compare(SystemClock.elapsedRealtime(), 0L)),
					(android.os.Process.myPid() >> 22) + 1237,
					Long.compare(ViewConfiguration.getGlobalActionKeyTimeout(), 0L) + 36, decoded);
			rbuf.append(((String) decoded[0]).intern()).append(((recSettings2.currentNumberOfRecords)));
			decodeString((char) (View.MeasureSpec.getSize(0) + 21157),
					(ViewConfiguration.getMaximumDrawingCacheSize() >> 24) + 1274,
					TextUtils.lastIndexOf("", '0', 0) + 37, decoded);
			rbuf.append(((String) decoded[0]).intern()).append((recSettings2.changeAccess));
			decodeString((char) (android.os.Process.myTid() >> 22),
					1310 - ExpandableListView.getPackedPositionGroup(0L), 33 - KeyEvent.getDeadChar(0, 0), decoded);
			rbuf.append(((String) decoded[0]).intern()).append((recSettings2.readAccess));
			decodeString((char) (58669 - (byte) KeyEvent.getModifierMetaStateMask()),
					1343 - (ViewConfiguration.getDoubleTapTimeout() >> 16), View.getDefaultSize(0, 0) + 37, decoded);
			rbuf.append(((String) decoded[0]).intern()).append((recSettings2.readWriteAccess));
			float cyclicVolume = AudioTrack.getMaxVolume();
			decodeString((char) Color.alpha(0), (cyclicVolume > 0.0F ? 1 : cyclicVolume == 0.0F ? 0 : -1) + 1379,
					(ViewConfiguration.getFadingEdgeLength() >> 16) + 36, decoded);
			rbuf.append(((String) decoded[0]).intern()).append((recSettings2.writeAccess));
			decodeString((char) View.combineMeasuredStates(0, 0),
					1415 - Long.compare(ExpandableListView.getPackedPositionForChild(0, 0), 0L),
					35 - (android.os.Process.myPid() >> 22), decoded);
			rbuf.append(((String) decoded[0]).intern()).append((recSettings2.comSettings.name()));
			modulesObj.logger.log(
					ILogger.LogLevel.DEBUG,
					tag,
					rbuf.toString());
			break;

		// TransactionMAC files use 0xC0 + 0x0E = 0xCE and are accepted only when writeAccess is
		// 0x0F; any other value throws UsageException before card traffic.
		case TransactionMac:

			if (settings.writeAccess == 0x0F) {
				command = (byte) (0xC0 + 0x0E);

				byte[][] data5 = { sendBuffer,
						DESFireEV3CFile.EV3CTransactionMacFileSettings.toByteArray(settings) };
				sendBuffer = mUtility.concat(data5);

				// The first 5 bytes go as command header, the rest as command data.
				dataBuffer = Arrays.copyOfRange(sendBuffer, 5, sendBuffer.length);
				// With a one-byte file ID the header is the ID plus the first four settings bytes;
				// with a three-byte ID it is the ID plus the first two settings bytes.
				sendBuffer = Arrays.copyOfRange(sendBuffer, 0, 5);

				modulesObj.logger
						.log(
								ILogger.LogLevel.DEBUG,
								tag,
								new StringBuilder().append(prefix)
										.append(mUtility
												.toHexString(fileID))
										.append(separator).append(mUtility.toHexString(data5[1]))
										.toString());
			} else {
				decodeString((char) Color.red(0), Color.rgb(0, 0, 0) + 16779031, Color.alpha(0) + 63, decoded);
				throw new UsageException(
						((String) decoded[0]).intern());
			}

			break;

		default:
			// Any file type without a case above ends here with UsageException and never reaches
			// the card.
			decodeString((char) (6681 - (KeyEvent.getMaxKeyCode() >> 16)),
					ExpandableListView.getPackedPositionType(0L) + 1878,
					ExpandableListView.getPackedPositionChild(0L) + 18, decoded);
			throw new UsageException(
					((String) decoded[0]).intern());
		}
		
		
		DESFireCommand cmnd = null;
		DESFireResponse resp = null;
		
		// TransactionMAC creation sends its data part Enciphered unless three conditions hold: the
		// key settings report that file configuration needs no authentication, mIsAuthenticated is
		// false and mIsEv2Authenticated is false; then the command goes Plain. The reply is read
		// as Plain either way.
		if (settings.type == DESFireEV3File.EV3FileType.TransactionMac) {
			// Plain only without any active authentication, when the key settings allow it.
			commType = IDESFireEV1.CommunicationType.Enciphered;
			// getKeySettings is itself a card round trip, so this path sends one extra command
			// before the create command; the cast relies on createFile's application check.
			if (!((EV1ApplicationKeySettings) getKeySettings())
					.isAuthenticationRequiredForFileConfigurationData()
					&& !mIsAuthenticated) {
				currentState = (baseState + 19) % 128;
				if (!mIsEv2Authenticated)
					commType = IDESFireEV1.CommunicationType.Plain;
			}
			cmnd = new DESFireCommand(command, sendBuffer, dataBuffer,
					commType, mCmdSet);

			resp = new DESFireResponse(IDESFireEV1.CommunicationType.Plain,
					getCommandSet());
		} else {
			// Other types put every byte in the header and let getCommandCommunicationMode choose
			// the mode for both command and reply from the command byte.
			cmnd = new DESFireCommand(command, sendBuffer,
					getCommandCommunicationMode(command), getCommandSet());
			resp = new DESFireResponse(getCommandCommunicationMode(command),
					getCommandSet());
			currentState = (baseState + 23) % 128;
			int temp22 = 5;
			
				if ((baseState + 23) % 2 != 0)
					temp22 /= 2;
			
		}

		// Errors from transceive or invalidResponse propagate; the completion line is logged only
		// after both return.
		transceive(cmnd, resp);

		resp.invalidResponse();

		decodeString((char) Color.alpha(0), 1895 - TextUtils.indexOf("", ""), 33 - KeyEvent.normalizeMetaState(0),
				decoded);
		modulesObj.logger.log(ILogger.LogLevel.DEBUG, tag, ((String) decoded[0]).intern());
	}

    // ---- members from DESFireEV3C.3.java ----


    // Flow counters, updated along the control flow of the methods below.
    private static int sequenceB = 1;
    private static int sequenceA = 0;

    /**
     * This function gets the settings of file for desire fire EV3 C specific file
     *
     * @param fileNo File Number.
     * @return DESFireEV3CFile.EV3CFileSettings object
     * @throws InvalidResponseLengthException if the response cannot be parsed
     */
    @Override
    public DESFireEV3CFile.EV3CFileSettings getDESFireEV3CFileSettings(int fileNo) {
        DESFireEV3CFile.EV3CFileSettings ev3CFileSettings = null;
        try {
            // The SAI mapping is applied first, so both the logged number and the byte sent are
            // the mapped file number.
            fileNo = DESFireUtil.updateKeyNumOrFileNumIfSAIEnabled(mSelectedApplication, iSAI, fileNo);
            ILogger logger = modulesObj.logger;
            ILogger.LogLevel logLevel = ILogger.LogLevel.DEBUG;
            Object[] objArr;
            decodeString((char) (10112 - (AudioTrack.getMaxVolume() > 0.0f ? 1 : (AudioTrack.getMaxVolume() == 0.0f ? 0 : -1))), 38 + Color.green(0), 11 - View.MeasureSpec.getMode(0), objArr = new Object[1]);
            String tag = ((String) objArr[0]).intern();
            Object[] objArr0;
            decodeString((char) Color.argb(0, 0, 0, 0), (ViewConfiguration.getFadingEdgeLength() >> 16) + 1928, 36 - TextUtils.indexOf("", '0', 0), objArr0 = new Object[1]);
            logger.log(logLevel, tag, new StringBuilder().append(((String) objArr0[0]).intern()).append(fileNo).toString());
            // Command byte -11 (0xF5) carries the file number narrowed to one byte; command and
            // reply use the mode getCommandCommunicationMode gives for that byte.
            final DESFireCommand fileReadSettingsCommand = new DESFireCommand(
                    (byte) -11,
                    new byte[]{(byte) fileNo},
                    getCommandCommunicationMode(
                            (byte) -11), getCommandSet());
            final DESFireResponse fileReadSettingsResponse = new DESFireResponse(
                    getCommandCommunicationMode(
                            (byte) -11), getCommandSet());
            transceive(fileReadSettingsCommand, fileReadSettingsResponse);
            // The data is taken before invalidResponse runs, but an error status still throws
            // there, so the parse below only sees data from accepted replies.
            byte howManyBytes[] = fileReadSettingsResponse.getData();
            fileReadSettingsResponse.invalidResponse();

            ILogger modulesObj1 = modulesObj.logger;
            ILogger.LogLevel level = ILogger.LogLevel.DEBUG;
            Object[] objArr1;
            decodeString((char) (10111 + Color.green(0)), 38 - View.MeasureSpec.getMode(0), -16777205 - Color.rgb(0, 0, 0), objArr1 = new Object[1]);
            String tag1 = ((String) objArr1[0]).intern();
            long threadTime = SystemClock.currentThreadTimeMillis();
            Object[] objArr3;
            decodeString((char) (47980 + TextUtils.indexOf("", "", 0)), (threadTime < -1L ? -1 : threadTime == -1L ? 0 : 1) + 1964, 19 - (ViewConfiguration.getDoubleTapTimeout() >> 16), objArr3 = new Object[1]);
            modulesObj1.log(level, tag1, new StringBuilder().append(((String) objArr3[0]).intern()).append(CustomModules.getUtility().toHexString(howManyBytes)).toString());
            // The parsed object drives the later mode decisions: writeData, readData,
            // getFileCounters, changeDESFireEV3CFileSettings and the value methods all call this
            // method before sending their own command, so each of them costs one extra round trip.
            ev3CFileSettings = DESFireEV3CFileSettingsHelper.parse(howManyBytes);
        } catch (ArrayIndexOutOfBoundsException e) {
            Object[] objArr2;
            decodeString((char) View.MeasureSpec.getMode(0), 184 - ExpandableListView.getPackedPositionGroup(0L), (ViewConfiguration.getFadingEdgeLength() >> 16) + 39, objArr2 = new Object[1]);
            throw new InvalidResponseLengthException(((String) objArr2[0]).intern());
        }

        sequenceB = (17 + sequenceA) % 128;

        return ev3CFileSettings;
    }

    /**
     * This function change settings of file for desire fire EV3 C specific file
     *
     * @param fileNo             File Number.
     * @param ev3CFileSettingsBuf Ev3CFileSettingsBuf object represents changed settings.
     */
    @Override
    public void changeDESFireEV3CFileSettings(int fileNo, DESFireEV3CFile.EV3CFileSettings ev3CFileSettingsBuf) {
        // Logs the request, validates the file number and the new settings, then reads the current
        // settings from the card, because the current changeAccess chooses the mode: 14 sends the
        // new settings Plain and any other value sends them Enciphered. The new settings are
        // serialized by DESFireEV3CFileSettingsHelper.toByteArray and reshaped by
        // generateFileSettingBitMapForDESFireEV3C. The resulting bytes go as command data behind
        // command byte 95 (0x5F) and the one-byte file number. The reply is always read as Plain.
        ILogger logger = modulesObj.logger;
        ILogger.LogLevel logLevel = ILogger.LogLevel.DEBUG;
        float pointLength = PointF.length(0.0f, 0.0f);
        Object[] objArr;
        decodeString((char) (10111 + KeyEvent.normalizeMetaState(0)), (pointLength > 0.0f ? 1 : pointLength == 0.0f ? 0 : -1) + 38, 11 - (ViewConfiguration.getEdgeSlop() >> 16), objArr = new Object[1]);
        String tag = ((String) objArr[0]).intern();
        Object[] objArr0;
        decodeString((char) (MotionEvent.axisFromString("") + 1), 1983 - TextUtils.lastIndexOf("", '0'), 47 - (ViewConfiguration.getFadingEdgeLength() >> 16), objArr0 = new Object[1]);
        StringBuilder message = new StringBuilder().append(((String) objArr0[0]).intern()).append(fileNo);
        long childPosition = ExpandableListView.getPackedPositionForChild(0, 0);
        long groupPosition = ExpandableListView.getPackedPositionForGroup(0);
        float complexValue = TypedValue.complexToFloat(0);
        Object[] objArr4;
        decodeString((char) ((childPosition < 0L ? -1 : childPosition == 0L ? 0 : 1) + 1), 2031 - (groupPosition < 0L ? -1 : groupPosition == 0L ? 0 : 1), 14 - (complexValue > 0.0f ? 1 : complexValue == 0.0f ? 0 : -1), objArr4 = new Object[1]);
        logger.log(logLevel, tag, message.append(((String) objArr4[0]).intern()).append(ev3CFileSettingsBuf).toString());
        // Both validations run before any card traffic, so bad arguments never reach the card.
        ParameterValidator.validateFileNumberForDESFire(fileNo);
        ParameterValidator.validateFileSettingsForDESFireEV3C(ev3CFileSettingsBuf);
        DESFireEV3File.EV3FileSettings currentSettings = getDESFireEV3CFileSettings(fileNo);

        // Serialization follows the settings read, so a file whose settings cannot be read fails
        // before the new settings are encoded.
        byte cmdfileSettingBuf[] = DESFireEV3CFileSettingsHelper.toByteArray(ev3CFileSettingsBuf);

        byte newCmdfileSettingBuf[] = DESFireEV3CFileSettingsHelper.generateFileSettingBitMapForDESFireEV3C(cmdfileSettingBuf, ev3CFileSettingsBuf);

        IDESFireEV1.CommunicationType commType = IDESFireEV1.CommunicationType.Enciphered;
        // 14 is the only changeAccess value that switches the command to Plain.
        if (currentSettings.changeAccess == 14) {

            sequenceA = (51 + sequenceB) % 128;
            commType = IDESFireEV1.CommunicationType.Plain;
            sequenceB = (13 + sequenceA) % 128;
        }
        final DESFireCommand fileChangeSettingsCommand = new DESFireCommand(
                (byte) 95, new byte[]{(byte)
                fileNo}, newCmdfileSettingBuf, commType, getCommandSet());
        final DESFireResponse fileChangeSettingsResponse = new DESFireResponse(
                IDESFireEV1.CommunicationType.Plain, getCommandSet());

        transceive(fileChangeSettingsCommand, fileChangeSettingsResponse);

        fileChangeSettingsResponse.invalidResponse();

        // Two completion lines with separately decoded tags are logged, and only after the reply
        // has been accepted.
        ILogger modulesObj1 = modulesObj.logger;
        ILogger.LogLevel level = ILogger.LogLevel.DEBUG;
        long childPosition1 = ExpandableListView.getPackedPositionForChild(0, 0);
        float pointLength1 = PointF.length(0.0f, 0.0f);
        Object[] objArr1;
        decodeString((char) (10111 + Drawable.resolveOpacity(0, 0)), 37 - (childPosition1 < 0L ? -1 : childPosition1 == 0L ? 0 : 1), 11 - (pointLength1 > 0.0f ? 1 : pointLength1 == 0.0f ? 0 : -1), objArr1 = new Object[1]);
        String tag1 = ((String) objArr1[0]).intern();
        Object[] objArr3;
        decodeString((char) (ViewConfiguration.getScrollBarFadeDuration() >> 16), 2045 - (ViewConfiguration.getEdgeSlop() >> 16), ExpandableListView.getPackedPositionType(0L) + 35, objArr3 = new Object[1]);
        modulesObj1.log(level, tag1, ((String) objArr3[0]).intern());

        ILogger modulesObj2 = modulesObj.logger;
        ILogger.LogLevel level2 = ILogger.LogLevel.DEBUG;
        Object[] objArr2;
        decodeString((char) (10111 - (ViewConfiguration.getScrollDefaultDelay() >> 16)), 38 - TextUtils.indexOf("", "", 0, 0), (ViewConfiguration.getTouchSlop() >> 8) + 11, objArr2 = new Object[1]);
        String tag2 = ((String) objArr2[0]).intern();
        Object[] objArr5;
        decodeString((char) (ViewConfiguration.getPressedStateDuration() >> 16), ExpandableListView.getPackedPositionChild(0L) + 2081, (ViewConfiguration.getMinimumFlingVelocity() >> 16) + 32, objArr5 = new Object[1]);
        modulesObj2.log(level2, tag2, ((String) objArr5[0]).intern());
    }

    /**
     * This function gets the counter of file for desire fire EV3 C specific file
     *
     * @param fileNo File Number.
     * @return Byte array of the counter.
     * @throws UsageException if the file is not a standard data file
     */
    @Override
    public byte[] getFileCounters(int fileNo) {
        // Accepts only standard data files; any other type throws UsageException after the
        // settings round trip. Command byte -10 (0xF6) carries the one-byte file number. Its mode
        // starts as getCommandCommunicationMode's choice and becomes Plain when the SDM access
        // rights hold a read or write value of 0x0E and no EV2 authentication is active. The reply
        // mode is then set to Enciphered whenever mIsAuthenticated is true, so command and reply
        // modes can differ.
        ILogger logger = modulesObj.logger;
        ILogger.LogLevel logLevel = ILogger.LogLevel.DEBUG;
        long threadTime = SystemClock.currentThreadTimeMillis();
        Object[] objArr;
        decodeString((char) (10111 + (ViewConfiguration.getMaximumDrawingCacheSize() >> 24)), 39 - (threadTime < -1L ? -1 : threadTime == -1L ? 0 : 1), 12 + MotionEvent.axisFromString(""), objArr = new Object[1]);
        String tag = ((String) objArr[0]).intern();
        Object[] objArr0;
        decodeString((char) (10485 + android.os.Process.getGidForName("")), 2112 + Drawable.resolveOpacity(0, 0), 37 - KeyEvent.normalizeMetaState(0), objArr0 = new Object[1]);
        logger.log(logLevel, tag, new StringBuilder().append(((String) objArr0[0]).intern()).append(fileNo).toString());
        byte[] value;
        IDESFireEV1.CommunicationType communicationType = getCommandCommunicationMode((byte) -10);
        DESFireEV3File.EV3FileSettings ev3FileSettings = getDESFireEV3CFileSettings(fileNo);
        // Backup files are rejected here, unlike in readData and writeData.
        if (ev3FileSettings.type == DESFireEV3File.EV3FileType.DataStandard) {

            // A null result means the file has no SDM access rights, and the mode chosen above
            // stays. A non-null array needs at least two bytes.
            byte[] accessRights = (((DESFireEV3CFile.EV3CDataFileSettings) ev3FileSettings).getSdmAccessRights());

            if (accessRights != null) {
                byte readRight, writeRight;
                // The mask after the shift removes sign extension: for accessRights[1] = 0xE1 the
                // byte is -31, -31 >> 4 is -2, and -2 & 0x0F gives 0x0E. With accessRights[0] =
                // 0x3E the write value is also 0x0E, so without EV2 authentication the command
                // goes Plain.
                readRight = (byte) ((accessRights[1] >> 4) & 0x0F);
                writeRight = (byte) (accessRights[0] & 0x0F);

                if ((readRight == (byte) 0x0E) || (writeRight == (byte) 0x0E)) {
                    if (!(mIsEv2Authenticated)) {
                        communicationType = IDESFireEV1.CommunicationType.Plain;
                    }
                }
            }

            final DESFireCommand getValueCmd = new DESFireCommand(
                    (byte) -10,
                    new byte[]{(byte) fileNo},
                    communicationType, getCommandSet());

            // Set after the command object is built, so it changes only the mode used to read the
            // reply.
            if (mIsAuthenticated) {

                communicationType = IDESFireEV1.CommunicationType.Enciphered;

            }

            final DESFireResponse getValueResponse = new DESFireResponse(
                    communicationType, getCommandSet());
            transceive(getValueCmd, getValueResponse);

            // The data is taken before invalidResponse but returned only after that check accepts
            // the status.
            value = getValueResponse.getData();
            getValueResponse.invalidResponse();
            ILogger modulesObj1 = modulesObj.logger;
            ILogger.LogLevel level = ILogger.LogLevel.DEBUG;
            Object[] objArr1;
            decodeString((char) (10111 + (ViewConfiguration.getJumpTapTimeout() >> 16)), 38 + View.MeasureSpec.getMode(0), 11 + TextUtils.getTrimmedLength(""), objArr1 = new Object[1]);
            String tag1 = ((String) objArr1[0]).intern();
            int offsetAfter = TextUtils.getOffsetAfter("", 0);
            long threadTime1 = SystemClock.currentThreadTimeMillis();
            Object[] objArr2;
            decodeString((char) ((ViewConfiguration.getMaximumFlingVelocity() >> 16) + 54875), offsetAfter + 2190, 24 - (threadTime1 < -1L ? -1 : threadTime1 == -1L ? 0 : 1), objArr2 = new Object[1]);
            modulesObj1.log(level, tag1, new StringBuilder().append(((String) objArr2[0]).intern()).append(CustomModules.getUtility().toHexString(value)).toString());

            return value;

        } else {
            Object[] objArr3;
            decodeString((char) (61206 - View.getDefaultSize(0, 0)), 2149 + KeyEvent.getDeadChar(0, 0), AndroidCharacter.getMirror('0') - 7, objArr3 = new Object[1]);
            throw new UsageException(((String) objArr3[0]).intern());
        }
    }

    /**
     * Writes the specific data to the desired file in the selected application for DESFire EV3 C specific file.
     *
     * @param fileNo     file number
     * @param offset     offset of the file to which to write the data.
     * @param dataToBeWr data to be written.
     * @throws UsageException if the file is missing or neither a standard nor a backup data file
     * @throws InvalidResponseLengthException if a response is too short
     */
    @Override
    public void writeData(int fileNo, int offset, byte dataToBeWr[]) {

        // Records an analytics event, maps the file number for SAI and reads the file's settings.
        // Missing settings, and types other than standard or backup data, throw UsageException.
        // Otherwise the mode for code 61 comes from getCorrectCommunicationSettingsApplied, and
        // the write itself is delegated to DESFireEV3.writeData with that mode and the mapped file
        // number.
        sequenceB = (107 + sequenceA) % 128;

        AnalyticsTracker tracker = AnalyticsTracker.getInstance();
        float minVolume = AudioTrack.getMinVolume();
        Object[] objArr7;
        decodeString((char) (51446 - TextUtils.indexOf("", '0', 0, 0)), 2212 - MotionEvent.axisFromString(""), 66 - (minVolume > 0.0f ? 1 : (minVolume == 0.0f ? 0 : -1)), objArr7 = new Object[1]);
        // The event is tracked before any validation, so it is recorded even for writes that fail.
        tracker.trackEvent(((String) objArr7[0]).intern());

        fileNo = DESFireUtil.updateKeyNumOrFileNumIfSAIEnabled(mSelectedApplication, iSAI, fileNo);
        DESFireEV3CFile.EV3CFileSettings ev3CFileSettings;
        try {
            ev3CFileSettings = getDESFireEV3CFileSettings(fileNo);
            Object[] objArr8;
            if (ev3CFileSettings == null) {
                decodeString((char) (51323 - TextUtils.lastIndexOf("", '0')), 2279 - (ViewConfiguration.getPressedStateDuration() >> 16), 30 + TextUtils.lastIndexOf("", '0', 0), objArr8 = new Object[1]);
                throw new UsageException(((String) objArr8[0]).intern());
            }
            // Backup files are written without the standard-file check.
            if (ev3CFileSettings.type != DESFireEV3File.EV3FileType.DataBackup) {
                sequenceA = (109 + sequenceB) % 128;
                if (ev3CFileSettings.type != DESFireEV3File.EV3FileType.DataStandard) {

                    Object[] objArr9;
                    decodeString((char) (42963 + (TypedValue.complexToFraction(0, 0.0f, 0.0f) >= 0.0f ? TypedValue.complexToFraction(0, 0.0f, 0.0f) == 0.0f ? 0 : 1 : -1)), 2260 + AndroidCharacter.getMirror('0'), 42 - (ViewConfiguration.getTouchSlop() >> 8), objArr9 = new Object[1]);
                    throw new UsageException(((String) objArr9[0]).intern());
                }
            }
            // Code 61 is in the write group: with authentication the write is Plain only if
            // readWriteAccess and writeAccess are both 14; without authentication either one at 14
            // is enough.
            IDESFireEV1.CommunicationType comType = getCorrectCommunicationSettingsApplied(ev3CFileSettings, (byte) 61);
            super.writeData(fileNo, offset, dataToBeWr, comType);

        } catch (ArrayIndexOutOfBoundsException e) {
            long threadTime = SystemClock.currentThreadTimeMillis();
            Object[] objArr10;
            decodeString((char) (1 - (threadTime < -1L ? -1 : threadTime == -1L ? 0 : 1)), 71 + KeyEvent.getDeadChar(0, 0), 19 - View.combineMeasuredStates(0, 0), objArr10 = new Object[1]);
            throw new InvalidResponseLengthException(((String) objArr10[0]).intern());
        }

        int next = sequenceB + 43;
        sequenceA = next % 128;
        if (next % 2 != 0) {
            throw null;
        }
    }

    // ---- members from DESFireEV3C.4.java ----

    // Counters mixed into the control flow; some of their parity checks end in a throw.
    private static int primaryState;
    private static int secondaryState = 1;

    /**
     * Maps a command code and the file's access values to the mode for that command. Callers pass
     * -67 from readData, 61 from writeData, 12 from credit, -36 from debit, 28 from limitedCredit,
     * and 38 or 108 from getValue. Codes outside the listed groups fall to the default case and
     * return the file's own comSettings.
     */
    IDESFireEV1.CommunicationType getCorrectCommunicationSettingsApplied(DESFireEV3CFile.EV3CFileSettings ev3cFileSettings,
            byte cmdCode) {
        switch (cmdCode) {
            case -80:
            case -78:
            case -69:
            case -67:
                // Read group. Without authentication, readWriteAccess or readAccess at 14 gives
                // Plain; with authentication, both must be 14. For example, readAccess 14 with
                // readWriteAccess 3 gives Plain when unauthenticated, but the file's comSettings
                // when authenticated.
                if (!mIsAuthenticated) {
                    if (ev3cFileSettings.readWriteAccess == 14) {
                        return IDESFireEV1.CommunicationType.Plain;
                    }
                    primaryState = (secondaryState + 43) % 128;
                    if (ev3cFileSettings.readAccess == 14) {
                        return IDESFireEV1.CommunicationType.Plain;
                    }
                } else if (ev3cFileSettings.readWriteAccess == 14) {
                    secondaryState = (primaryState + 17) % 128;
                    if (ev3cFileSettings.readAccess == 14) {
                        return IDESFireEV1.CommunicationType.Plain;
                    }
                }
                return ev3cFileSettings.comSettings;
            case -70:
            case -56:
            case -37:
            case 12:
                // Only readWriteAccess decides in this group, whatever the authentication state.
                if (ev3cFileSettings.readWriteAccess == 14) {
                    return IDESFireEV1.CommunicationType.Plain;
                }
                return ev3cFileSettings.comSettings;
            case -42:
            case -30:
            case -21:
            case 28:
            case 59:
            case 61:
                // Write group, built like the read group with writeAccess in place of readAccess:
                // authenticated needs both at 14, unauthenticated needs either.
                if (mIsAuthenticated) {
                    if (ev3cFileSettings.readWriteAccess == 14 && ev3cFileSettings.writeAccess == 14) {
                        return IDESFireEV1.CommunicationType.Plain;
                    }
                } else if (ev3cFileSettings.readWriteAccess == 14 || ev3cFileSettings.writeAccess == 14) {
                    return IDESFireEV1.CommunicationType.Plain;
                }
                return ev3cFileSettings.comSettings;
            case -36:
                // The debit rule lives in DESFireUtil, with one predicate for each authentication
                // state.
                if (mIsAuthenticated) {
                    if (DESFireUtil.isCommunicationTypePlainIfmIsAuthenticated(ev3cFileSettings)) {
                        int counter = secondaryState + 85;
                        primaryState = counter % 128;
                        if (counter % 2 != 0) {
                            throw null;
                        }
                        return IDESFireEV1.CommunicationType.Plain;
                    }
                } else if (DESFireUtil.isCommunicationTypePlainIfmIsNotAuthenticated(ev3cFileSettings)) {
                    return IDESFireEV1.CommunicationType.Plain;
                }
                return ev3cFileSettings.comSettings;
            case 108:
                // The get-value code goes through getCommModeForGetValueCmd, which also takes the
                // free get-value flag into account.
                return getCommModeForGetValueCmd(ev3cFileSettings);
            default:
                return ev3cFileSettings.comSettings;
        }
    }

    @Override
    public byte[] readData(int fileNo, int offset, int length) {
        // Mapped once here, and the same number goes both to the settings read and to the read
        // itself.
        int updatedFileNo = DESFireUtil.updateKeyNumOrFileNumIfSAIEnabled(mSelectedApplication, iSAI, fileNo);
        try {
            // Accepts standard data, backup data and TransactionMAC files; null settings or any
            // other type throw UsageException. Data files are read through DESFireEV3.readData
            // with the mode for code -67 and the file size from their settings. TransactionMAC
            // files go through the five-argument readData with size 0. Too-short replies become
            // InvalidResponseLengthException.
            DESFireEV3CFile.EV3CFileSettings settings = getDESFireEV3CFileSettings(updatedFileNo);
            if (settings == null) {
                char seed = (char) (51324 - (android.os.Process.myPid() >> 22));
                int threadPriority = android.os.Process.getThreadPriority(0);
                int pressedStateDuration = ViewConfiguration.getPressedStateDuration();
                Object[] decoded = new Object[1];
                decodeString(seed, (threadPriority + 20 >> 6) + 2279, 29 - (pressedStateDuration >> 16), decoded);
                throw new UsageException(((String) decoded[0]).intern());
            }
            // TransactionMAC passes this outer test and is sorted out by the inner test.
            if (settings.type != DESFireEV3File.EV3FileType.DataBackup
                    && settings.type != DESFireEV3File.EV3FileType.DataStandard) {
                int counter = primaryState + 77;
                secondaryState = counter % 128;
                if (counter % 2 == 0) {
                    throw new ArithmeticException();
                }
                if (settings.type != DESFireEV3File.EV3FileType.TransactionMac) {
                    char seed = (char) (-1 - TextUtils.indexOf("", '0', 0));
                    int size = View.MeasureSpec.getSize(0);
                    int keyRepeatDelay = ViewConfiguration.getKeyRepeatDelay();
                    Object[] decoded = new Object[1];
                    decodeString(seed, 2350 - size, 24 - (keyRepeatDelay >> 16), decoded);
                    throw new UsageException(((String) decoded[0]).intern());
                }
            }
            if (settings.type != DESFireEV3File.EV3FileType.TransactionMac) {
                // Standard and backup files both reach this cast, and its fileSize is handed to
                // the superclass read.
                DESFireEV3CFile.EV3CDataFileSettings dataSettings = (DESFireEV3CFile.EV3CDataFileSettings) settings;
                byte[] bytes = super.readData(updatedFileNo, offset, length,
                        getCorrectCommunicationSettingsApplied(settings, (byte) -67),
                        dataSettings.fileSize);
                int counter = secondaryState + 19;
                primaryState = counter % 128;
                if (counter % 2 != 0) {
                    throw null;
                }
                return bytes;
            }
            primaryState = (secondaryState + 21) % 128;
            // Without a super prefix, this calls the five-argument readData that this class
            // inherits; the size argument is 0 on this path.
            byte[] bytes = readData(updatedFileNo, offset, length,
                    getCorrectCommunicationSettingsApplied(settings, (byte) -67), 0);
            primaryState = (secondaryState + 83) % 128;
            return bytes;
        } catch (ArrayIndexOutOfBoundsException e) {
            char seed = (char) (ViewConfiguration.getKeyRepeatTimeout() >> 16);
            long elapsedRealtime = SystemClock.elapsedRealtime();
            int combineMeasuredStates = View.combineMeasuredStates(0, 0);
            Object[] decoded = new Object[1];
            decodeString(seed, (elapsedRealtime < 0L ? -1 : elapsedRealtime == 0L ? 0 : 1) + 70,
                    combineMeasuredStates + 19, decoded);
            throw new InvalidResponseLengthException(((String) decoded[0]).intern());
        }
    }

    @Override
    public void credit(int fileNo, int creditValue) {
        // Checks run in this order: file number, creditValue not negative, settings present, EV3C
        // value file. Then DESFireEV3.credit runs with the mode for code 12, which becomes Plain
        // only when readWriteAccess is 14. fileNo is passed on without SAI mapping. A negative
        // value is rejected before any card traffic; the settings read is the first exchange.
        secondaryState = (primaryState + 95) % 128;
        try {
            ParameterValidator.validateFileNumber(fileNo);
            long packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0);
            char seed = (char) (1815 - (packedPositionForChild < 0L ? -1 : packedPositionForChild == 0L ? 0 : 1));
            int resolveSize = View.resolveSize(0, 0);
            int indexOf = TextUtils.indexOf("", "");
            Object[] decoded = new Object[1];
            decodeString(seed, 2374 - resolveSize, 43 - indexOf, decoded);
            ParameterValidator.validateNonNegative(creditValue, ((String) decoded[0]).intern());
            DESFireEV3CFile.EV3CFileSettings settings = getDESFireEV3CFileSettings(fileNo);
            ParameterValidator.validateNotNull(settings);
            ParameterValidator.validateEV3CValueFileType(settings);
            super.credit(fileNo, creditValue, getCorrectCommunicationSettingsApplied(settings, (byte) 12));
        } catch (ArrayIndexOutOfBoundsException e) {
            float scrollFriction = ViewConfiguration.getScrollFriction();
            char seed = (char) (1 - (scrollFriction > 0.0F ? 1 : scrollFriction == 0.0F ? 0 : -1));
            int threadPriority = android.os.Process.getThreadPriority(0);
            int scrollBarFadeDuration = ViewConfiguration.getScrollBarFadeDuration();
            Object[] decoded = new Object[1];
            decodeString(seed, (threadPriority + 20 >> 6) + 71, 19 - (scrollBarFadeDuration >> 16), decoded);
            throw new InvalidResponseLengthException(((String) decoded[0]).intern());
        }
        primaryState = (secondaryState + 121) % 128;
    }

    @Override
    public void debit(int fileNo, int debitValue) {
        // Same order as credit but with code -36, so the mode comes from the DESFireUtil
        // predicates, which depend on the authentication state.
        secondaryState = (primaryState + 15) % 128;
        try {
            ParameterValidator.validateFileNumber(fileNo);
            char seed = (char) (1815 - TextUtils.indexOf("", '0', 0, 0));
            float complexToFloat = TypedValue.complexToFloat(0);
            int windowTouchSlop = ViewConfiguration.getWindowTouchSlop();
            Object[] decoded = new Object[1];
            decodeString(seed, (complexToFloat > 0.0F ? 1 : complexToFloat == 0.0F ? 0 : -1) + 2374,
                    43 - (windowTouchSlop >> 8), decoded);
            ParameterValidator.validateNonNegative(debitValue, ((String) decoded[0]).intern());
            DESFireEV3CFile.EV3CFileSettings settings = getDESFireEV3CFileSettings(fileNo);
            ParameterValidator.validateNotNull(settings);
            ParameterValidator.validateEV3CValueFileType(settings);
            super.debit(fileNo, debitValue, getCorrectCommunicationSettingsApplied(settings, (byte) -36));
        } catch (ArrayIndexOutOfBoundsException e) {
            char seed = (char) (ViewConfiguration.getTouchSlop() >> 8);
            int alpha = Color.alpha(0);
            int maximumDrawingCacheSize = ViewConfiguration.getMaximumDrawingCacheSize();
            Object[] decoded = new Object[1];
            decodeString(seed, alpha + 71, (maximumDrawingCacheSize >> 24) + 19, decoded);
            throw new InvalidResponseLengthException(((String) decoded[0]).intern());
        }
        int counter = primaryState + 73;
        secondaryState = counter % 128;
        if (counter % 2 == 0) {
            throw null;
        }
    }

    @Override
    public void limitedCredit(int fileNo, int value) {
        // Same order as credit but with code 28, so the write-group rule applies: with
        // authentication, readWriteAccess and writeAccess must both be 14 for Plain; without it,
        // either one is enough.
        primaryState = (secondaryState + 115) % 128;
        try {
            ParameterValidator.validateFileNumber(fileNo);
            char seed = (char) (1816 - View.MeasureSpec.getSize(0));
            int deadChar = KeyEvent.getDeadChar(0, 0);
            long elapsedCpuTime = android.os.Process.getElapsedCpuTime();
            Object[] decoded = new Object[1];
            decodeString(seed, deadChar + 2374, (elapsedCpuTime < 0L ? -1 : elapsedCpuTime == 0L ? 0 : 1) + 42, decoded);
            ParameterValidator.validateNonNegative(value, ((String) decoded[0]).intern());
            DESFireEV3CFile.EV3CFileSettings settings = getDESFireEV3CFileSettings(fileNo);
            ParameterValidator.validateNotNull(settings);
            ParameterValidator.validateEV3CValueFileType(settings);
            super.limitedCredit(fileNo, value, getCorrectCommunicationSettingsApplied(settings, (byte) 28));
        } catch (ArrayIndexOutOfBoundsException e) {
            char seed = (char) (android.os.Process.getGidForName("") + 1);
            int indexOf = TextUtils.indexOf("", '0', 0);
            int normalizeMetaState = KeyEvent.normalizeMetaState(0);
            Object[] decoded = new Object[1];
            decodeString(seed, indexOf + 72, 19 - normalizeMetaState, decoded);
            throw new InvalidResponseLengthException(((String) decoded[0]).intern());
        }
        int counter = primaryState + 37;
        secondaryState = counter % 128;
        if (counter % 2 == 0) {
            throw null;
        }
    }

    @Override
    public int getValue(int fileNo) {
        // Reads and validates the value file's settings, picks a mode and delegates to the
        // two-argument getValue. The code passed depends on the parity of primaryState + 19. An
        // even sum passes 38, which no case lists, so the file's comSettings is used; an odd sum
        // passes 108, which goes through getCommModeForGetValueCmd.
        int counter = primaryState + 19;
        secondaryState = counter % 128;
        int value;
        try {
            IDESFireEV1.CommunicationType comMode;
            if (counter % 2 == 0) {
                DESFireEV3CFile.EV3CFileSettings settings = getDESFireEV3CFileSettings(fileNo);
                ParameterValidator.validateNotNull(settings);
                ParameterValidator.validateEV3CValueFileType(settings);
                comMode = getCorrectCommunicationSettingsApplied(settings, (byte) 38);
            } else {
                DESFireEV3CFile.EV3CFileSettings settings = getDESFireEV3CFileSettings(fileNo);
                ParameterValidator.validateNotNull(settings);
                ParameterValidator.validateEV3CValueFileType(settings);
                comMode = getCorrectCommunicationSettingsApplied(settings, (byte) 108);
            }
            // The two-argument getValue sends the command in the chosen mode; its result is
            // returned unchanged once the counter update below runs.
            value = getValue(fileNo, comMode);
        } catch (ArrayIndexOutOfBoundsException e) {
            char seed = (char) (ViewConfiguration.getKeyRepeatDelay() >> 16);
            int jumpTapTimeout = ViewConfiguration.getJumpTapTimeout();
            int size = View.MeasureSpec.getSize(0);
            Object[] decoded = new Object[1];
            decodeString(seed, 71 - (jumpTapTimeout >> 16), size + 19, decoded);
            throw new InvalidResponseLengthException(((String) decoded[0]).intern());
        }
        secondaryState = (primaryState + 85) % 128;
        return value;
    }

    /**
     * @return Suitable Communication mode applied for DESFireEV3C Get Value command
     */
    private IDESFireEV1.CommunicationType getCommModeForGetValueCmd(DESFireEV3CFile.EV3CFileSettings ev3cFileSettings) {
        // The cast to ValueFileSettings throws ClassCastException for other settings classes;
        // getValue runs validateEV3CValueFileType before reaching it. isReadWriteKey0Plain becomes
        // true only when readAccess, readWriteAccess and writeAccess each equal the constants
        // compared below, and the constants depend on counter parity.
        int counter = primaryState + 41;
        secondaryState = counter % 128;
        DESFireEV3CFile.ValueFileSettings valueFileSettings = (DESFireEV3CFile.ValueFileSettings) ev3cFileSettings;
        boolean isReadWriteKey0Plain;
        if (ev3cFileSettings.readAccess != (counter % 2 == 0 ? 4 : 14)) {
            isReadWriteKey0Plain = false;
        } else if (ev3cFileSettings.readWriteAccess == 14) {
            int next = secondaryState + 79;
            primaryState = next % 128;
            isReadWriteKey0Plain = next % 2 != 0 ? ev3cFileSettings.writeAccess == 24 : ev3cFileSettings.writeAccess == 14;
        } else {
            isReadWriteKey0Plain = false;
        }
        boolean isLimitFreeGetValueEnabled = valueFileSettings.getFreeValueEnabled;
        // With authentication: free get-value gives Plain under Native authentication and MACed
        // otherwise. A file mode other than Plain without the key flag keeps the file mode. All
        // other cases give Plain under Native and MACed otherwise.
        if (mIsAuthenticated) {
            if (isLimitFreeGetValueEnabled) {
                if (IDESFireEV1.AuthType.Native == mCurrentAuth) {
                    int next = primaryState + 1;
                    secondaryState = next % 128;
                    if (next % 2 == 0) {
                        throw new ArithmeticException();
                    }
                    return IDESFireEV1.CommunicationType.Plain;
                }
                return IDESFireEV1.CommunicationType.MACed;
            }
            if (IDESFireEV1.CommunicationType.Plain != ev3cFileSettings.getComSettings()) {
                secondaryState = (primaryState + 47) % 128;
                if (!isReadWriteKey0Plain) {
                    return ev3cFileSettings.comSettings;
                }
            }
            if (IDESFireEV1.AuthType.Native == mCurrentAuth) {
                secondaryState = (primaryState + 49) % 128;
                return IDESFireEV1.CommunicationType.Plain;
            }
            return IDESFireEV1.CommunicationType.MACed;
        }
        // Without authentication, either the key flag or free get-value is enough for Plain;
        // otherwise the file's own mode applies. For example, an unauthenticated read of a file
        // with getFreeValueEnabled set is Plain whatever its comSettings.
        if (isReadWriteKey0Plain || isLimitFreeGetValueEnabled) {
            return IDESFireEV1.CommunicationType.Plain;
        }
        return ev3cFileSettings.comSettings;
    }

    // ---- members from DESFireEV3C.5.java ----

    // Counters stepped by the control-flow obfuscation; they carry no data.
    private static int flowCounter;
    private static int flowState = 1;

    @Override
    public void changeToMFCStateKilled()
    {
        // Runs the key-49 probe of getMifareClassicCardState and lets validateMFCSupportEnabled
        // reject unsupported states. It then changes key 49 to the 16-byte array as AES-128
        // version 0, wraps the same array in a SecretKeySpec inside a new KeyData, and
        // authenticates with authenticateEV2First on key 49, so the authentication uses the value
        // just written. A failure in changeKey or in authentication propagates and skips the later
        // steps.
        ParameterValidator.validateMFCSupportEnabled(getMifareClassicCardState());
        byte[] bArr = {0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00};
        ILogger iLogger = modulesObj.logger;
        ILogger.LogLevel logLevel = ILogger.LogLevel.DEBUG;
        char c = (char) ((android.os.Process.myPid() >> 22) + 10111);
        int offsetBefore = TextUtils.getOffsetBefore("", 0);
        int deadChar = KeyEvent.getDeadChar(0, 0);
        Object[] objArr = new Object[1];
        decodeString(c, 38 - offsetBefore, deadChar + 11, objArr);
        String intern = ((String) objArr[0]).intern();
        StringBuilder sb = new StringBuilder();
        char c2 = (char) (-1 - TextUtils.lastIndexOf("", '0'));
        long elapsedCpuTime = android.os.Process.getElapsedCpuTime();
        int indexOf = TextUtils.indexOf("", "", 0);
        Object[] objArr2 = new Object[1];
        decodeString(c2, 91 - (elapsedCpuTime < 0L ? -1 : elapsedCpuTime == 0L ? 0 : 1), indexOf + 33, objArr2);
        // append(49) writes the key number in decimal into the log line.
        StringBuilder sb2 = sb.append(((String) objArr2[0]).intern()).append(49);
        long packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0);
        char c3 = (char) ((packedPositionForChild < 0L ? -1 : packedPositionForChild == 0L ? 0 : 1) + 6443);
        int myTid = android.os.Process.myTid();
        int longPressTimeout = ViewConfiguration.getLongPressTimeout();
        Object[] objArr3 = new Object[1];
        decodeString(c3, (myTid >> 22) + 123, 17 - (longPressTimeout >> 16), objArr3);
        iLogger.log(logLevel, intern,
                sb2.append(((String) objArr3[0]).intern()).append(mUtility.toHexString(bArr)).toString());
        // Runs only after the state check has passed.
        changeKey(49, KeyType.AES128, bArr, bArr, (byte) 0);
        ILogger iLogger2 = modulesObj.logger;
        ILogger.LogLevel logLevel2 = ILogger.LogLevel.DEBUG;
        char c4 = (char) (10111 - TextUtils.indexOf("", "", 0, 0));
        int trimmedLength = TextUtils.getTrimmedLength("");
        long elapsedRealtime = SystemClock.elapsedRealtime();
        Object[] objArr4 = new Object[1];
        decodeString(c4, trimmedLength + 38, 12 - (elapsedRealtime < 0L ? -1 : elapsedRealtime == 0L ? 0 : 1), objArr4);
        String intern2 = ((String) objArr4[0]).intern();
        long uptimeMillis = SystemClock.uptimeMillis();
        char c5 = (char) ((uptimeMillis < 0L ? -1 : uptimeMillis == 0L ? 0 : 1) + 38874);
        char mirror = AndroidCharacter.getMirror('0');
        int resolveOpacity = Drawable.resolveOpacity(0, 0);
        Object[] objArr5 = new Object[1];
        decodeString(c5, mirror + 2369, resolveOpacity + 36, objArr5);
        iLogger2.log(logLevel2, intern2, ((String) objArr5[0]).intern());
        KeyData keyData = new KeyData();
        char c6 = (char) (13322 - (ViewConfiguration.getPressedStateDuration() >> 16));
        int indexOf2 = TextUtils.indexOf("", '0');
        long packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0);
        Object[] objArr6 = new Object[1];
        decodeString(c6, 2452 - indexOf2, 3 - (packedPositionForGroup < 0L ? -1 : packedPositionForGroup == 0L ? 0 : 1), objArr6);
        // The chained assignment stores the same SecretKeySpec object in keyData.key and in spec;
        // its algorithm name comes from decodeString.
        SecretKeySpec spec = (SecretKeySpec) (keyData.key = new SecretKeySpec(bArr, ((String) objArr6[0]).intern()));
        ILogger iLogger3 = modulesObj.logger;
        ILogger.LogLevel logLevel3 = ILogger.LogLevel.DEBUG;
        long uptimeMillis2 = SystemClock.uptimeMillis();
        char c7 = (char) ((uptimeMillis2 < 0L ? -1 : uptimeMillis2 == 0L ? 0 : 1) + 10110);
        int green = Color.green(0);
        int maximumFlingVelocity = ViewConfiguration.getMaximumFlingVelocity();
        Object[] objArr7 = new Object[1];
        decodeString(c7, green + 38, (maximumFlingVelocity >> 16) + 11, objArr7);
        String intern3 = ((String) objArr7[0]).intern();
        StringBuilder sb4 = new StringBuilder();
        char c8 = (char) KeyEvent.getDeadChar(0, 0);
        char mirror2 = AndroidCharacter.getMirror('0');
        float scrollFriction = ViewConfiguration.getScrollFriction();
        Object[] objArr8 = new Object[1];
        decodeString(c8, mirror2 + 2408, 38 - (scrollFriction > 0.0F ? 1 : scrollFriction == 0.0F ? 0 : -1), objArr8);
        StringBuilder sb5 = sb4.append(((String) objArr8[0]).intern()).append(49);
        char c9 = (char) KeyEvent.normalizeMetaState(0);
        int myTid2 = android.os.Process.myTid();
        int edgeSlop = ViewConfiguration.getEdgeSlop();
        Object[] objArr9 = new Object[1];
        decodeString(c9, (myTid2 >> 22) + 2493, 10 - (edgeSlop >> 16), objArr9);
        // The key spec's toString output is included in the debug log line.
        StringBuilder sb6 = sb5.append(((String) objArr9[0]).intern()).append(spec.toString());
        char c10 = (char) View.resolveSize(0, 0);
        int maximumDrawingCacheSize = ViewConfiguration.getMaximumDrawingCacheSize();
        int size = View.MeasureSpec.getSize(0);
        Object[] objArr10 = new Object[1];
        decodeString(c10, (maximumDrawingCacheSize >> 24) + 2503, size + 14, objArr10);
        iLogger3.log(logLevel3, intern3, sb6.append(((String) objArr10[0]).intern()).toString());
        // The third argument is null; the call gets the key number 49 and the KeyData built above.
        authenticateEV2First(49, keyData, null);
        ILogger iLogger4 = modulesObj.logger;
        ILogger.LogLevel logLevel4 = ILogger.LogLevel.DEBUG;
        char c11 = (char) ((byte) KeyEvent.getModifierMetaStateMask() + 10112);
        int axisFromString = MotionEvent.axisFromString("");
        int doubleTapTimeout = ViewConfiguration.getDoubleTapTimeout();
        Object[] objArr11 = new Object[1];
        decodeString(c11, axisFromString + 39, 11 - (doubleTapTimeout >> 16), objArr11);
        String intern5 = ((String) objArr11[0]).intern();
        char c12 = (char) Color.red(0);
        int green2 = Color.green(0);
        int keyRepeatTimeout = ViewConfiguration.getKeyRepeatTimeout();
        Object[] objArr12 = new Object[1];
        decodeString(c12, green2 + 2517, (keyRepeatTimeout >> 16) + 43, objArr12);
        iLogger4.log(logLevel4, intern5, ((String) objArr12[0]).intern());
        flowCounter = (flowState + 99) % 128;
    }

    @Override
    public void enableMFCLicenseMACKey(byte[] mac,
                                       byte[] enc)
    {
        // Checks MFC support through the same key-49 probe, logs the request, then calls changeKey
        // for key number 50 as AES-128 version 0 with mac and enc as the two key arrays, and logs
        // completion. Exceptions from the probe or from changeKey propagate before the completion
        // line.
        ParameterValidator.validateMFCSupportEnabled(getMifareClassicCardState());
        ILogger iLogger = modulesObj.logger;
        ILogger.LogLevel logLevel = ILogger.LogLevel.DEBUG;
        char c = (char) ((ViewConfiguration.getWindowTouchSlop() >> 8) + 10111);
        int myPid = android.os.Process.myPid();
        int myPid2 = android.os.Process.myPid();
        Object[] objArr = new Object[1];
        decodeString(c, 38 - (myPid >> 22), (myPid2 >> 22) + 11, objArr);
        String intern = ((String) objArr[0]).intern();
        StringBuilder sb = new StringBuilder();
        long globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
        char c2 = (char) (46715 - (globalActionKeyTimeout < 0L ? -1 : globalActionKeyTimeout == 0L ? 0 : 1));
        int tapTimeout = ViewConfiguration.getTapTimeout();
        int gidForName = android.os.Process.getGidForName("");
        Object[] objArr2 = new Object[1];
        decodeString(c2, (tapTimeout >> 16) + 2560, gidForName + 47, objArr2);
        // append(50) writes the key number in decimal.
        StringBuilder sb2 = sb.append(((String) objArr2[0]).intern()).append(50);
        char c3 = (char) (TextUtils.indexOf("", '0', 0) + 48182);
        int minimumFlingVelocity = ViewConfiguration.getMinimumFlingVelocity();
        long elapsedRealtime = SystemClock.elapsedRealtime();
        Object[] objArr3 = new Object[1];
        decodeString(c3, 2606 - (minimumFlingVelocity >> 16), (elapsedRealtime < 0L ? -1 : elapsedRealtime == 0L ? 0 : 1) + 10,
                objArr3);
        // Key bytes are kept out of the log.
        StringBuilder sb3 = sb2.append(((String) objArr3[0]).intern());
        char c4 = (char) (KeyEvent.getDeadChar(0, 0) + 54924);
        int resolveOpacity = Drawable.resolveOpacity(0, 0);
        float minVolume = AudioTrack.getMinVolume();
        Object[] objArr4 = new Object[1];
        decodeString(c4, 2617 - resolveOpacity, 10 - (minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1), objArr4);
        iLogger.log(logLevel, intern,
                sb3.append(((String) objArr4[0]).intern()).toString());
        changeKey(50, KeyType.AES128, mac, enc, (byte) 0);
        ILogger iLogger2 = modulesObj.logger;
        ILogger.LogLevel logLevel2 = ILogger.LogLevel.DEBUG;
        char c5 = (char) (10111 - KeyEvent.keyCodeFromString(""));
        long packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0);
        float complexToFraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
        Object[] objArr5 = new Object[1];
        decodeString(c5, (packedPositionForGroup < 0L ? -1 : packedPositionForGroup == 0L ? 0 : 1) + 38,
                11 - (complexToFraction > 0.0F ? 1 : complexToFraction == 0.0F ? 0 : -1), objArr5);
        String intern2 = ((String) objArr5[0]).intern();
        char c6 = (char) TextUtils.indexOf("", "", 0);
        long uptimeMillis = SystemClock.uptimeMillis();
        int lastIndexOf = TextUtils.lastIndexOf("", '0', 0);
        Object[] objArr6 = new Object[1];
        decodeString(c6, (uptimeMillis < 0L ? -1 : uptimeMillis == 0L ? 0 : 1) + 2626, lastIndexOf + 38, objArr6);
        iLogger2.log(logLevel2, intern2, ((String) objArr6[0]).intern());
        int i = flowCounter + 103;
        flowState = i % 128;
        if (i % 2 == 0) {
            throw null;
        }
    }

    @Override
    public byte[] constructMFCLicense(EV3CMFCMappingBlockSettings[] mfcLicenseBlockInfo) {
        // Builds the licence bytes: the entry count narrowed to one byte, then for each entry its
        // block number byte followed by its block option. An empty array gives the single byte 00.
        // One entry with block 4 and option 0x01 gives 01 04 01. Counts above 255 wrap in the
        // first byte. The result is logged in hex before it is returned.
        flowState = (flowCounter + 55) % 128;
        int length = mfcLicenseBlockInfo.length;
        byte[] bArr = new byte[]{(byte) length};
        int i2 = 0;
        while (i2 < length) {
            int i3 = flowState + 57;
            flowCounter = i3 % 128;
            if (i3 % 2 != 0) {
                byte[] withBlockNumber = mUtility.appendByte(bArr, (byte) mfcLicenseBlockInfo[i2].getBlockNumber());
                bArr = mUtility.appendByte(withBlockNumber, mfcLicenseBlockInfo[i2].getBlockOption());
                i2 += 60;
                continue;
            }
            byte[] withBlockNumber = mUtility.appendByte(bArr, (byte) mfcLicenseBlockInfo[i2].getBlockNumber());
            bArr = mUtility.appendByte(withBlockNumber, mfcLicenseBlockInfo[i2].getBlockOption());
            i2++;
        }
        ILogger iLogger = modulesObj.logger;
        ILogger.LogLevel logLevel = ILogger.LogLevel.DEBUG;
        float minVolume = AudioTrack.getMinVolume();
        char c = (char) ((minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1) + 10111);
        int scrollDefaultDelay = ViewConfiguration.getScrollDefaultDelay();
        int myTid = android.os.Process.myTid();
        Object[] objArr = new Object[1];
        decodeString(c, 38 - (scrollDefaultDelay >> 16), (myTid >> 22) + 11, objArr);
        String intern = ((String) objArr[0]).intern();
        StringBuilder sb = new StringBuilder();
        char c2 = (char) (15107 - KeyEvent.normalizeMetaState(0));
        int makeMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, 0);
        float scrollFriction = ViewConfiguration.getScrollFriction();
        Object[] objArr2 = new Object[1];
        decodeString(c2, 2664 - makeMeasureSpec, 27 - (scrollFriction > 0.0F ? 1 : scrollFriction == 0.0F ? 0 : -1), objArr2);
        iLogger.log(logLevel, intern,
                sb.append(((String) objArr2[0]).intern()).append(mUtility.toHexString(bArr)).toString());
        return bArr;
    }

    @Override
    public byte[] computeMFCLicenseMAC(byte[] mfcLicense,
                                       byte[] mfcLicenseData,
                                       IKeyData keyData)
    {
        // The MAC input is 0x01, then mfcLicense, then mfcLicenseData; for mfcLicense 01 04 01 and
        // data AA it is 01 01 04 01 AA.
        byte[][] parts = {mUtility.prependByte((byte) 1, mfcLicense), mfcLicenseData};
        // The result is encrypted with the cryptogram from getmEcbAESCryptogram under keyData, and
        // truncateMac keeps the odd-indexed bytes. The encrypt result must hold at least 16 bytes
        // for that step.
        byte[] e1 = mUtility.concat(parts);
        ILogger iLogger = modulesObj.logger;
        ILogger.LogLevel logLevel = ILogger.LogLevel.DEBUG;
        float scrollFriction = ViewConfiguration.getScrollFriction();
        char c = (char) ((scrollFriction > 0.0F ? 1 : scrollFriction == 0.0F ? 0 : -1) + 10110);
        int indexOf = TextUtils.indexOf("", "", 0);
        int green = Color.green(0);
        Object[] objArr = new Object[1];
        decodeString(c, indexOf + 38, 11 - green, objArr);
        String intern = ((String) objArr[0]).intern();
        StringBuilder sb = new StringBuilder();
        char c2 = (char) (ViewConfiguration.getWindowTouchSlop() >> 8);
        int mode = View.MeasureSpec.getMode(0);
        int maximumDrawingCacheSize = ViewConfiguration.getMaximumDrawingCacheSize();
        Object[] objArr2 = new Object[1];
        decodeString(c2, mode + 2690, (maximumDrawingCacheSize >> 24) + 30, objArr2);
        iLogger.log(logLevel, intern, sb.append(((String) objArr2[0]).intern()).append(mUtility.toHexString(e1)).toString());
        // mIV is an instance field, so the zeroed value stays in place for later commands on this
        // card object.
        this.mIV = new byte[16];
        Arrays.fill(this.mIV, (byte) 0x00);
        ILogger iLogger2 = modulesObj.logger;
        ILogger.LogLevel logLevel2 = ILogger.LogLevel.DEBUG;
        char c3 = (char) (-16767105 - Color.rgb(0, 0, 0));
        int fadingEdgeLength = ViewConfiguration.getFadingEdgeLength();
        int trimmedLength = TextUtils.getTrimmedLength("");
        Object[] objArr3 = new Object[1];
        decodeString(c3, (fadingEdgeLength >> 16) + 38, trimmedLength + 11, objArr3);
        String intern3 = ((String) objArr3[0]).intern();
        StringBuilder sb2 = new StringBuilder();
        char c4 = (char) (49120 - TextUtils.indexOf("", "", 0, 0));
        int jumpTapTimeout = ViewConfiguration.getJumpTapTimeout();
        long elapsedRealtime = SystemClock.elapsedRealtime();
        Object[] objArr4 = new Object[1];
        decodeString(c4, (jumpTapTimeout >> 16) + 2720, 25 - (elapsedRealtime < 0L ? -1 : elapsedRealtime == 0L ? 0 : 1), objArr4);
        iLogger2.log(logLevel2, intern3,
                sb2.append(((String) objArr4[0]).intern()).append(mUtility.toHexString(this.mIV)).toString());
        // Encrypt with the given key in place of the session keys, then restore them.
        IKeyData sessionKey = this.sessionKey;
        IKeyData macSessionKeyInfo = this.macSessionKeyInfo;
        this.sessionKey = keyData;
        this.macSessionKeyInfo = keyData;
        // encrypt receives this.sessionKey, which at this point is keyData, and null as its second
        // argument.
        byte[] fullEncrypt = getmEcbAESCryptogram().encrypt(this.sessionKey, null, e1);
        // Both key fields are put back right after the encrypt call, so later commands see the
        // previous key objects again.
        this.sessionKey = sessionKey;
        this.macSessionKeyInfo = macSessionKeyInfo;
        ILogger iLogger3 = modulesObj.logger;
        ILogger.LogLevel logLevel3 = ILogger.LogLevel.DEBUG;
        char c5 = (char) (TextUtils.indexOf("", '0', 0) + 10112);
        int fadingEdgeLength2 = ViewConfiguration.getFadingEdgeLength();
        float complexToFloat = TypedValue.complexToFloat(0);
        Object[] objArr5 = new Object[1];
        decodeString(c5, (fadingEdgeLength2 >> 16) + 38, 11 - (complexToFloat > 0.0F ? 1 : complexToFloat == 0.0F ? 0 : -1), objArr5);
        String intern4 = ((String) objArr5[0]).intern();
        StringBuilder sb3 = new StringBuilder();
        char c6 = (char) (MotionEvent.axisFromString("") + 1);
        int indexOf2 = TextUtils.indexOf("", "", 0, 0);
        float complexToFraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
        Object[] objArr6 = new Object[1];
        decodeString(c6, indexOf2 + 2744, 30 - (complexToFraction > 0.0F ? 1 : complexToFraction == 0.0F ? 0 : -1), objArr6);
        iLogger3.log(logLevel3, intern4,
                sb3.append(((String) objArr6[0]).intern()).append(mUtility.toHexString(fullEncrypt)).toString());
        byte[] truncateMac = truncateMac(fullEncrypt);
        ILogger iLogger4 = modulesObj.logger;
        ILogger.LogLevel logLevel4 = ILogger.LogLevel.DEBUG;
        float scrollFriction2 = ViewConfiguration.getScrollFriction();
        char c7 = (char) ((scrollFriction2 > 0.0F ? 1 : scrollFriction2 == 0.0F ? 0 : -1) + 10110);
        int red = Color.red(0);
        int indexOf3 = TextUtils.indexOf("", "");
        Object[] objArr7 = new Object[1];
        decodeString(c7, 38 - red, indexOf3 + 11, objArr7);
        String intern5 = ((String) objArr7[0]).intern();
        StringBuilder sb4 = new StringBuilder();
        char c8 = (char) (ViewConfiguration.getFadingEdgeLength() >> 16);
        int keyRepeatTimeout = ViewConfiguration.getKeyRepeatTimeout();
        float pointLength = PointF.length(0.0F, 0.0F);
        Object[] objArr8 = new Object[1];
        decodeString(c8, (keyRepeatTimeout >> 16) + 2774, (pointLength > 0.0F ? 1 : pointLength == 0.0F ? 0 : -1) + 35, objArr8);
        iLogger4.log(logLevel4, intern5,
                sb4.append(((String) objArr8[0]).intern()).append(mUtility.toHexString(truncateMac)).toString());
        int i = flowState + 35;
        flowCounter = i % 128;
        if (i % 2 != 0) {
            throw null;
        }
        return truncateMac;
    }

    // ---- members from DESFireEV3C.6.java ----
    /**
     * DESFireEV3C define commands to be implemented by DESFire EV3C card.
     */


    static private int stateB = 1;
    /**
     * stateA and stateB are stepped modulo 128 by the MFC mapping, restriction and MAC truncation
     * methods below.
     */
    static private int stateA = 0;

    /**
     * Truncate to odd byte from the mac
     *
     * @param maxMac the full MAC, overwritten in place
     * @return truncatedMac the first 8 odd-indexed bytes
     */
    private byte[] truncateMac(byte[] maxMac) {
        byte[] truncatedMac;
        // For an input of bytes 00 01 02 ... 0F, the first eight positions become 01 03 05 07 09
        // 0B 0D 0F and are returned; the caller's array is changed in place. Bytes from index 16
        // on are ignored, and an input shorter than 16 bytes throws
        // ArrayIndexOutOfBoundsException.
        int count=0;
        for(int i = 1;i < 16; i= i + 2){
            maxMac[count] = maxMac[i];
            count++;
            stateB=((stateA + 115) % 128);
        }
        truncatedMac = Arrays.copyOfRange(maxMac, 0, 8);
        stateA=((stateB + 11) % 128);
        if(stateA%2!=0){
            throw null;
        }

        return truncatedMac;
    }




    /**
     * Create a new mapping between ISO/IEC 14443-3 MIFARE Classic logical blocks and the aggregated memory
     * of a Mapping File.
     *
     * @param fileNumber          Identification of the DESFire file.
     * @param mappingSettings     Contains MFC mapping settings (file option byte and restore
     *                            source file number, when supported).
     * @param listOfBlockSettings the MIFARE Classic blocks to map
     * @param cmdOpt              bytes appended to the command parameters
     * @param commandData         data passed to the command
     */
    @Override
    public void createMFCMapping(final int fileNumber, final EV3CMFCMappingFileSettings mappingSettings, final EV3CMFCMappingBlockSettings[] listOfBlockSettings,
                    		final byte[] cmdOpt, byte[] commandData) {
    	// Builds the parameters in this order: file number with bit 7 set when the secondary
    	// application indicator is enabled, file option byte, block count, block numbers, the
    	// restore source file number when command restore is enabled, then cmdOpt. commandData
    	// goes as command data behind byte -49 (0xCF), Enciphered, with an Enciphered reply
    	// checked by invalidResponse. For file 5 with the indicator on, option 0x01 and a single
    	// block 4, the parameters begin 85 01 01 04.
    	stateA = ((stateB + 115) % 128);
        	ParameterValidator.validateFileNumberForMFCMapping(fileNumber);

        	byte[] parameter = {(byte) fileNumber};
        	// check for the secondary application indicator and update
	        	if (mappingSettings.isSecondaryApplicationIndicatorEnabled()) {
	        		parameter[0] = (byte) (parameter[0] | 0x80);
	        	}
                //add FileOptionByte
	       	parameter = mUtility.appendByte(parameter, mappingSettings.getFileOptionByte());
	       	// The count is the array length narrowed to one byte.
	       	parameter = mUtility.appendByte(parameter, (byte) listOfBlockSettings.length);

	       	// An empty block list throws ArrayIndexOutOfBoundsException here, before anything is
	       	// sent.
	       	byte[] listOfBlockNumber = {(byte) listOfBlockSettings[0].getBlockNumber()};

	       	for(int i=1;i<listOfBlockSettings.length;){

	       	    stateA=((stateB + 75) % 128);
			if(stateA%2==0){
				listOfBlockNumber = mUtility.appendByte(listOfBlockNumber, (byte) listOfBlockSettings[i].getBlockNumber());
				i++;
			}else{
				listOfBlockNumber = mUtility.appendByte(listOfBlockNumber, (byte) listOfBlockSettings[i].getBlockNumber());
				i+=2;
			}
	       	}

	    //add listOfBlockNumber
	    parameter = mUtility.concat(new byte[][]{parameter, listOfBlockNumber});

            // Without braces, only the next statement depends on this test; cmdOpt is appended in
            // every case.
            if (mappingSettings.isCommandRestoreEnabled())
            //add optional byte commandRestore
            parameter = mUtility.appendByte(parameter,(byte) mappingSettings.getRestoreSourceFileNo());

            // add cmdOpt
            parameter = mUtility.concat(new byte[][]{parameter, cmdOpt});

        DESFireCommand desfireCommand = new DESFireCommand((byte) -49,
                parameter, commandData, IDESFireEV1.CommunicationType.Enciphered,this.getCommandSet());

        // the encoded log tag and message prefix are selected by run-time constant arguments
        ILogger logger = modulesObj.logger;
        ILogger.LogLevel level = ILogger.LogLevel.DEBUG;
        long currentThreadTimeMillis = SystemClock.currentThreadTimeMillis();
        char tagChar = (char) ((currentThreadTimeMillis < -1L ? -1 : currentThreadTimeMillis == -1L ? 0 : 1) + 10110);
        int lastIndexOf = TextUtils.lastIndexOf("", '0');
        int indexOf = TextUtils.indexOf("", '0', 0);
        Object[] tagOut = new Object[1];
        decodeString(tagChar, lastIndexOf + 39, 10 - indexOf, tagOut);
        String tag = ((String) tagOut[0]).intern();
        StringBuilder message = new StringBuilder();
        char messageChar = (char) View.getDefaultSize(0, 0);
        int deadChar = KeyEvent.getDeadChar(0, 0);
        long packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0);
        Object[] messageOut = new Object[1];
        decodeString(messageChar, deadChar + 2809,
                27 - (packedPositionForChild < 0L ? -1 : packedPositionForChild == 0L ? 0 : 1), messageOut);
        // The log joins the parameter and command data hex strings with no separator.
        logger.log(level, tag,
                message.append(((String) messageOut[0]).intern()).append(mUtility.toHexString(parameter))
                        .append(mUtility.toHexString(commandData)).toString());

        DESFireResponse desFireResponse = new DESFireResponse(IDESFireEV1.CommunicationType.Enciphered,
                this.getCommandSet());

        transceive(desfireCommand, desFireResponse);

        desFireResponse.invalidResponse();
        stateA=((stateB + 63) % 128);
    }


    /**
     * Restore the contents of source file to destination
     *
     * @param fileNumber       the first file number of the command
     * @param secondFileNumber the second file number of the command
     * @param buffering        true sets bit 7 of both file numbers
     * @param commit           not used by this command
     */

    @Override
    public void restoreTransfer(final int fileNumber, final int secondFileNumber, boolean buffering, boolean
                                   commit) {
        // Validates both file numbers, builds two bytes from them and sends them behind byte -79
        // (0xB1) as command data with a null header, MACed in both directions. With buffering
        // false, files 3 and 4 give 03 04; with buffering true the second byte becomes 4 | 0x80 =
        // 0x84. The commit argument is not read anywhere in the method.
        ParameterValidator.validateFileNumberForMFCMapping(fileNumber);

        byte[] parameter = {(byte) fileNumber};
        // The second number is validated after the first byte is built, but before anything is
        // sent.
        ParameterValidator.validateFileNumberForMFCMapping(secondFileNumber);



        if(buffering){
            stateB=((stateA + 73) % 128);
            if(stateB%2==0){
                parameter[0] = (byte)(parameter[0] | 0x62F7);
            }else{
                parameter[0] = (byte)(parameter[0] | 0x80);
            }

        }

        // The first byte keeps the value built above; the second carries bit 7 only when buffering
        // is true.
        parameter = new byte[]{parameter[0],
                buffering ? (byte) (secondFileNumber | 0x80) : (byte) secondFileNumber};


        // The header argument is null, so both file bytes travel as command data.
        DESFireCommand desfireCommand = new DESFireCommand((byte) -79,
                null, parameter, IDESFireEV1.CommunicationType.MACed,this.getCommandSet());

        // the encoded log tag and message prefix are selected by run-time constant arguments
        ILogger logger = modulesObj.logger;
        ILogger.LogLevel level = ILogger.LogLevel.DEBUG;
        char tagChar = (char) (android.os.Process.getGidForName("") + 10112);
        long elapsedCpuTime = android.os.Process.getElapsedCpuTime();
        int size = View.MeasureSpec.getSize(0);
        Object[] tagOut = new Object[1];
        decodeString(tagChar, (elapsedCpuTime < 0L ? -1 : elapsedCpuTime == 0L ? 0 : 1) + 37, size + 11, tagOut);
        String tag = ((String) tagOut[0]).intern();
        StringBuilder message = new StringBuilder();
        long elapsedCpuTimeAgain = android.os.Process.getElapsedCpuTime();
        char messageChar = (char) ((elapsedCpuTimeAgain < 0L ? -1 : elapsedCpuTimeAgain == 0L ? 0 : 1) - 1);
        int tapTimeout = ViewConfiguration.getTapTimeout();
        int gidForName = android.os.Process.getGidForName("");
        Object[] messageOut = new Object[1];
        decodeString(messageChar, 2837 - (tapTimeout >> 16), 22 - gidForName, messageOut);
        logger.log(level, tag,
                message.append(((String) messageOut[0]).intern()).append(mUtility.toHexString(parameter)).toString());

        DESFireResponse desFireResponse = new DESFireResponse(IDESFireEV1.CommunicationType.MACed,
                this.getCommandSet());

        transceive(desfireCommand, desFireResponse);

        desFireResponse.invalidResponse();

        stateA=((stateB + 95) % 128);
    }


    /**
     * Activate the ISO/IEC 14443-3 MIFARE Classic logical block restrictions.
     *
     * @param listOfBlockSettings to be restricted
     * @param communicationOption bytes appended to the command parameters
     * @param apdu                data passed to the command
     */

    @Override
    public void restrictMFCUpdate(final EV3CMFCMappingBlockSettings[] listOfBlockSettings,
                                  byte[] communicationOption, byte[] apdu) {
        // update restriction number 0 for a list of blocks
        stateA=((stateB + 119) % 128);
        // Collects the block numbers as bytes, turns them into the 8-byte bitmap of
        // constructMFCRestrictConfiguration and sends restriction number 0 with it through
        // restrictMFCUpdateHelper. For blocks 1 and 3 the bitmap is 0A 00 00 00 00 00 00 00. An
        // empty block list throws ArrayIndexOutOfBoundsException when the first block is read.
        byte[] updateRestrictionNo;
	    byte[] listOfBlocknos;
	    if(stateA %2!= 0){
	    	updateRestrictionNo =new byte[]{0};
	    	listOfBlocknos = new byte[1 ];
	    	listOfBlocknos[1] = (byte) listOfBlockSettings[0].getBlockNumber();
		} else {
	    	 updateRestrictionNo =new byte[]{0};
	    	 listOfBlocknos = new byte[]{(byte) listOfBlockSettings[0].getBlockNumber()};
		}


		for (int i = 1; i < listOfBlockSettings.length; i++) {
			listOfBlocknos = mUtility.appendByte(listOfBlocknos, (byte) listOfBlockSettings[i].getBlockNumber());
			stateB=((stateA + 21) % 128);
		}

        byte[] listOfRestrictBlocksConfiguredArray = constructMFCRestrictConfiguration(listOfBlocknos);

        //the below method parameters requires update restriction no
        restrictMFCUpdateHelper(updateRestrictionNo,listOfRestrictBlocksConfiguredArray,communicationOption,
                apdu);
        stateA=((stateB + 115) % 128);
    }

    /**
     * Activate the ISO/IEC 14443-3 MIFARE Classic logical block value pair restrictions.
     *
     * @param mfcValuePairConfigurationList to be restricted
     * @param communicationOption           bytes appended to the command parameters
     * @param apdu                          data passed to the command
     */
    @Override
    public void restrictMFCUpdate(final EV3CMFCValuePairConfiguration[] mfcValuePairConfigurationList, byte[] communicationOption, byte[] apdu) {
        // Sends restriction number 1: validates the list length, builds the count, flag and value
        // pair bytes with constructMFCValuePairConfiguration, and passes them with
        // communicationOption and apdu to restrictMFCUpdateHelper.
        stateA=((stateB + 107) % 128);
        // update restriction number 1 for value pairs
        final byte[] updateRestrictionNo = {0x01};

        ParameterValidator.validateMFCValuePairConfigurationLength(mfcValuePairConfigurationList.length);
        final byte[] listOfRestrictBlocksConfiguredArray = constructMFCValuePairConfiguration(mfcValuePairConfigurationList);
        restrictMFCUpdateHelper(updateRestrictionNo,listOfRestrictBlocksConfiguredArray,communicationOption,apdu);
        stateB=((stateA + 105) % 128);
    }

    /**
     * Sends the restriction of ISO/IEC 14443-3 MIFARE Classic logical blocks or value pairs.
     *
     * @param updateRestrictionNo the update restriction number
     * @param MFCConfiguration list of configurations need to be set with respect to this method.
     * @param communicationOption bytes appended to the command parameters
     * @param apdu data passed to the command
     */
    private void restrictMFCUpdateHelper(byte[] updateRestrictionNo, byte[] MFCConfiguration, final byte[] communicationOption, final byte[] apdu) {
        // The parameters are the restriction number, then the configuration bytes, then
        // communicationOption. apdu goes as command data behind byte -65 (0xBF), Enciphered, and
        // the Enciphered reply is checked by invalidResponse. Both restrictMFCUpdate overloads end
        // here, so they differ only in the restriction number and the configuration bytes.
        final byte[] parameter = mUtility.concat(new byte[][]{
                mUtility.concat(new byte[][]{updateRestrictionNo, MFCConfiguration}), communicationOption});

        DESFireCommand desfireCommand = new DESFireCommand((byte) -65,
                parameter, apdu, IDESFireEV1.CommunicationType.Enciphered,this.getCommandSet());

        // the encoded log tag and message prefix are selected by run-time constant arguments
        ILogger logger = modulesObj.logger;
        ILogger.LogLevel level = ILogger.LogLevel.DEBUG;
        char tagChar = (char) ((ViewConfiguration.getMaximumFlingVelocity() >> 16) + 10111);
        int jumpTapTimeout = ViewConfiguration.getJumpTapTimeout();
        int combineMeasuredStates = View.combineMeasuredStates(0, 0);
        Object[] tagOut = new Object[1];
        decodeString(tagChar, (jumpTapTimeout >> 16) + 38, combineMeasuredStates + 11, tagOut);
        String tag = ((String) tagOut[0]).intern();
        StringBuilder message = new StringBuilder();
        char messageChar = (char) (TextUtils.lastIndexOf("", '0', 0, 0) + 1);
        int lastIndexOf = TextUtils.lastIndexOf("", '0');
        int scrollDefaultDelay = ViewConfiguration.getScrollDefaultDelay();
        Object[] messageOut = new Object[1];
        decodeString(messageChar, lastIndexOf + 2861, 34 - (scrollDefaultDelay >> 16), messageOut);
        logger.log(level, tag,
                message.append(((String) messageOut[0]).intern()).append(mUtility.toHexString(parameter))
                        .append(mUtility.toHexString(apdu)).toString());

        DESFireResponse desFireResponse = new DESFireResponse(IDESFireEV1.CommunicationType.Enciphered,
                this.getCommandSet());

        transceive(desfireCommand, desFireResponse);

        desFireResponse.invalidResponse();
        stateB = ((stateA + 85) % 128);
        if (stateB % 2 == 0) {
            throw new ArithmeticException();
        }
    }

    /**
     * Construct the Restrict MFC Value Pair Configuration Array
     *
     * @param mfcValuePairConfigurationList value pair list configuration
     * @return the number of value pairs, the value pair flag byte and the value pairs
     */

    private byte[] constructMFCValuePairConfiguration(final EV3CMFCValuePairConfiguration[] mfcValuePairConfigurationList) {
        // The result starts with the pair count narrowed to one byte, then the flag byte from
        // generateFlagForMFCValuePair, then the bytes of each pair from getValuePair. An empty
        // list gives the single byte 00 with no flag byte. With one pair the first two bytes are
        // 01 00, since the flag stays 0 for fewer than two pairs.
        stateB=((stateA + 79) % 128);
        //First byte contains the number of value pair configurations
        byte[] listOfvalueBlocksConfiguredArray = new byte[]{0};
        if (0 < mfcValuePairConfigurationList.length) {

            stateB=((stateA + 85) % 128);
		    if(stateB%2==0){
		    	listOfvalueBlocksConfiguredArray[0] = (byte) mfcValuePairConfigurationList.length;
			}else{
		    	listOfvalueBlocksConfiguredArray[0] = (byte) mfcValuePairConfigurationList.length;
			}
		    byte bytemfcValuePairConfigurationList = generateFlagForMFCValuePair(mfcValuePairConfigurationList);

            // The flag byte is appended right after the count, so it sits at index 1 of the
            // result.
            listOfvalueBlocksConfiguredArray = mUtility.appendByte(listOfvalueBlocksConfiguredArray, bytemfcValuePairConfigurationList);
            for (int i = 0; i < mfcValuePairConfigurationList.length; ) {
                stateA=((stateB + 9) % 128);
                if(stateA%2==0){
                    listOfvalueBlocksConfiguredArray = mUtility.concat(new byte[][]{listOfvalueBlocksConfiguredArray, mfcValuePairConfigurationList[i].getValuePair()});
                    i++;
                }else{
                    byte[][] parts = new byte[3][];
                    parts[0] = listOfvalueBlocksConfiguredArray;
                    parts[0] = mfcValuePairConfigurationList[i].getValuePair();
                    listOfvalueBlocksConfiguredArray = mUtility.concat(parts);
                    i+=87;
                }
            }
        }
        // the encoded log tag and message prefix are selected by run-time constant arguments
        ILogger logger = modulesObj.logger;
        ILogger.LogLevel level = ILogger.LogLevel.DEBUG;
        char tagChar = (char) (TextUtils.lastIndexOf("", '0', 0, 0) + 10112);
        byte modifierMetaStateMask = (byte) KeyEvent.getModifierMetaStateMask();
        int size = View.MeasureSpec.getSize(0);
        Object[] tagOut = new Object[1];
        decodeString(tagChar, modifierMetaStateMask + 39, size + 11, tagOut);
        String tag = ((String) tagOut[0]).intern();
        StringBuilder message = new StringBuilder();
        char messageChar = (char) (38586 - View.MeasureSpec.getMode(0));
        int defaultSize = View.getDefaultSize(0, 0);
        int trimmedLength = TextUtils.getTrimmedLength("");
        Object[] messageOut = new Object[1];
        decodeString(messageChar, defaultSize + 2894, trimmedLength + 30, messageOut);
        logger.log(level, tag,
                message.append(((String) messageOut[0]).intern())
                        .append(mUtility.toHexString(listOfvalueBlocksConfiguredArray)).toString());
        return listOfvalueBlocksConfiguredArray;
    }

    /**
     * Builds the flag byte of the value pair configuration, one bit per value pair
     * when more than one value pair is given.
     *
     * @param mfcValuePairConfigurationList Value pair configuration
     * @return the generated byte from configuration
     */

    private byte generateFlagForMFCValuePair(final EV3CMFCValuePairConfiguration[] mfcValuePairConfigurationList) {
        // Starts at 0 and stays 0 for zero or one pair. For longer lists, each index visited ORs
        // in bit i through getByteForMFCRestrictConfiguration, so index 0 sets 0x01 and index 2
        // sets 0x04; indexes from 8 up add nothing, because that helper returns 0 for them.
        byte listOfvalueBlocksConfiguredArrayByte = (byte) 0;
        if(mfcValuePairConfigurationList.length>1){
            stateA=((stateB + 1) % 128);
            for (int i = 0; i < mfcValuePairConfigurationList.length; ) {
                stateA=((stateB + 41) % 128);
                if(stateA%2==0){
                    listOfvalueBlocksConfiguredArrayByte = (byte) (listOfvalueBlocksConfiguredArrayByte | getByteForMFCRestrictConfiguration(i));
                    i++;
                }else{
                    listOfvalueBlocksConfiguredArrayByte = (byte) (listOfvalueBlocksConfiguredArrayByte | getByteForMFCRestrictConfiguration(i));
                    i+=44;
                }
            }
        }
        // the encoded log tag and message prefix are selected by run-time constant arguments
        ILogger logger = modulesObj.logger;
        ILogger.LogLevel level = ILogger.LogLevel.DEBUG;
        long elapsedRealtime = SystemClock.elapsedRealtime();
        char tagChar = (char) (10112 - (elapsedRealtime < 0L ? -1 : elapsedRealtime == 0L ? 0 : 1));
        int makeMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, 0);
        float scrollFriction = ViewConfiguration.getScrollFriction();
        Object[] tagOut = new Object[1];
        decodeString(tagChar, 38 - makeMeasureSpec,
                (scrollFriction > 0.0F ? 1 : scrollFriction == 0.0F ? 0 : -1) + 10, tagOut);
        String tag = ((String) tagOut[0]).intern();
        StringBuilder message = new StringBuilder();
        char messageChar = (char) (TextUtils.indexOf("", "") + 22036);
        int maximumDrawingCacheSize = ViewConfiguration.getMaximumDrawingCacheSize();
        int argb = Color.argb(0, 0, 0, 0);
        Object[] messageOut = new Object[1];
        decodeString(messageChar, (maximumDrawingCacheSize >> 24) + 2924, 35 - argb, messageOut);
        logger.log(level, tag,
                message.append(((String) messageOut[0]).intern()).append(listOfvalueBlocksConfiguredArrayByte).toString());
        return listOfvalueBlocksConfiguredArrayByte;
    }


    /**
     * Construct the Restrict MFC Configuration Array
     *
     * @param listOfBlocksConfiguredArray values restriction value
     * @return the MFC restrict configuration array contains 8 bytes for 64 blocks restrict configurations
     */


    private byte[] constructMFCRestrictConfiguration(final byte[] listOfBlocksConfiguredArray) {
        // Eight bytes hold one bit per block. Blocks below 8 set their bit in byte 0; for example,
        // block 3 sets 0x08 there.
        byte[] listOfRestrictBlocksConfiguredArray = new byte[8];

        for (int i = 0; i < listOfBlocksConfiguredArray.length; i++) {
            stateB = ((stateA + 103) % 128);
            // stateB is odd here, so blocks of 8 and above take the first branch. The byte index is block
            // / 8 and the loop reduces the block to block % 8; for example, block 27 gives index 3
            // and bit 0x08. Block numbers must stay below 64, since only 8 bytes exist.
            if (stateB % 2 == 0 ? listOfBlocksConfiguredArray[i] > 0x25 : listOfBlocksConfiguredArray[i] >= 0x08) {
                int blockNumber = listOfBlocksConfiguredArray[i];
                // The byte index is taken before the loop reduces blockNumber, so it comes from
                // the original block number.
                int indexOfArrray = (blockNumber / 0x08);
                blockNumber -= 0x08;
                while (blockNumber >= 0x08) {
                    stateB = ((stateA + 33) % 128);
                    if (stateB % 2 != 0) {
                        blockNumber -= 0x08;
                    } else {
                        blockNumber -= 0x5c;
                    }
                }
                listOfRestrictBlocksConfiguredArray[indexOfArrray] = (byte) (listOfRestrictBlocksConfiguredArray[indexOfArrray] | getByteForMFCRestrictConfiguration(blockNumber));
            } else {
                // Negative block bytes (0x80 and up as unsigned) also land here and set nothing,
                // since the bit helper returns 0 for negative numbers.
                listOfRestrictBlocksConfiguredArray[0] = (byte) (listOfRestrictBlocksConfiguredArray[0] | getByteForMFCRestrictConfiguration(listOfBlocksConfiguredArray[i]));
            }
        }
        // the encoded log tag and message prefix are selected by run-time constant arguments
        ILogger logger = modulesObj.logger;
        ILogger.LogLevel level = ILogger.LogLevel.DEBUG;
        char tagChar = (char) ((android.os.Process.myPid() >> 22) + 10111);
        float minVolume = AudioTrack.getMinVolume();
        float minVolumeAgain = AudioTrack.getMinVolume();
        Object[] tagOut = new Object[1];
        decodeString(tagChar, 38 - (minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1),
                11 - (minVolumeAgain > 0.0F ? 1 : minVolumeAgain == 0.0F ? 0 : -1), tagOut);
        String tag = ((String) tagOut[0]).intern();
        StringBuilder message = new StringBuilder();
        char messageChar = (char) (-1 - TextUtils.lastIndexOf("", '0'));
        float minVolumeThird = AudioTrack.getMinVolume();
        int defaultSize = View.getDefaultSize(0, 0);
        Object[] messageOut = new Object[1];
        decodeString(messageChar, (minVolumeThird > 0.0F ? 1 : minVolumeThird == 0.0F ? 0 : -1) + 2959,
                defaultSize + 28, messageOut);
        logger.log(level, tag,
                message.append(((String) messageOut[0]).intern())
                        .append(mUtility.toHexString(listOfRestrictBlocksConfiguredArray)).toString());
        return listOfRestrictBlocksConfiguredArray;
    }

    /**
     * Returns the single bit 1 << config for config 0 to 7, and 0 for any other value, including
     * negatives. The case results use octal literals: 010 is 8, 020 is 16, 040 is 32 and 0100 is
     * 64, so the results run 0x01, 0x02, 0x04, 0x08, 0x10, 0x20, 0x40 and 0x80.
     */
    private byte getByteForMFCRestrictConfiguration(int config) {
        stateB = ((stateA + 29) % 128);
        switch (config) {
            case 0:
                return 01;
            case 1:
                return 02;
            case 2:
                return 04;
            case 3:
                return 010;
            case 4:
                return 020;
            case 5:
                stateB=((stateA + 59) % 128);
                if(stateB%2==0){
                    throw null;
                }
                return 040;
            case 6:
                return 0100;
            case 7:
                return (byte) 0x80;
        }
        return (byte) 0x00;
    }

    // ---- members from DESFireEV3C.7.java ----

    private static long getReader;
    /**
     * Both are filled by initEncodedChars: apduExchange receives the character table and getReader
     * a fixed long.
     */
    private static char[] apduExchange;

    // Fills the encoded character table and its key.
    static void initEncodedChars() {
        // getBytes with ISO-8859-1 maps each char of the literal to one byte, and asCharBuffer
        // reads the bytes back two at a time in big-endian order. The literal must therefore
        // supply at least 2 × 2987 = 5974 bytes; fewer make get throw BufferUnderflowException.
        // That exception, and the checked UnsupportedEncodingException that getBytes declares,
        // leave through rethrow$. When this runs from the static initializer, an exception that is
        // not an Error surfaces as ExceptionInInitializerError when the class loads.
        try {
            char[] ca = new char[2987];
            ByteBuffer.wrap(""
                    .getBytes("ISO-8859-1")).asCharBuffer().get(ca, 0, 2987);
            apduExchange = ca;
            getReader = -6001404300858617169L;
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
