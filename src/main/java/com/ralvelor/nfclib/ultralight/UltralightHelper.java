/*
 * Checks arguments for Ultralight operations and reports violations as UsageException, whose
 * message split builds from an encoded string. validateMessage checks an NDEF message against null
 * and a byte limit, while checkOrder and checkLimit compare two ints. All three share the static
 * counters mean, score, median and mode, which each call advances modulo 128. The helper instance
 * only keeps the CustomModules passed to its constructor.
 */
package com.ralvelor.nfclib.ultralight;

import android.graphics.Color;
import android.os.SystemClock;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import com.text.codec.DecodeState;
import com.ralvelor.nfclib.CustomModules;
import com.ralvelor.nfclib.cloud.RestfulRequestParameters;
import com.ralvelor.nfclib.desfire.INTag413DNA;
import com.ralvelor.nfclib.exceptions.UsageException;
import com.ralvelor.nfclib.ndef.INdefMessage;

public class UltralightHelper {

    /******************* Class Variables ************************/
    private final CustomModules modules;

    /**
     * Shared counters; every update adds a positive constant to a non-negative value and takes %
     * 128, keeping them within 0 to 127.
     */
    private static int mean;
    private static int score = 1;
    private static int median;
    private static int mode = 1;

    /******************* Constructors ***************************/
    UltralightHelper(CustomModules cardManager)
    {
        this.modules = cardManager;
    }

    /******************* Helper Methods **************************/


    static void validateMessage(INdefMessage message, int len, boolean writeCommand){
        median = (mode + 27) % 128;

        // A null message is rejected before toBytes is called on it.
        if (message == null)
        {
            int green = Color.green(0);
            int edgeSlop = ViewConfiguration.getEdgeSlop();
            int size = View.MeasureSpec.getSize(0);
            Object[] out = new Object[1];
            split(36 - green, (edgeSlop >> 16) + 185, 18 - size, true,
                    "",
                    out);
            throw new UsageException(((String) out[0]).intern());
        }

        // The limit applies to the serialized bytes: with len 48, a 49-byte message fails and a
        // 48-byte one passes.
        byte[] bytes = message.toBytes();

        if (bytes.length > len)
        {
            int packedPositionGroup = ExpandableListView.getPackedPositionGroup(0L);
            int maximumDrawingCacheSize = ViewConfiguration.getMaximumDrawingCacheSize();
            int maximumFlingVelocity = ViewConfiguration.getMaximumFlingVelocity();
            Object[] out = new Object[1];
            split(53 - packedPositionGroup, 192 - (maximumDrawingCacheSize >> 24), 8 - (maximumFlingVelocity >> 16), false,
                    "",
                    out);
            throw new UsageException(((String) out[0]).intern());
        }

        // Only a write command returns normally; with writeCommand false the call reaches the
        // final UsageException even after both checks pass.
        if (writeCommand)
        {
            median = (mode + 55) % 128;
            return;
        }

        float complexToFloat = TypedValue.complexToFloat(0);
        int doubleTapTimeout = ViewConfiguration.getDoubleTapTimeout();
        long uptimeMillis = SystemClock.uptimeMillis();
        Object[] out = new Object[1];
        // The sign terms (-1, 0 or 1) from complexToFloat and uptimeMillis shift the length and
        // rotation arguments given to split.
        split((complexToFloat > 0.0F ? 1 : complexToFloat == 0.0F ? 0 : -1) + 26, (doubleTapTimeout >> 16) + 183,
                3 - (uptimeMillis < 0L ? -1 : uptimeMillis == 0L ? 0 : 1), false,
                "",
                out);
        throw new UsageException(((String) out[0]).intern());
    }

    static void checkOrder(int proprietaryBitfields, int datareg){
        int counter = median;
        mode = (counter + 7) % 128;

        // Equal values pass; only a first argument greater than the second throws, so (5, 3) fails
        // and (3, 3) passes.
        if (proprietaryBitfields > datareg)
        {
            int myPid = android.os.Process.myPid();
            int scrollDefaultDelay = ViewConfiguration.getScrollDefaultDelay();
            int minimumFlingVelocity = ViewConfiguration.getMinimumFlingVelocity();
            Object[] out = new Object[1];
            split(58 - (myPid >> 22), 187 - (scrollDefaultDelay >> 16), 30 - (minimumFlingVelocity >> 16), true,
                    "",
                    out);
            throw new UsageException(((String) out[0]).intern());
        }
        // Reuses the median value read on entry, so mode ends as (median + 99) % 128.
        counter += 99;
        mode = counter % 128;
    }

    static void checkLimit(int min, int max){
        int step = mode + 99;
        int counter = step % 128;
        median = counter;
        if (step % 2 != 0) {
            throw null;
        }
        // Same rule as checkOrder: min equal to max is accepted.
        if (min > max)
        {
            int keyRepeatTimeout = ViewConfiguration.getKeyRepeatTimeout();
            float complexToFraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
            int scrollBarFadeDuration = ViewConfiguration.getScrollBarFadeDuration();
            Object[] out = new Object[1];
            split(53 - (keyRepeatTimeout >> 16), (complexToFraction > 0.0F ? 1 : complexToFraction == 0.0F ? 0 : -1) + 192,
                    (scrollBarFadeDuration >> 16) + 8, false,
                    "",
                    out);
            throw new UsageException(((String) out[0]).intern());
        }
        counter += 65;
        mode = counter % 128;
    }

    /**
     * Decodes an obfuscated message string and stores it in out[0].
     *
     * @param start length of the decoded string
     * @param skipNum offset added to each character
     * @param toInt rotation applied to the characters
     * @param toAdd whether the characters are reversed
     * @param encrypted encoded characters
     * @param out receives the decoded string
     */
    private static void split(int start, int skipNum, int toInt, boolean toAdd, final String encrypted, Object[] out) {
        int step = score + 21;
        mean = step % 128;
        if (step % 2 != 0) {
            throw null;
        }
        // encrypted must hold at least start characters, since the first loop reads chars[0]
        // through chars[start - 1].
        char[] chars = encrypted.toCharArray();
        DecodeState th = new DecodeState();
        char[] unchars = new char[start];
        th.index = 0;
        // The loop ends only once the advance call has carried th.index up to start.
        while (th.index < start) {
            score = (mean + 71) % 128;
            th.value = chars[th.index];
            // Each character is shifted by skipNum, wrapping within the char range, and then
            // passed through RestfulRequestParameters.n with a fixed key.
            unchars[th.index] = (char) (th.value + skipNum);
            int current = th.index;
            unchars[current] = RestfulRequestParameters.n(unchars[current], -1380307159);
            INTag413DNA.CardDetails.advance(th, th);
        }
        // Rotates left by toInt, which must not exceed start or the copies go out of bounds: with
        // start 5 and toInt 2, abcde becomes cdeab.
        if (toInt > 0)
        {
            score = (mean + 15) % 128;
            th.shift = toInt;
            char[] temp = new char[start];
            System.arraycopy(unchars, 0, temp, 0, start);
            System.arraycopy(temp, 0, unchars, start - th.shift, th.shift);
            System.arraycopy(temp, th.shift, unchars, 0, start - th.shift);
        }
        // Reversal runs after rotation, so with toAdd also true the cdeab example ends as baedc.
        if (toAdd)
        {
            char[] temp = new char[start];
            th.index = 0;
            while (th.index < start) {
                temp[th.index] = unchars[start - th.index - 1];
                INTag413DNA.CardDetails.advance(th, th);
            }
            unchars = temp;
        }
        String result = new String(unchars);
        int end = mean + 25;
        score = end % 128;
        if (end % 2 == 0) {
            throw null;
        }
        // The result is delivered only through out[0]; callers read and intern it.
        out[0] = result;
    }
}
