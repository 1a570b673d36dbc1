/*
 * Supplies the package-private message strings used for card errors and a check that turns a
 * card's raw reply into an exception. The static initializer first calls initDecodeTable to fill a
 * 2137-entry character table and a key. It then builds each message constant by calling
 * decodeString with an offset, a char key and a length, and interns the String left in a
 * one-element array. checkForISO7816Error needs a non-null reply of at least two bytes and accepts
 * a second byte of 0x00, 0xAF or 0x90 from the nested Code constants; any other second byte throws
 * PICCException, whose message ends with the reply in hex. Several static counters are kept modulo
 * 128 by decodeString and checkForISO7816Error, and their parity picks branches in both.
 */
package com.ralvelor.nfclib.desfire;

import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.media.AudioTrack;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import com.runtime.state.ApduExchangeState;
import com.ralvelor.nfclib.CustomModules;
import com.ralvelor.nfclib.cloud.TrustIdCloudClient;
import com.ralvelor.nfclib.exceptions.InvalidResponseLengthException;
import com.ralvelor.nfclib.exceptions.PICCException;
import com.ralvelor.nfclib.icode.IICodeBase;

import java.nio.ByteBuffer;

/**
 * Every member is static, so the class acts as a holder whose static initializer must finish
 * before any message constant or checkForISO7816Error can be used.
 */
public class Error {

    /**
     * Read and written only by decodeString: decodeCounterA receives (decodeCounterB + 57) % 128
     * and decodeCounterB receives (decodeCounterA + 27) % 128, so starting from 0 and 1, A only
     * ever holds even values and B only odd ones.
     */
    private static int decodeCounterA = 0;
    private static int decodeCounterB = 1;
    /**
     * Read and written only by checkForISO7816Error; it starts at 1 and is only replaced by (even
     * index + 97) % 128, which is odd, so it stays odd across calls.
     */
    private static int checkCounter = 1;
    private static int checkIndex = 0;
    /**
     * Both are set by initDecodeTable and read by decodeString; decodeChars is null until then, so
     * no decodeString call may happen before the static initializer has called initDecodeTable.
     */
    private static long decodeKey;
    private static char[] decodeChars;
    /**
     * Read once at the end of the static initializer, where its starting value 1 decides the
     * parity test that lets initialization finish.
     */
    private static int initCounter = 1;
    private static int initIndex = 0;
    /**
     * Each constant below is final with no initializer, so the static block must assign every one
     * exactly once; each holds the interned output of one decodeString call.
     */
    static final String NO_RESP_RECEIVED;
    static final String WRONG_FILE_TYPE;
    static final String WRONG_FILE_TYPE_DATA_EXPECTED;
    static final String WRONG_FILE_TYPE_VAL_EXPECTED;
    static final String WRONG_FILE_TYPE_REC_EXPECTED;
    static final String EV1_MODULE_NOT_ALLOWED;
    static final String EV2_MODULE_NOT_ALLOWED;
    static final String FILE_NUM_BTWN_0_TO_31;
    static final String DATA_CANNOT_BE_NULL;
    static final String GET_FILE_SETTINGS_RETURNED_NULL;
    static final String INVALID_KEY_LENGTH_16_BYTES;
    static final String INVALID_CMD_SET;
    static final String INVALID_MAC;
    static final String INVALID_CHECKSUM;
    static final String INCOMPLETE_RESPONSE_FROM_PICC;
    static final String INCOMPLETE_RESPONSE;
    static final String PC_0C_ERROR_DESC_9BYTES;
    static final String PC_CA_ERROR_DESC;
    static final String PC_07_ERROR_DESC;
    static final String PC_0C_ERROR_RANGE_DESC;
    static final String PC_0B_ERROR_DESC;
    static final String PC_0C_ERROR_DESC_1BYTE;
    static final String PC_0B_ERROR_KEY_DIS_DESC;
    static final String COMMAND_NOT_SUPPORTED;
    static final String INVALID_SET_CONFIG_DATA;
    static final String INVALID_FILEID_LENGTH;
    static final String VALUE_FILE_CONFIG_NULL;
    static final String INVALID_VALUE;
    static final String INVALID_LOWER_LIMIT;
    static final String INVALID_WRITE_ACCESS;
    static final String INVALID_KEYDATA;
    static final String FILE_SETTINGS_CANNOT_BE_NULL;
    static final String LENGTH_OUT_OF_RANGE;
    static final String INVALID_OFFSET;
    static final String INVALID_FILE_NUMBER;
    static final String COMM_MODE_CANNOT_BE_NULL;
    static final String INVALID_FILE_TYPE;
    static final String INVALID_KEY_LENGTH;
    static final String INVALID_FILETYPE;
    static final String INVALID_KEY_NUMBER;
    static final String INVALID_ISOFileID;
    static final String INVALID_DFNAME_LENGTH;
    static final String LIMITED_CREDIT_NOT_ENABLED;
    static final String NEGATIVE_NUMBER;
    static final String FILE_IS_NOT_TYPE_OF;
    static final String INVALID_TMC_TMV_LENGTH;
    static final String COMMAND_NOT_SUPPORTED_IN_AUTH_STATE;
    static final String RANDOM_ID_CONFIGURED_AUTH_REQUIRED;
    static final String INVALID_PARAMS;
    static final String ERROR_IN_NONFIRST_AUTH;
    static final String INVALID_TRANSACTION_IDENTIFIER;
    static final String MAC_MISMATCHED;
    static final String MAC_NOT_RECEIVED;
    static final String MISMATCH_IN_RANDOM_CHALLENGE;
    static final String INVALID_LENGTH_RESPONSE_RECEIVED;
    static final String INVALID_RESPONSE_RECEIVED;

    /**
     * Checks a raw card reply and throws PICCException or InvalidResponseLengthException when it
     * is rejected; it returns normally when it accepts the reply, and it has no return value.
     */
    static void checkForISO7816Error(byte[] response) {
        int next = checkCounter;
        checkIndex = (next + 49) % 128;
        if (response != null) {
            // Because checkCounter is always odd, next becomes even here and the test below uses
            // the two-byte minimum; for example, the initial 1 gives 32.
            next += 31;
            int index = next % 128;
            checkIndex = index;
            // a missing or too short response falls through to the length error below
            if (next % 2 != 0 ? response.length >= 4 : response.length >= 2) {
                // Masking with 0xff reads the first byte as 0..255, so a byte such as 0x91
                // compares as 145 rather than -111.
                int status1 = response[0] & 0xff;
                if (status1 != 145 || status1 != 144) {
                    byte status2 = response[1];
                    // The second byte is compared as a signed byte against Code's constants, so
                    // 0xAF matches as -81 on both sides; 0x00 and 0xAF end the check without
                    // error.
                    if (status2 != Code.RESP_OPERATION_OK && status2 != Code.RESP_ADDITIONAL_FRAME) {
                        index += 97;
                        // Only this path advances checkCounter, and because index is even here,
                        // index + 97 is odd, which keeps the parity rule above.
                        checkCounter = index % 128;
                        // A second byte of 0x90 is also accepted; any other value, for example a
                        // reply {0x91, 0xAE}, builds a message and throws PICCException.
                        if (status2 != Code.RESP_SUCCESS) {
                            StringBuilder sb1 = new StringBuilder();
                            float scrollFriction = ViewConfiguration.getScrollFriction();
                            char c = (char) ((ViewConfiguration.getJumpTapTimeout() >> 16) + 33288);
                            int deadChar = KeyEvent.getDeadChar(0, 0);
                            Object[] result = new Object[1];
                            // The offset is 26 plus the sign (-1, 0 or 1) of the scroll friction,
                            // and the length is 8 more than the dead-char result; decodeString
                            // writes the message text into result[0].
                            Error.decodeString((scrollFriction > 0.0F ? 1 : scrollFriction == 0.0F ? 0 : -1) + 26, c,
                                    deadChar + 8, result);
                            StringBuilder message = sb1.append(((String) result[0]).intern());
                            // The message is the decoded prefix followed by the hex form of the
                            // whole reply, so the caller sees every returned byte, not just the
                            // status.
                            throw new PICCException(
                                    message.append(CustomModules.getUtility().toHexString(response)).toString());
                        }
                    }
                }
                // Reached for every reply that is long enough and whose second byte is 0x00, 0xAF
                // or 0x90.
                return;
            }
        }
        // Reached when the reply is null or shorter than the required minimum; no byte is read,
        // checkCounter is left alone, and a separately built message goes into
        // InvalidResponseLengthException.
        int windowTouchSlop = ViewConfiguration.getWindowTouchSlop();
        char c = (char) ((ViewConfiguration.getTouchSlop() >> 8) + 40792);
        int keyCodeFromString = KeyEvent.keyCodeFromString("");
        Object[] result = new Object[1];
        Error.decodeString(windowTouchSlop >> 8, c, 27 - keyCodeFromString, result);
        throw new InvalidResponseLengthException(((String) result[0]).intern());
    }

    /**
     * Package-private and empty, because no state lives in instances.
     */
    Error() {
    }

    static {
        // Must run before any decodeString call below, since decodeString indexes decodeChars and
        // uses decodeKey, which only initDecodeTable sets.
        initDecodeTable();
        // Each block below follows one pattern: platform calls produce small values, often a sign
        // of -1, 0 or 1 or a shifted result, that adjust a fixed table offset, the char key and
        // the length; the String returned in the array is then interned into a constant.
        long uptimeMillis = SystemClock.uptimeMillis();
        char c = (char) (ViewConfiguration.getPressedStateDuration() >> 16);
        int fadingEdgeLength = ViewConfiguration.getFadingEdgeLength();
        Object[] result = new Object[1];
        Error.decodeString(36 - (uptimeMillis < 0L ? -1 : uptimeMillis == 0L ? 0 : 1), c, 26 - (fadingEdgeLength >> 16),
                result);
        // intern() returns the pooled instance, so constants with equal text share one String
        // object.
        NO_RESP_RECEIVED = ((String) result[0]).intern();

        long elapsedCpuTime = android.os.Process.getElapsedCpuTime();
        char c1 = (char) (ViewConfiguration.getMaximumFlingVelocity() >> 16);
        long packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0);
        Object[] result1 = new Object[1];
        Error.decodeString((elapsedCpuTime < 0L ? -1 : elapsedCpuTime == 0L ? 0 : 1) + 60, c1,
                23 - (packedPositionForChild < 0L ? -1 : packedPositionForChild == 0L ? 0 : 1), result1);
        WRONG_FILE_TYPE = ((String) result1[0]).intern();

        int lastIndexOf = TextUtils.lastIndexOf("", '0', 0);
        char c2 = (char) (40284 - TextUtils.indexOf("", '0', 0));
        int indexOf = TextUtils.indexOf("", '0', 0);
        Object[] result2 = new Object[1];
        Error.decodeString(lastIndexOf + 86, c2, indexOf + 43, result2);
        WRONG_FILE_TYPE_DATA_EXPECTED = ((String) result2[0]).intern();

        int red = Color.red(0);
        char c3 = (char) View.getDefaultSize(0, 0);
        int deadChar = KeyEvent.getDeadChar(0, 0);
        Object[] result3 = new Object[1];
        // Color.red(0) is 0, so this message starts reading the table at offset 127.
        Error.decodeString(red + 127, c3, deadChar + 44, result3);
        WRONG_FILE_TYPE_VAL_EXPECTED = ((String) result3[0]).intern();

        long globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
        long packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0);
        char c4 = (char) (packedPositionForGroup < 0L ? -1 : packedPositionForGroup == 0L ? 0 : 1);
        int tapTimeout = ViewConfiguration.getTapTimeout();
        Object[] result4 = new Object[1];
        Error.decodeString(172 - (globalActionKeyTimeout < 0L ? -1 : globalActionKeyTimeout == 0L ? 0 : 1), c4,
                45 - (tapTimeout >> 16), result4);
        WRONG_FILE_TYPE_REC_EXPECTED = ((String) result4[0]).intern();

        int indexOf1 = TextUtils.indexOf("", "");
        char c5 = (char) Color.alpha(0);
        int makeMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, 0);
        Object[] result5 = new Object[1];
        Error.decodeString(216 - indexOf1, c5, makeMeasureSpec + 34, result5);
        EV1_MODULE_NOT_ALLOWED = ((String) result5[0]).intern();

        int rgb = Color.rgb(0, 0, 0);
        char c6 = (char) (53608 - View.resolveSize(0, 0));
        int combineMeasuredStates = View.combineMeasuredStates(0, 0);
        Object[] result6 = new Object[1];
        // Color.rgb(0, 0, 0) is opaque black, -16777216, so the offset is -16776966 + 16777216 =
        // 250; combineMeasuredStates(0, 0) is 0, giving a length of 34.
        Error.decodeString(-16776966 - rgb, c6, combineMeasuredStates + 34, result6);
        EV2_MODULE_NOT_ALLOWED = ((String) result6[0]).intern();

        long packedPositionForChild1 = ExpandableListView.getPackedPositionForChild(0, 0);
        long zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout();
        char c7 = (char) ((zoomControlsTimeout < 0L ? -1 : zoomControlsTimeout == 0L ? 0 : 1) + 19972);
        int blue = Color.blue(0);
        Object[] result7 = new Object[1];
        Error.decodeString((packedPositionForChild1 < 0L ? -1 : packedPositionForChild1 == 0L ? 0 : 1) + 285, c7,
                blue + 63, result7);
        // Color.blue(0) is 0, so the length here is exactly 63.
        FILE_NUM_BTWN_0_TO_31 = ((String) result7[0]).intern();

        float maxVolume = AudioTrack.getMaxVolume();
        char c8 = (char) (2094 - (ViewConfiguration.getWindowTouchSlop() >> 8));
        int axisFromString = MotionEvent.axisFromString("");
        Object[] result8 = new Object[1];
        Error.decodeString(348 - (maxVolume > 0.0F ? 1 : maxVolume == 0.0F ? 0 : -1), c8, 22 - axisFromString,
                result8);
        DATA_CANNOT_BE_NULL = ((String) result8[0]).intern();

        int axisFromString1 = MotionEvent.axisFromString("");
        char c9 = (char) Drawable.resolveOpacity(0, 0);
        int threadPriority = android.os.Process.getThreadPriority(0);
        Object[] result9 = new Object[1];
        // Addition binds tighter than the shift, so this is (threadPriority + 20) >> 6; a priority
        // in the usual -20..19 range maps to 0..39 and shifts to 0, leaving a length of 29.
        Error.decodeString(axisFromString1 + 371, c9, 29 - (threadPriority + 20 >> 6), result9);
        GET_FILE_SETTINGS_RETURNED_NULL = ((String) result9[0]).intern();

        int lastIndexOf1 = TextUtils.lastIndexOf("", '0');
        long globalActionKeyTimeout1 = ViewConfiguration.getGlobalActionKeyTimeout();
        char c10 = (char) ((globalActionKeyTimeout1 < 0L ? -1 : globalActionKeyTimeout1 == 0L ? 0 : 1) + 37538);
        int size = View.MeasureSpec.getSize(0);
        Object[] result10 = new Object[1];
        Error.decodeString(lastIndexOf1 + 400, c10, 50 - size, result10);
        INVALID_KEY_LENGTH_16_BYTES = ((String) result10[0]).intern();

        int fadingEdgeLength1 = ViewConfiguration.getFadingEdgeLength();
        char c11 = (char) (ViewConfiguration.getKeyRepeatDelay() >> 16);
        int lastIndexOf2 = TextUtils.lastIndexOf("", '0');
        Object[] result11 = new Object[1];
        Error.decodeString((fadingEdgeLength1 >> 16) + 449, c11, lastIndexOf2 + 20, result11);
        INVALID_CMD_SET = ((String) result11[0]).intern();

        int absoluteGravity = Gravity.getAbsoluteGravity(0, 0);
        char c12 = (char) View.MeasureSpec.getMode(0);
        long uptimeMillis1 = SystemClock.uptimeMillis();
        Object[] result12 = new Object[1];
        Error.decodeString(absoluteGravity + 468, c12, (uptimeMillis1 < 0L ? -1 : uptimeMillis1 == 0L ? 0 : 1) + 10,
                result12);
        INVALID_MAC = ((String) result12[0]).intern();

        long currentThreadTimeMillis = SystemClock.currentThreadTimeMillis();
        char c13 = (char) ((ViewConfiguration.getDoubleTapTimeout() >> 16) + 2545);
        int myTid = android.os.Process.myTid();
        Object[] result13 = new Object[1];
        // This sign test pivots on -1 instead of 0, so the added term is 1 for any thread time of
        // 0 or more, giving offset 479.
        Error.decodeString((currentThreadTimeMillis < -1L ? -1 : currentThreadTimeMillis == -1L ? 0 : 1) + 478, c13,
                16 - (myTid >> 22), result13);
        INVALID_CHECKSUM = ((String) result13[0]).intern();

        int keyRepeatTimeout = ViewConfiguration.getKeyRepeatTimeout();
        char c14 = (char) (63991 - android.os.Process.getGidForName(""));
        int packedPositionChild = ExpandableListView.getPackedPositionChild(0L);
        Object[] result14 = new Object[1];
        Error.decodeString((keyRepeatTimeout >> 16) + 495, c14, 38 - packedPositionChild, result14);
        INCOMPLETE_RESPONSE_FROM_PICC = ((String) result14[0]).intern();

        int scrollDefaultDelay = ViewConfiguration.getScrollDefaultDelay();
        char c15 = (char) (ViewConfiguration.getMaximumDrawingCacheSize() >> 24);
        int packedPositionType = ExpandableListView.getPackedPositionType(0L);
        Object[] result15 = new Object[1];
        Error.decodeString((scrollDefaultDelay >> 16) + 534, c15, packedPositionType + 19, result15);
        INCOMPLETE_RESPONSE = ((String) result15[0]).intern();

        long elapsedRealtime = SystemClock.elapsedRealtime();
        char c16 = (char) (ViewConfiguration.getLongPressTimeout() >> 16);
        int threadPriority1 = android.os.Process.getThreadPriority(0);
        Object[] result16 = new Object[1];
        Error.decodeString((elapsedRealtime < 0L ? -1 : elapsedRealtime == 0L ? 0 : 1) + 552, c16,
                (threadPriority1 + 20 >> 6) + 36, result16);
        PC_0C_ERROR_DESC_9BYTES = ((String) result16[0]).intern();

        int resolveSize = View.resolveSize(0, 0);
        char c17 = (char) TextUtils.getOffsetBefore("", 0);
        int rgb1 = Color.rgb(0, 0, 0);
        Object[] result17 = new Object[1];
        // Same arithmetic as above with rgb1: the length is -16777216 + 16777265 = 49 characters.
        Error.decodeString(589 - resolveSize, c17, rgb1 + 16777265, result17);
        PC_CA_ERROR_DESC = ((String) result17[0]).intern();

        int maximumFlingVelocity = ViewConfiguration.getMaximumFlingVelocity();
        char c18 = (char) (-1 - TextUtils.lastIndexOf("", '0', 0, 0));
        int fadingEdgeLength2 = ViewConfiguration.getFadingEdgeLength();
        Object[] result18 = new Object[1];
        Error.decodeString((maximumFlingVelocity >> 16) + 638, c18, (fadingEdgeLength2 >> 16) + 45, result18);
        PC_07_ERROR_DESC = ((String) result18[0]).intern();

        int keyRepeatTimeout1 = ViewConfiguration.getKeyRepeatTimeout();
        char c19 = (char) ExpandableListView.getPackedPositionGroup(0L);
        int indexOf2 = TextUtils.indexOf("", '0', 0);
        Object[] result19 = new Object[1];
        Error.decodeString((keyRepeatTimeout1 >> 16) + 683, c19, 58 - indexOf2, result19);
        PC_0C_ERROR_RANGE_DESC = ((String) result19[0]).intern();

        int blue1 = Color.blue(0);
        long currentThreadTimeMillis1 = SystemClock.currentThreadTimeMillis();
        char c20 = (char) (42414 - (currentThreadTimeMillis1 < -1L ? -1 : currentThreadTimeMillis1 == -1L ? 0 : 1));
        int indexOf3 = TextUtils.indexOf("", '0', 0);
        Object[] result20 = new Object[1];
        // Color.blue(0) is 0, so the offset is 742.
        Error.decodeString(blue1 + 742, c20, indexOf3 + 19, result20);
        PC_0B_ERROR_DESC = ((String) result20[0]).intern();

        int resolveSizeAndState = View.resolveSizeAndState(0, 0, 0);
        char c21 = (char) (View.MeasureSpec.getSize(0) + 54881);
        int indexOf4 = TextUtils.indexOf("", '0', 0);
        Object[] result21 = new Object[1];
        Error.decodeString(resolveSizeAndState + 760, c21, indexOf4 + 37, result21);
        PC_0C_ERROR_DESC_1BYTE = ((String) result21[0]).intern();

        int combineMeasuredStates1 = View.combineMeasuredStates(0, 0);
        float length = PointF.length(0.0F, 0.0F);
        char c22 = (char) (length > 0.0F ? 1 : length == 0.0F ? 0 : -1);
        int axisFromString2 = MotionEvent.axisFromString("");
        Object[] result22 = new Object[1];
        Error.decodeString(combineMeasuredStates1 + 796, c22, axisFromString2 + 77, result22);
        PC_0B_ERROR_KEY_DIS_DESC = ((String) result22[0]).intern();

        int resolveSize1 = View.resolveSize(0, 0);
        char c23 = (char) KeyEvent.getDeadChar(0, 0);
        long globalActionKeyTimeout2 = ViewConfiguration.getGlobalActionKeyTimeout();
        Object[] result23 = new Object[1];
        Error.decodeString(resolveSize1 + 872, c23,
                (globalActionKeyTimeout2 < 0L ? -1 : globalActionKeyTimeout2 == 0L ? 0 : 1) + 26, result23);
        COMMAND_NOT_SUPPORTED = ((String) result23[0]).intern();

        float scrollFriction = ViewConfiguration.getScrollFriction();
        char c24 = (char) (android.os.Process.getGidForName("") + 1);
        int indexOf5 = TextUtils.indexOf("", "");
        Object[] result24 = new Object[1];
        Error.decodeString(900 - (scrollFriction > 0.0F ? 1 : scrollFriction == 0.0F ? 0 : -1), c24, 25 - indexOf5,
                result24);
        INVALID_SET_CONFIG_DATA = ((String) result24[0]).intern();

        int fadingEdgeLength3 = ViewConfiguration.getFadingEdgeLength();
        char c25 = (char) ((ViewConfiguration.getWindowTouchSlop() >> 8) + 24634);
        int mode = View.MeasureSpec.getMode(0);
        Object[] result25 = new Object[1];
        Error.decodeString((fadingEdgeLength3 >> 16) + 924, c25, mode + 39, result25);
        INVALID_FILEID_LENGTH = ((String) result25[0]).intern();

        int maximumFlingVelocity1 = ViewConfiguration.getMaximumFlingVelocity();
        char c26 = (char) (18280 - Drawable.resolveOpacity(0, 0));
        int indexOf6 = TextUtils.indexOf("", "");
        Object[] result26 = new Object[1];
        Error.decodeString((maximumFlingVelocity1 >> 16) + 963, c26, 42 - indexOf6, result26);
        VALUE_FILE_CONFIG_NULL = ((String) result26[0]).intern();

        int absoluteGravity1 = Gravity.getAbsoluteGravity(0, 0);
        char c27 = (char) TextUtils.indexOf("", "", 0);
        int bitsPerPixel = ImageFormat.getBitsPerPixel(0);
        Object[] result27 = new Object[1];
        Error.decodeString(absoluteGravity1 + 1005, c27, bitsPerPixel + 60, result27);
        INVALID_VALUE = ((String) result27[0]).intern();

        int resolveSize2 = View.resolveSize(0, 0);
        char c28 = (char) TextUtils.getCapsMode("", 0, 0);
        int edgeSlop = ViewConfiguration.getEdgeSlop();
        Object[] result28 = new Object[1];
        Error.decodeString(resolveSize2 + 1064, c28, (edgeSlop >> 16) + 56, result28);
        INVALID_LOWER_LIMIT = ((String) result28[0]).intern();

        float minVolume = AudioTrack.getMinVolume();
        char c29 = (char) ((ViewConfiguration.getKeyRepeatDelay() >> 16) + 34821);
        int trimmedLength = TextUtils.getTrimmedLength("");
        Object[] result29 = new Object[1];
        Error.decodeString(1120 - (minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1), c29, trimmedLength + 28,
                result29);
        INVALID_WRITE_ACCESS = ((String) result29[0]).intern();

        int indexOf7 = TextUtils.indexOf("", '0');
        char c30 = (char) (ViewConfiguration.getMaximumDrawingCacheSize() >> 24);
        float length1 = PointF.length(0.0F, 0.0F);
        Object[] result30 = new Object[1];
        Error.decodeString(1147 - indexOf7, c30, (length1 > 0.0F ? 1 : length1 == 0.0F ? 0 : -1) + 33, result30);
        INVALID_KEYDATA = ((String) result30[0]).intern();

        int defaultSize = View.getDefaultSize(0, 0);
        char c31 = (char) (27059 - MotionEvent.axisFromString(""));
        int indexOf8 = TextUtils.indexOf("", "");
        Object[] result31 = new Object[1];
        Error.decodeString(defaultSize + 1181, c31, 31 - indexOf8, result31);
        FILE_SETTINGS_CANNOT_BE_NULL = ((String) result31[0]).intern();

        float complexToFraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
        float complexToFraction1 = TypedValue.complexToFraction(0, 0.0F, 0.0F);
        char c32 = (char) (13475 - (complexToFraction1 > 0.0F ? 1 : complexToFraction1 == 0.0F ? 0 : -1));
        float maxVolume1 = AudioTrack.getMaxVolume();
        Object[] result32 = new Object[1];
        Error.decodeString(1212 - (complexToFraction > 0.0F ? 1 : complexToFraction == 0.0F ? 0 : -1), c32,
                51 - (maxVolume1 > 0.0F ? 1 : maxVolume1 == 0.0F ? 0 : -1), result32);
        LENGTH_OUT_OF_RANGE = ((String) result32[0]).intern();

        int resolveSizeAndState1 = View.resolveSizeAndState(0, 0, 0);
        char c33 = (char) (18467 - View.MeasureSpec.makeMeasureSpec(0, 0));
        long elapsedCpuTime1 = android.os.Process.getElapsedCpuTime();
        Object[] result33 = new Object[1];
        Error.decodeString(resolveSizeAndState1 + 1262, c33,
                55 - (elapsedCpuTime1 < 0L ? -1 : elapsedCpuTime1 == 0L ? 0 : 1), result33);
        INVALID_OFFSET = ((String) result33[0]).intern();

        byte metaMask = (byte) KeyEvent.getModifierMetaStateMask();
        char c34 = (char) (KeyEvent.getDeadChar(0, 0) + 45306);
        int threadPriority2 = android.os.Process.getThreadPriority(0);
        Object[] result34 = new Object[1];
        // The meta-state mask is narrowed to a byte before it is added, so only its low eight
        // bits, sign-extended, move the offset away from 1317.
        Error.decodeString(metaMask + 1317, c34, 65 - (threadPriority2 + 20 >> 6), result34);
        INVALID_FILE_NUMBER = ((String) result34[0]).intern();

        int gidForName = android.os.Process.getGidForName("");
        char c35 = (char) (29229 - (android.os.Process.myTid() >> 22));
        int indexOf9 = TextUtils.indexOf("", "", 0);
        Object[] result35 = new Object[1];
        Error.decodeString(1380 - gidForName, c35, 36 - indexOf9, result35);
        COMM_MODE_CANNOT_BE_NULL = ((String) result35[0]).intern();

        int alpha = Color.alpha(0);
        char c36 = (char) (TextUtils.getTrimmedLength("") + 22657);
        int packedPositionChild1 = ExpandableListView.getPackedPositionChild(0L);
        Object[] result36 = new Object[1];
        // Color.alpha(0) is 0, so the offset is exactly 1417.
        Error.decodeString(1417 - alpha, c36, 19 - packedPositionChild1, result36);
        INVALID_FILE_TYPE = ((String) result36[0]).intern();

        int keyRepeatDelay = ViewConfiguration.getKeyRepeatDelay();
        char c37 = (char) (-1 - TextUtils.lastIndexOf("", '0', 0, 0));
        float minVolume1 = AudioTrack.getMinVolume();
        Object[] result37 = new Object[1];
        Error.decodeString((keyRepeatDelay >> 16) + 1437, c37, (minVolume1 > 0.0F ? 1 : minVolume1 == 0.0F ? 0 : -1) + 18,
                result37);
        INVALID_KEY_LENGTH = ((String) result37[0]).intern();

        int myPid = android.os.Process.myPid();
        char c38 = (char) (android.os.Process.getGidForName("") + 1);
        int offsetBefore = TextUtils.getOffsetBefore("", 0);
        Object[] result38 = new Object[1];
        Error.decodeString((myPid >> 22) + 1455, c38, offsetBefore + 17, result38);
        INVALID_FILETYPE = ((String) result38[0]).intern();

        int indexOf10 = TextUtils.indexOf("", "", 0);
        char c39 = (char) (58163 - (ViewConfiguration.getLongPressTimeout() >> 16));
        int green = Color.green(0);
        Object[] result39 = new Object[1];
        // Color.green(0) is 0, so 54 characters are read.
        Error.decodeString(indexOf10 + 1472, c39, green + 54, result39);
        INVALID_KEY_NUMBER = ((String) result39[0]).intern();

        int windowTouchSlop = ViewConfiguration.getWindowTouchSlop();
        char c40 = (char) (ViewConfiguration.getJumpTapTimeout() >> 16);
        int keyRepeatDelay1 = ViewConfiguration.getKeyRepeatDelay();
        Object[] result40 = new Object[1];
        Error.decodeString(1526 - (windowTouchSlop >> 8), c40, 22 - (keyRepeatDelay1 >> 16), result40);
        INVALID_ISOFileID = ((String) result40[0]).intern();

        int offsetBefore1 = TextUtils.getOffsetBefore("", 0);
        char c41 = (char) (27606 - TextUtils.getCapsMode("", 0, 0));
        int scrollBarSize = ViewConfiguration.getScrollBarSize();
        Object[] result41 = new Object[1];
        Error.decodeString(offsetBefore1 + 1548, c41, 63 - (scrollBarSize >> 8), result41);
        INVALID_DFNAME_LENGTH = ((String) result41[0]).intern();

        int axisFromString3 = MotionEvent.axisFromString("");
        char c42 = (char) ((android.os.Process.myPid() >> 22) + 16235);
        int normalizeMetaState = KeyEvent.normalizeMetaState(0);
        Object[] result42 = new Object[1];
        Error.decodeString(1610 - axisFromString3, c42, normalizeMetaState + 44, result42);
        LIMITED_CREDIT_NOT_ENABLED = ((String) result42[0]).intern();

        int deadChar1 = KeyEvent.getDeadChar(0, 0);
        char c43 = (char) ((ViewConfiguration.getWindowTouchSlop() >> 8) + 26755);
        long elapsedCpuTime2 = android.os.Process.getElapsedCpuTime();
        Object[] result43 = new Object[1];
        Error.decodeString(deadChar1 + 1655, c43, 44 - (elapsedCpuTime2 < 0L ? -1 : elapsedCpuTime2 == 0L ? 0 : 1),
                result43);
        NEGATIVE_NUMBER = ((String) result43[0]).intern();

        float complexToFloat = TypedValue.complexToFloat(0);
        char c44 = (char) View.MeasureSpec.makeMeasureSpec(0, 0);
        int offsetAfter = TextUtils.getOffsetAfter("", 0);
        Object[] result44 = new Object[1];
        Error.decodeString((complexToFloat > 0.0F ? 1 : complexToFloat == 0.0F ? 0 : -1) + 1698, c44, 20 - offsetAfter,
                result44);
        FILE_IS_NOT_TYPE_OF = ((String) result44[0]).intern();

        float maxVolume2 = AudioTrack.getMaxVolume();
        char c45 = (char) (18997 - TextUtils.indexOf("", '0', 0));
        int size1 = View.MeasureSpec.getSize(0);
        Object[] result45 = new Object[1];
        Error.decodeString((maxVolume2 > 0.0F ? 1 : maxVolume2 == 0.0F ? 0 : -1) + 1717, c45, 31 - size1, result45);
        INVALID_TMC_TMV_LENGTH = ((String) result45[0]).intern();

        int indexOf11 = TextUtils.indexOf("", "", 0);
        char c46 = (char) ((ViewConfiguration.getMaximumDrawingCacheSize() >> 24) + 17672);
        int packedPositionGroup = ExpandableListView.getPackedPositionGroup(0L);
        Object[] result46 = new Object[1];
        Error.decodeString(indexOf11 + 1749, c46, packedPositionGroup + 46, result46);
        COMMAND_NOT_SUPPORTED_IN_AUTH_STATE = ((String) result46[0]).intern();

        float scrollFriction1 = ViewConfiguration.getScrollFriction();
        char c47 = (char) (14681 - TextUtils.indexOf("", '0'));
        int indexOf12 = TextUtils.indexOf("", "", 0);
        Object[] result47 = new Object[1];
        Error.decodeString((scrollFriction1 > 0.0F ? 1 : scrollFriction1 == 0.0F ? 0 : -1) + 1794, c47,
                indexOf12 + 91, result47);
        RANDOM_ID_CONFIGURED_AUTH_REQUIRED = ((String) result47[0]).intern();

        long elapsedRealtime1 = SystemClock.elapsedRealtime();
        char c48 = (char) (-1 - TextUtils.indexOf("", '0'));
        int defaultSize1 = View.getDefaultSize(0, 0);
        Object[] result48 = new Object[1];
        Error.decodeString(1887 - (elapsedRealtime1 < 0L ? -1 : elapsedRealtime1 == 0L ? 0 : 1), c48,
                20 - defaultSize1, result48);
        INVALID_PARAMS = ((String) result48[0]).intern();

        int defaultSize2 = View.getDefaultSize(0, 0);
        char c49 = (char) (54909 - TextUtils.indexOf("", '0', 0, 0));
        int tapTimeout1 = ViewConfiguration.getTapTimeout();
        Object[] result49 = new Object[1];
        Error.decodeString(defaultSize2 + 1906, c49, (tapTimeout1 >> 16) + 58, result49);
        ERROR_IN_NONFIRST_AUTH = ((String) result49[0]).intern();

        int indexOf13 = TextUtils.indexOf("", '0');
        char c50 = (char) ExpandableListView.getPackedPositionType(0L);
        int doubleTapTimeout = ViewConfiguration.getDoubleTapTimeout();
        Object[] result50 = new Object[1];
        Error.decodeString(indexOf13 + 1965, c50, (doubleTapTimeout >> 16) + 33, result50);
        INVALID_TRANSACTION_IDENTIFIER = ((String) result50[0]).intern();

        float minVolume2 = AudioTrack.getMinVolume();
        float length2 = PointF.length(0.0F, 0.0F);
        char c51 = (char) (length2 > 0.0F ? 1 : length2 == 0.0F ? 0 : -1);
        int windowTouchSlop1 = ViewConfiguration.getWindowTouchSlop();
        Object[] result51 = new Object[1];
        Error.decodeString(1997 - (minVolume2 > 0.0F ? 1 : minVolume2 == 0.0F ? 0 : -1), c51,
                29 - (windowTouchSlop1 >> 8), result51);
        MAC_MISMATCHED = ((String) result51[0]).intern();

        int packedPositionType1 = ExpandableListView.getPackedPositionType(0L);
        char c52 = (char) View.MeasureSpec.getSize(0);
        int myTid1 = android.os.Process.myTid();
        Object[] result52 = new Object[1];
        Error.decodeString(2026 - packedPositionType1, c52, 46 - (myTid1 >> 22), result52);
        MAC_NOT_RECEIVED = ((String) result52[0]).intern();

        int red1 = Color.red(0);
        char c53 = (char) (ViewConfiguration.getScrollDefaultDelay() >> 16);
        int lastIndexOf3 = TextUtils.lastIndexOf("", '0', 0);
        Object[] result53 = new Object[1];
        // Color.red(0) is 0, so this message starts at offset 2072.
        Error.decodeString(2072 - red1, c53, 38 - lastIndexOf3, result53);
        MISMATCH_IN_RANDOM_CHALLENGE = ((String) result53[0]).intern();

        int indexOf14 = TextUtils.indexOf("", '0', 0);
        char c54 = (char) (40792 - (ViewConfiguration.getTapTimeout() >> 16));
        int touchSlop = ViewConfiguration.getTouchSlop();
        Object[] result54 = new Object[1];
        Error.decodeString(indexOf14 + 1, c54, 27 - (touchSlop >> 8), result54);
        INVALID_LENGTH_RESPONSE_RECEIVED = ((String) result54[0]).intern();

        byte metaMask1 = (byte) KeyEvent.getModifierMetaStateMask();
        char c55 = (char) KeyEvent.keyCodeFromString("");
        int rgb2 = Color.rgb(0, 0, 0);
        Object[] result55 = new Object[1];
        // -16777216 + 16777242 gives a length of 26, while the offset subtracts the byte-narrowed
        // meta-state mask from 2110.
        Error.decodeString(2110 - metaMask1, c55, rgb2 + 16777242, result55);
        INVALID_RESPONSE_RECEIVED = ((String) result55[0]).intern();

        // With initCounter still at its initial 1, nextIndex is 86, which is even, so the block
        // finishes; an odd value would end class initialization with a NullPointerException from
        // throw null.
        int nextIndex = initCounter + 85;
        initIndex = nextIndex % 128;
        if (nextIndex % 2 != 0) {
            throw null;
        }
    }

    /**
     * Builds a String of length characters from the table and returns it through aobj[0]; a length
     * of 0 skips both loops and yields an empty string.
     */
    private static void decodeString(int initialCount, char c, int length, Object[] aobj) {
        // ApduExchangeState only carries the loop index here, and CardDetails.increment is called
        // with it as both arguments to step that index until it reaches length.
        ApduExchangeState apduExchangeState = new ApduExchangeState();
        // Results are first held as long values and narrowed to char in a second pass.
        long chars[] = new long[length];
        apduExchangeState.index = 0;
        while (apduExchangeState.index < length) {
            // decodeCounterB is always odd, so i1 is even and the else branch runs, reading entry
            // initialCount + position; for example, offset 250 with length 34 reads entries 250 to
            // 283, which must lie inside the 2137-entry table.
            int i1 = decodeCounterB + 57;
            decodeCounterA = i1 % 128;
            if (i1 % 2 != 0) {
                int position = apduExchangeState.index;
                chars[position] = MFPCard.mixChar(TrustIdCloudClient.a(decodeChars[initialCount / position]),
                        position, decodeKey, c);
            } else {
                int position = apduExchangeState.index;
                // The table entry is passed to MFPCard.mixChar together with the position,
                // decodeKey and the per-message key c.
                chars[position] = MFPCard.mixChar(TrustIdCloudClient.a(decodeChars[initialCount + position]),
                        position, decodeKey, c);
            }
            IICodeBase.CardDetails.increment(apduExchangeState, apduExchangeState);
        }
        char as[] = new char[length];
        apduExchangeState.index = 0;
        while (apduExchangeState.index < length) {
            // Recomputes decodeCounterB from the even decodeCounterA, so it stays odd for the next
            // call.
            decodeCounterB = ((decodeCounterA + 27) % 128);
            // The (int) and then (char) casts keep only the low 16 bits of each long value.
            as[apduExchangeState.index] = (char) (int) chars[apduExchangeState.index];
            IICodeBase.CardDetails.increment(apduExchangeState, apduExchangeState);
        }
        // The caller supplies a one-element array and reads the String from index 0, then interns
        // it.
        aobj[0] = new String(as);
    }

    /**
     * Holds the byte values that checkForISO7816Error accepts in the reply's second byte, plus a
     * cached process id read through next().
     */
    public static class Code {

        /**
         * Number of times {@link #next()} was called.
         */
        public static int counter;
        /**
         * Last process id stored by next(); it stays 0 until next() is first called.
         */
        public static int index;

        /**
         * A second reply byte of 0x00 passes the check immediately.
         */
        static final byte RESP_OPERATION_OK = (byte) 0;

        /**
         * (byte) 0xAF is -81, matching a raw reply byte 0xAF without masking.
         */
        static final byte RESP_ADDITIONAL_FRAME = (byte) 0xAF;

        /**
         * (byte) 0x90 is -112; a second byte with this value is accepted, while any byte other
         * than these three is rejected.
         */
        static final byte RESP_SUCCESS = (byte) 0x90;

        /**
         * No instances are needed, since every member is static.
         */
        Code() {
        }

        /**
         * Returns the cached process id, refreshing it every 7942039 calls.
         * @return the process id
         */
        public static int next() {
            // The post-increment tests the old count, so the id is read on the 1st call, then the
            // 7942040th, and so on; after counter wraps past Integer.MAX_VALUE the remainder is
            // negative or 0, so reads still happen only at multiples.
            if (counter++ % 7942039 == 0) {
                index = android.os.Process.myPid();
            }
            return index;
        }
    }

    /**
     * Sets decodeChars and decodeKey for decodeString and is called first in the static
     * initializer.
     */
    static void initDecodeTable() {
        try {
            // The table has 2137 entries; every offset plus length passed to decodeString must
            // stay inside this range.
            char[] chars = new char[2137];
            // ISO-8859-1 maps each string char to one byte, and asCharBuffer reads two bytes per
            // char in the default big-endian order, so filling 2137 chars consumes 4274 bytes.
            ByteBuffer.wrap("".getBytes("ISO-8859-1")).asCharBuffer().get(chars, 0, 2137);
            decodeChars = chars;
            decodeKey = -2256338904427607793L;
        } catch (Throwable thrown) {
            // Any failure, including the checked UnsupportedEncodingException declared by
            // getBytes, leaves as an unchecked throw; a non-Error thrown during class
            // initialization surfaces as ExceptionInInitializerError.
            throw sneakyThrow(thrown);
        }
    }

    // rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased, so the throwable propagates unchanged whether checked or not;
        // the RuntimeException return type only lets callers write throw sneakyThrow(...).
        throw (T) thrown;
    }

}
