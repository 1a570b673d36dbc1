/*
 * Builds lookup tables of status texts once, when the class loads: a local map keyed by two-byte
 * ISORespStatusType pairs, and the public codes map keyed by a single byte. Every text comes from
 * one of two private decoders, decodeText or decodeBytes, which hand back a String in a
 * one-element Object array; the static block interns that String and stores it. initTables must
 * run first because both decoders read the key fields and the dataBytes table it sets. The
 * decoders also read and rewrite the shared counter and cycle fields, whose parity picks branches,
 * so the order of calls in the static block affects later results.
 */
package com.ralvelor.nfclib;

import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.drawable.Drawable;
import android.media.AudioTrack;
import android.os.SystemClock;
import android.text.AndroidCharacter;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import com.codec.state.DecodeState;
import com.codec.state.DecodeState2;
import com.ralvelor.nfclib.cloud.RestfulRequestParameters;
import com.ralvelor.nfclib.desfire.EV1PICCKeySettings;
import com.ralvelor.nfclib.desfire.EV3CMFCValuePairConfiguration;
import com.ralvelor.nfclib.desfire.INTag413DNA;

import java.util.HashMap;
import java.util.Map;

public class ISOResponseCodes {
    /**
     * Shared mod-128 state: decodeText and decodeBytes set it from counter, and decodeBytes reads
     * its parity to choose between formulas.
     */
    private static int cycle;
    /**
     * Set in initTables; decodeBytes passes it with textLength to EV1PICCKeySettings.Builder.o and
     * also mixes it into the fallback count.
     */
    private static int defaultKey;
    /**
     * Byte table read by decodeBytes, with each byte XORed with the low byte of a long constant
     * before use; initTables sets it to an empty array.
     */
    private static byte[] dataBytes;
    /**
     * Passed by decodeBytes to EV3CMFCValuePairConfiguration.m when the first character is
     * produced.
     */
    private static int keyOffset;
    /**
     * Starts at 1, so the first parity test in decodeText sees 1 + 93 = 94, which is even, and
     * goes on; decodeBytes later rewrites it as a value in 0..127.
     */
    private static int counter = 1;
    /**
     * Used by decodeBytes both for the fallback table lookup and in each formula for the starting
     * index.
     */
    private static int keySalt;
    /**
     * Passed with every shifted character to RestfulRequestParameters.n inside decodeText.
     */
    private static int key;
    /**
     * Filled only in the static block below; its keys are single bytes, and each value is an
     * interned decoded text.
     */
    public static final Map<Byte, String> codes;

    static {
        // Must come before any decoder call, because it fills key, keySalt, defaultKey, keyOffset
        // and dataBytes; until then they would still hold their defaults of zero and null.
        ISOResponseCodes.initTables();
        int emptyIndex = TextUtils.indexOf("", "", 0);
        int repeatTimeout = ViewConfiguration.getKeyRepeatTimeout();
        long threadTime = SystemClock.currentThreadTimeMillis();
        Object[] unusedText = new Object[1];
        // The arguments mix literal numbers with the results of framework calls on empty strings
        // or zero inputs. A ternary such as (t < -1 ? -1 : (t == -1 ? 0 : 1)) yields -1, 0 or 1 by
        // comparing t with -1, and (x >> 16) keeps only the bits above the low 16.
        ISOResponseCodes.decodeText(emptyIndex + 28, 116 - (repeatTimeout >> 16), 23 - (threadTime < -1 ? -1 : (threadTime == -1 ? 0 : 1)), true, "", unusedText);
        ((String)unusedText[0]).intern();
        // Holds texts keyed by the ISORespStatusType pairs built below; this map is a local of the
        // static block.
        Map<ISORespStatusType, String> statusTexts = new HashMap<>();
        // Both bytes are given as signed decimals: (byte)130 is -126, which has the bit pattern
        // 0x82, so this pair reads 0x62 0x82.
        ISORespStatusType sw6282 = new ISORespStatusType(((byte)98), ((byte)130));
        Object[] text6282 = new Object[1];
        ISOResponseCodes.decodeText(TextUtils.indexOf("", "") + 43, 107 - (ViewConfiguration.getKeyRepeatTimeout() >> 16), 20 - (android.os.Process.getThreadPriority(0) + 20 >> 6), false, "", text6282);
        // intern() returns the pooled canonical String, so equal texts share a single instance.
        statusTexts.put(sw6282, ((String)text6282[0]).intern());
        ISORespStatusType sw6581 = new ISORespStatusType(((byte)101), ((byte)129));
        long zoomTimeout = ViewConfiguration.getZoomControlsTimeout();
        float fraction = TypedValue.complexToFraction(0, 0f, 0f);
        float maxVolume = AudioTrack.getMaxVolume();
        Object[] text6581 = new Object[1];
        ISOResponseCodes.decodeText(39 - (zoomTimeout < 0 ? -1 : (zoomTimeout == 0 ? 0 : 1)), 114 + (fraction > 0f ? 1 : (fraction == 0f ? 0 : -1)), 4 + (maxVolume > 0f ? 1 : (maxVolume == 0f ? 0 : -1)), true, "", text6581);
        statusTexts.put(sw6581, ((String)text6581[0]).intern());
        ISORespStatusType sw6700 = new ISORespStatusType(((byte)103), ((byte)0));
        float friction = ViewConfiguration.getScrollFriction();
        int deadChar = KeyEvent.getDeadChar(0, 0);
        int fadeDuration = ViewConfiguration.getScrollBarFadeDuration();
        Object[] text6700 = new Object[1];
        ISOResponseCodes.decodeText(13 - (friction > 0f ? 1 : (friction == 0f ? 0 : -1)), deadChar + 115, 1 - (fadeDuration >> 16), false, "", text6700);
        statusTexts.put(sw6700, ((String)text6700[0]).intern());
        ISORespStatusType sw6982 = new ISORespStatusType(((byte)105), ((byte)130));
        int lastIndex = TextUtils.lastIndexOf("", '0', 0, 0);
        int measuredStates = View.combineMeasuredStates(0, 0);
        long threadTime2 = SystemClock.currentThreadTimeMillis();
        Object[] text6982 = new Object[1];
        ISOResponseCodes.decodeText(22 - lastIndex, 111 - measuredStates, 12 + (threadTime2 < -1 ? -1 : (threadTime2 == -1 ? 0 : 1)), true, "", text6982);
        statusTexts.put(sw6982, ((String)text6982[0]).intern());
        ISORespStatusType sw6985 = new ISORespStatusType(((byte)105), ((byte)133));
        int packedType = ExpandableListView.getPackedPositionType(0L);
        int resolvedSize = View.resolveSize(0, 0);
        int trimmedLength = TextUtils.getTrimmedLength("");
        Object[] text6985 = new Object[1];
        ISOResponseCodes.decodeText(packedType + 44, resolvedSize + 110, trimmedLength + 7, true, "", text6985);
        statusTexts.put(sw6985, ((String)text6985[0]).intern());
        ISORespStatusType sw6A82 = new ISORespStatusType(((byte)106), ((byte)130));
        int trimmedLength2 = TextUtils.getTrimmedLength("");
        int emptyColor = Color.argb(0, 0, 0, 0);
        short next6A82 = ((short)(-21 - TextUtils.indexOf("", '0')));
        int green = Color.green(0);
        byte mask6A82 = (byte)KeyEvent.keyCodeFromString("");
        Object[] text6A82 = new Object[1];
        // decodeBytes receives a count seed, a start offset, a per-character addend, an index
        // passed on to EV3CMFCValuePairConfiguration.m, and an XOR mask. The large constants
        // differ between entries, so each text gets its own starting point.
        ISOResponseCodes.decodeBytes(trimmedLength2 + 49, emptyColor - 687683409, next6A82, 1257370296 - green, mask6A82, text6A82);
        statusTexts.put(sw6A82, ((String)text6A82[0]).intern());
        ISORespStatusType sw6A86 = new ISORespStatusType(((byte)106), ((byte)134));
        int edgeSlop = ViewConfiguration.getEdgeSlop();
        int sizeAndState = View.resolveSizeAndState(0, 0, 0);
        int charIndex = TextUtils.indexOf("", '0', 0);
        Object[] text6A86 = new Object[1];
        ISOResponseCodes.decodeText((edgeSlop >> 16) + 46, 103 - sizeAndState, 7 - charIndex, true, "", text6A86);
        statusTexts.put(sw6A86, ((String)text6A86[0]).intern());
        ISORespStatusType sw6A87 = new ISORespStatusType(((byte)106), ((byte)135));
        int keyCode = KeyEvent.keyCodeFromString("");
        int emptyIndex2 = TextUtils.indexOf("", "", 0);
        long cpuTime = android.os.Process.getElapsedCpuTime();
        short next6A87 = ((short)((cpuTime < 0 ? -1 : (cpuTime == 0 ? 0 : 1)) - 29));
        int blue = Color.blue(0);
        byte mask6A87 = (byte)(ViewConfiguration.getKeyRepeatDelay() >> 16);
        Object[] text6A87 = new Object[1];
        ISOResponseCodes.decodeBytes(22 - keyCode, -687683340 - emptyIndex2, next6A87, blue + 1257370296, mask6A87, text6A87);
        statusTexts.put(sw6A87, ((String)text6A87[0]).intern());
        ISORespStatusType sw6B00 = new ISORespStatusType(((byte)107), ((byte)0));
        long zoomTimeout2 = ViewConfiguration.getZoomControlsTimeout();
        int longPress = ViewConfiguration.getLongPressTimeout();
        float friction2 = ViewConfiguration.getScrollFriction();
        short next6B00 = ((short)(18 - (friction2 > 0f ? 1 : (friction2 == 0f ? 0 : -1))));
        int fadeDuration2 = ViewConfiguration.getScrollBarFadeDuration();
        byte mask6B00 = (byte)KeyEvent.normalizeMetaState(0);
        Object[] text6B00 = new Object[1];
        ISOResponseCodes.decodeBytes(22 + (zoomTimeout2 < 0 ? -1 : (zoomTimeout2 == 0 ? 0 : 1)), (longPress >> 16) - 687683298, next6B00, 1257370296 - (fadeDuration2 >> 16), mask6B00, text6B00);
        statusTexts.put(sw6B00, ((String)text6B00[0]).intern());
        ISORespStatusType sw6C00 = new ISORespStatusType(((byte)108), ((byte)0));
        int tapTimeout = ViewConfiguration.getTapTimeout();
        int pressedDuration = ViewConfiguration.getPressedStateDuration();
        int specSize = View.MeasureSpec.getSize(0);
        Object[] text6C00 = new Object[1];
        ISOResponseCodes.decodeText(31 - (tapTimeout >> 16), (pressedDuration >> 16) + 103, 12 - specSize, true, "", text6C00);
        statusTexts.put(sw6C00, ((String)text6C00[0]).intern());
        ISORespStatusType sw6D00 = new ISORespStatusType(((byte)109), ((byte)0));
        int pid = android.os.Process.myPid();
        int red = Color.red(0);
        int axis = MotionEvent.axisFromString("");
        Object[] text6D00 = new Object[1];
        ISOResponseCodes.decodeText(25 + (pid >> 22), 119 + red, 25 + axis, true, "", text6D00);
        statusTexts.put(sw6D00, ((String)text6D00[0]).intern());
        ISORespStatusType sw6E00 = new ISORespStatusType(((byte)110), ((byte)0));
        int alpha = Color.alpha(0);
        int black = Color.rgb(0, 0, 0);
        int metaState = KeyEvent.normalizeMetaState(0);
        Object[] text6E00 = new Object[1];
        ISOResponseCodes.decodeText(9 + alpha, black + 16777317, 1 - metaState, false, "", text6E00);
        statusTexts.put(sw6E00, ((String)text6E00[0]).intern());
        ISORespStatusType sw6F00 = new ISORespStatusType(((byte)111), ((byte)0));
        int resolvedSize2 = View.resolveSize(0, 0);
        int touchSlop = ViewConfiguration.getWindowTouchSlop();
        short next6F00 = ((short)(((byte)KeyEvent.getModifierMetaStateMask()) - 31));
        int threadPriority = android.os.Process.getThreadPriority(0);
        byte mask6F00 = (byte)TextUtils.indexOf("", "");
        Object[] text6F00 = new Object[1];
        ISOResponseCodes.decodeBytes(resolvedSize2 + 1, -687683255 - (touchSlop >> 8), next6F00, (threadPriority + 20 >> 6) + 1257370287, mask6F00, text6F00);
        statusTexts.put(sw6F00, ((String)text6F00[0]).intern());
        // (byte)144 is -112, which has the bit pattern 0x90, so this pair reads 0x90 0x00.
        ISORespStatusType sw9000 = new ISORespStatusType(((byte)144), ((byte)0));
        int bitsPerPixel = ImageFormat.getBitsPerPixel(0);
        float fraction2 = TypedValue.complexToFraction(0, 0f, 0f);
        long threadTime3 = SystemClock.currentThreadTimeMillis();
        short next9000 = ((short)(-109 - (threadTime3 < -1 ? -1 : (threadTime3 == -1 ? 0 : 1))));
        int tapTimeout2 = ViewConfiguration.getTapTimeout();
        byte mask9000 = (byte)(AndroidCharacter.getMirror('0') - 48);
        Object[] text9000 = new Object[1];
        ISOResponseCodes.decodeBytes(bitsPerPixel - 3, (fraction2 > 0f ? 1 : (fraction2 == 0f ? 0 : -1)) - 687683234, next9000, 1257370276 - (tapTimeout2 >> 16), mask9000, text9000);
        statusTexts.put(sw9000, ((String)text9000[0]).intern());

        // As a static final field, codes must be assigned exactly once inside the static block,
        // before any entries are put.
        codes = new HashMap<>();
        int gid = android.os.Process.getGidForName("");
        int emptyColor2 = Color.argb(0, 0, 0, 0);
        int charIndex2 = TextUtils.indexOf("", '0', 0, 0);
        Object[] text00 = new Object[1];
        ISOResponseCodes.decodeText(16 - gid, emptyColor2 + 106, charIndex2 + 7, true, "", text00);
        ISOResponseCodes.codes.put(((byte)0), ((String)text00[0]).intern());
        int opacity = Drawable.resolveOpacity(0, 0);
        int edgeSlop2 = ViewConfiguration.getEdgeSlop();
        int axis2 = MotionEvent.axisFromString("");
        Object[] text01 = new Object[1];
        ISOResponseCodes.decodeText(17 - opacity, 106 - (edgeSlop2 >> 16), 14 - axis2, true, "", text01);
        ISOResponseCodes.codes.put(((byte)1), ((String)text01[0]).intern());
        int green2 = Color.green(0);
        int emptyIndex3 = TextUtils.indexOf("", "");
        int emptyColor3 = Color.argb(0, 0, 0, 0);
        Object[] text04 = new Object[1];
        ISOResponseCodes.decodeText(green2 + 17, 106 - emptyIndex3, 8 - emptyColor3, false, "", text04);
        ISOResponseCodes.codes.put(((byte)4), ((String)text04[0]).intern());
        int offsetBefore = TextUtils.getOffsetBefore("", 0);
        byte metaMask = (byte)KeyEvent.getModifierMetaStateMask();
        int repeatDelay = ViewConfiguration.getKeyRepeatDelay();
        Object[] text05 = new Object[1];
        ISOResponseCodes.decodeText(17 - offsetBefore, metaMask + 107, 8 - (repeatDelay >> 16), false, "", text05);
        ISOResponseCodes.codes.put(((byte)5), ((String)text05[0]).intern());
        int resolvedSize3 = View.resolveSize(0, 0);
        int resolvedSize4 = View.resolveSize(0, 0);
        short next0A = ((short)(TextUtils.lastIndexOf("", '0', 0, 0) - 84));
        int lastIndex2 = TextUtils.lastIndexOf("", '0', 0, 0);
        byte mask0A = (byte)View.MeasureSpec.getSize(0);
        Object[] text0A = new Object[1];
        ISOResponseCodes.decodeBytes(resolvedSize3 - 5, resolvedSize4 - 687683218, next0A, lastIndex2 + 1257370275, mask0A, text0A);
        // Key 10 is put again further down, and HashMap.put replaces the value, so the later
        // decoded text is the one kept.
        ISOResponseCodes.codes.put(((byte)10), ((String)text0A[0]).intern());
        int emptyIndex4 = TextUtils.indexOf("", "", 0, 0);
        float minVolume = AudioTrack.getMinVolume();
        int fadeDuration3 = ViewConfiguration.getScrollBarFadeDuration();
        Object[] text90 = new Object[1];
        ISOResponseCodes.decodeText(16 - emptyIndex4, 106 + (minVolume > 0f ? 1 : (minVolume == 0f ? 0 : -1)), 9 - (fadeDuration3 >> 16), false, "", text90);
        // (byte)144 stores under the byte whose bit pattern is 0x90.
        ISOResponseCodes.codes.put(((byte)144), ((String)text90[0]).intern());
        float fraction3 = TypedValue.complexToFraction(0, 0f, 0f);
        int defaultSize = View.getDefaultSize(0, 0);
        short next06 = ((short)(Color.argb(0, 0, 0, 0) + 114));
        int red2 = Color.red(0);
        byte mask06 = (byte)View.MeasureSpec.getMode(0);
        Object[] text06 = new Object[1];
        ISOResponseCodes.decodeBytes(-1 - (fraction3 > 0f ? 1 : (fraction3 == 0f ? 0 : -1)), -687683203 - defaultSize, next06, 1257370274 - red2, mask06, text06);
        ISOResponseCodes.codes.put(((byte)6), ((String)text06[0]).intern());
        byte metaMask2 = (byte)KeyEvent.getModifierMetaStateMask();
        int keyCode2 = KeyEvent.keyCodeFromString("");
        float friction3 = ViewConfiguration.getScrollFriction();
        Object[] text07 = new Object[1];
        ISOResponseCodes.decodeText(metaMask2 + 23, keyCode2 + 113, (friction3 > 0f ? 1 : (friction3 == 0f ? 0 : -1)) + 15, true, "", text07);
        ISOResponseCodes.codes.put(((byte)7), ((String)text07[0]).intern());
        long packedChild = ExpandableListView.getPackedPositionForChild(0, 0);
        long packedChild2 = ExpandableListView.getPackedPositionForChild(0, 0);
        short next08 = ((short)(-54 - KeyEvent.normalizeMetaState(0)));
        int emptyIndex5 = TextUtils.indexOf("", "");
        byte mask08 = (byte)View.MeasureSpec.getSize(0);
        Object[] text08 = new Object[1];
        ISOResponseCodes.decodeBytes(-13 - (packedChild < 0 ? -1 : (packedChild == 0 ? 0 : 1)), -687683185 - (packedChild2 < 0 ? -1 : (packedChild2 == 0 ? 0 : 1)), next08, emptyIndex5 + 1257370286, mask08, text08);
        ISOResponseCodes.codes.put(((byte)8), ((String)text08[0]).intern());
        int charIndex3 = TextUtils.indexOf("", '0');
        int opacity2 = Drawable.resolveOpacity(0, 0);
        int trimmedLength3 = TextUtils.getTrimmedLength("");
        Object[] text09 = new Object[1];
        ISOResponseCodes.decodeText(charIndex3 + 18, opacity2 + 115, 8 - trimmedLength3, false, "", text09);
        ISOResponseCodes.codes.put(((byte)9), ((String)text09[0]).intern());
        int doubleTapTimeout = ViewConfiguration.getDoubleTapTimeout();
        int longPress2 = ViewConfiguration.getLongPressTimeout();
        short nextSecond0A = ((short)(TextUtils.getOffsetAfter("", 0) + 119));
        int packedChildPosition = ExpandableListView.getPackedPositionChild(0L);
        byte maskSecond0A = (byte)View.MeasureSpec.getMode(0);
        Object[] textSecond0A = new Object[1];
        ISOResponseCodes.decodeBytes((doubleTapTimeout >> 16) - 6, -687683176 - (longPress2 >> 16), nextSecond0A, 1257370277 - packedChildPosition, maskSecond0A, textSecond0A);
        // Same key as the earlier entry for 10; this put replaces that value in codes.
        ISOResponseCodes.codes.put(((byte)10), ((String)textSecond0A[0]).intern());
        int measureSpec = View.MeasureSpec.makeMeasureSpec(0, 0);
        int offsetBefore2 = TextUtils.getOffsetBefore("", 0);
        float minVolume2 = AudioTrack.getMinVolume();
        Object[] text0B = new Object[1];
        ISOResponseCodes.decodeText(21 - measureSpec, 111 - offsetBefore2, 7 - (minVolume2 > 0f ? 1 : (minVolume2 == 0f ? 0 : -1)), false, "", text0B);
        ISOResponseCodes.codes.put(((byte)11), ((String)text0B[0]).intern());
        float friction4 = ViewConfiguration.getScrollFriction();
        int fadeDuration4 = ViewConfiguration.getScrollBarFadeDuration();
        short next0C = ((short)(33 - TextUtils.indexOf("", '0')));
        int emptyIndex6 = TextUtils.indexOf("", "", 0, 0);
        byte mask0C = (byte)(((byte)KeyEvent.getModifierMetaStateMask()) + 1);
        Object[] text0C = new Object[1];
        ISOResponseCodes.decodeBytes(-8 - (friction4 > 0f ? 1 : (friction4 == 0f ? 0 : -1)), (fadeDuration4 >> 16) - 687683162, next0C, 1257370279 - emptyIndex6, mask0C, text0C);
        ISOResponseCodes.codes.put(((byte)12), ((String)text0C[0]).intern());
        int capsMode = TextUtils.getCapsMode("", 0, 0);
        int tapTimeout3 = ViewConfiguration.getTapTimeout();
        short next0F = ((short)((ViewConfiguration.getScrollDefaultDelay() >> 16) - 87));
        int repeatDelay2 = ViewConfiguration.getKeyRepeatDelay();
        byte mask0F = (byte)KeyEvent.getDeadChar(0, 0);
        Object[] text0F = new Object[1];
        ISOResponseCodes.decodeBytes(-8 - capsMode, (tapTimeout3 >> 16) - 687683151, next0F, (repeatDelay2 >> 16) + 1257370280, mask0F, text0F);
        ISOResponseCodes.codes.put(((byte)15), ((String)text0F[0]).intern());

        // Evaluates to 100 (100 % 128), and the next line evaluates to 0 (100 % 2).
        int remainder = 100 % 128;

        int parity = 100 % 2;
    }

    // Rebuilds a shifted, optionally rotated and reversed char sequence and stores the result in holder[0].
    private static void decodeText(int length, int offset, int rotation, boolean reverse, String source, Object[] holder) {
        // Parity test on counter + 93: with counter at its starting value of 1 the sum is 94 and
        // the method continues, while an odd sum throws a NullPointerException through throw null.
        // Changing how decodeBytes updates counter can therefore make later calls here throw.
        int step = ISOResponseCodes.counter + 93;
        // Stores the step in cycle, where the next decodeBytes call reads its parity.
        ISOResponseCodes.cycle = step % 128;
        if (step % 2 != 0) {
            throw null;
        }

        // source must hold at least length characters, because the loop reads chars[index] for
        // every index below length; a shorter source raises ArrayIndexOutOfBoundsException.
        char[] chars = source.toCharArray();
        DecodeState state = new DecodeState();
        char[] decoded = new char[length];
        state.index = 0;
        // state.index moves only through INTag413DNA.CardDetails.advanceIndex, so the loop ends
        // only if that helper steps the index forward.
        while (state.index < length) {
            ISOResponseCodes.cycle = (ISOResponseCodes.counter + 123) % 128;
            state.value = chars[state.index];
            // Adds offset to the source character, and the cast to char wraps the int sum into
            // 0..65535; for example, offset 116 plus 'A' (65) gives 181.
            decoded[state.index] = (char) (offset + state.value);
            int position = state.index;
            // Each shifted character is then replaced by the result of RestfulRequestParameters.n
            // applied to it together with key.
            decoded[position] = RestfulRequestParameters.n(decoded[position], ISOResponseCodes.key);
            INTag413DNA.CardDetails.advanceIndex(state, state);
        }

        // A rotation of zero or below leaves the order unchanged; a positive rotation must not
        // exceed length, or System.arraycopy throws IndexOutOfBoundsException.
        if (rotation > 0) {
            ISOResponseCodes.cycle = (ISOResponseCodes.counter + 29) % 128;
            state.shift = rotation;
            // The copy is needed because both arraycopy calls write into decoded while they still
            // read the pre-rotation order.
            char[] copy = new char[length];
            System.arraycopy(decoded, 0, copy, 0, length);
            // Moves the first shift characters to the end and the rest to the front, which is a
            // left rotation: "abcde" with rotation 2 becomes "cdeab".
            System.arraycopy(copy, 0, decoded, length - state.shift, state.shift);
            System.arraycopy(copy, state.shift, decoded, 0, length - state.shift);
        }

        // Reversal runs after rotation, so the "cdeab" from the rotation example ends up as
        // "baedc".
        if (reverse) {
            char[] reversed = new char[length];
            state.index = 0;
            while (state.index < length) {
                ISOResponseCodes.cycle = (ISOResponseCodes.counter + 13) % 128;
                // Output slot i takes input slot length - 1 - i; for length 5, slot 0 reads slot 4
                // and slot 4 reads slot 0.
                reversed[state.index] = decoded[length - state.index - 1];
                INTag413DNA.CardDetails.advanceIndex(state, state);
            }

            decoded = reversed;
        }

        holder[0] = new String(decoded);
    }


    // Rebuilds a string from the masked byte table and stores the result in holder[0].
    private static void decodeBytes(int textLength, int pad, short nextChar, int index, byte maxBits, Object[] holder) {
        DecodeState2 state = new DecodeState2();
        StringBuilder builder = new StringBuilder();
        // count is the number of characters to produce; a result of -1 from Builder.o switches to
        // the fallback branch, which recomputes count from the byte table.
        int count = EV1PICCKeySettings.Builder.o(textLength, ISOResponseCodes.defaultKey);
        int fallback = count == -1 ? 1 : 0;
        if(fallback != 0) {
            byte[] source = ISOResponseCodes.dataBytes;
            if(source != null) {
                int length = source.length;
                byte[] transformed = new byte[length];
                for(int i = 0; i < length; ++i) {
                    transformed[i] = EV1PICCKeySettings.Builder.l(source[i]);
                }

                source = transformed;
            }

            source.getClass();
            // Fallback count: the table byte at index Builder.o(pad, keySalt) is XORed with the
            // long constant and narrowed to a byte, so only the constant's low 8 bits (0xDA)
            // matter. That byte is added to defaultKey XORed with the same constant, and the sum
            // is narrowed to a byte, giving -128..127. The index must fall inside dataBytes.
            count = (byte)(((byte)(int)(ISOResponseCodes.dataBytes[EV1PICCKeySettings.Builder.o(pad, ISOResponseCodes.keySalt)]^0x5a064b4dd1a9cbdaL)) + ((int)(ISOResponseCodes.defaultKey^0x5a064b4dd1a9cbdaL)));
        }

        // A count of zero or below skips all decoding, and the result is the empty string.
        if(count > 0) {
            // cycle + 111 becomes counter, and its parity picks one of two formulas for the
            // starting table index.
            int step = ISOResponseCodes.cycle + 111;
            ISOResponseCodes.counter = step % 128;
            int start;
            int extra;
            if(step % 2 == 0) {
                // Even branch: keySalt is far smaller in magnitude than the long constant, so the
                // remainder equals keySalt itself and start works out to pad * count + 4 -
                // keySalt.
                start = (pad * count + 4) - ((int)(ISOResponseCodes.keySalt % 6486955110875909082L));
                if(fallback == 0) {
                    extra = 0;
                }
                else {
                    extra = 1;
                }
            }
            else {
                // Odd branch: keySalt is XORed with the long constant and narrowed to int, which
                // keeps only the low 32 bits of that XOR.
                start = pad + count - 2 + ((int)(ISOResponseCodes.keySalt^0x5a064b4dd1a9cbdaL));
                if(fallback == 0) {
                    extra = 0;
                }
                else {
                    extra = 1;
                }
            }

            // extra adds 1 when the fallback branch produced count; state.value is the table index
            // where the backward reads begin.
            state.value = start + extra;
            ((StringBuilder) EV3CMFCValuePairConfiguration.m(state, index, ISOResponseCodes.keyOffset, builder)).append(state.current);
            // state.current, appended on the line above after EV3CMFCValuePairConfiguration.m is
            // called with state, index, keyOffset and builder, becomes previous, the base that the
            // next character is built on.
            state.previous = state.current;
            byte[] source = ISOResponseCodes.dataBytes;
            if(source != null) {
                int next = ISOResponseCodes.cycle + 73;
                ISOResponseCodes.counter = next % 128;
                int length;
                byte[] unmasked;
                int position;
                // The parity of cycle + 73 sets counter and also whether the unmasked copy starts
                // filling at position 0 or 1.
                if(next % 2 == 0) {
                    length = source.length;
                    unmasked = new byte[length];
                    position = 1;
                }
                else {
                    length = source.length;
                    unmasked = new byte[length];
                    position = 0;
                }

                for( ; position < length; ++position) {
                    // Each table byte is XORed with the low byte (0xDA) of the long constant.
                    unmasked[position] = (byte)(int)(source[position]^0x5a064b4dd1a9cbdaL);
                }

                source = unmasked;
            }

            int available;
            // available records whether a table exists; if the table is null and count is above 1,
            // the loop below throws on its first pass.
            if(source != null) {
                ISOResponseCodes.counter = (ISOResponseCodes.cycle + 33) % 128;
                available = 1;
            }
            else {
                available = 0;
            }

            state.index = 1;
            // Produces count - 1 further characters after the first one, so the builder ends with
            // count characters in total.
            while(state.index < count) {
                if(available == 0) {
                    state.value--;
                    throw null;
                }

                ISOResponseCodes.counter = (ISOResponseCodes.cycle + 9) % 128;
                // Takes the byte at state.value from dataBytes, removes the mask by XOR with 0xDA,
                // then steps state.value down by one, so the table is read backwards.
                byte raw = (byte)(int)(ISOResponseCodes.dataBytes[state.value--]^0x5a064b4dd1a9cbdaL);
                // Each character is the previous one plus the byte (raw + nextChar) XORed with
                // maxBits, so every output depends on all the earlier ones. For example, previous
                // 'A' (65), raw 3, nextChar -1 and maxBits 0 give 2, producing 'C' (67).
                state.current = ((char)(state.previous + (((byte)(raw + nextChar))^maxBits)));
                builder.append(state.current);
                state.previous = state.current;
                ++state.index;
            }
        }

        String text = builder.toString();
        // cycle is refreshed from counter just before returning, so the next decoder call sees an
        // updated parity.
        ISOResponseCodes.cycle = (ISOResponseCodes.counter + 67) % 128;
        holder[0] = text;
    }


    /**
     * Sets the keys and the byte table that both decoders read; the static block calls it before
     * any decoding, and calling it again puts these values back and replaces dataBytes with a new
     * empty array.
     */
    static void initTables() {
        ISOResponseCodes.key = -1380307109;
        ISOResponseCodes.keySalt = -111870837;
        ISOResponseCodes.defaultKey = -777401393;
        ISOResponseCodes.keyOffset = 1688716869;
        ISOResponseCodes.dataBytes = new byte[0];
    }
}
