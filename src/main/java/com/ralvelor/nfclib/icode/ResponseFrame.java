/*
 * Splits a card response into its first status byte and either the remaining bytes or a single
 * kind byte, and turns error status codes into PICCException messages. parse chooses the split
 * with isFlagged, which in its normal path tests the lowest bit of the first byte, and isPlain
 * later repeats that test on the stored header. throwError prints a decoded prefix with the code,
 * then throws with text built by decodeMessage or decodeText. The four static int fields are
 * shared by every instance and call, and most methods step them modulo 128 before returning.
 */
package com.ralvelor.nfclib.icode;

import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.PointF;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import com.codec.cipher.CipherCursor;
import com.codec.cipher.CipherState;
import com.ralvelor.nfclib.desfire.EV3CMFCValuePairConfiguration;
import com.ralvelor.nfclib.desfire.ValueFileConfigurationStructure;
import com.ralvelor.nfclib.exceptions.InvalidResponseLengthException;
import com.ralvelor.nfclib.exceptions.PICCException;
import com.ralvelor.nfclib.plus.IPlus;
import com.ralvelor.nfclib.ultralight.UltralightAESCommand;

import java.io.PrintStream;
import java.util.Arrays;

final class ResponseFrame {
    /**
     * Shared step value, written by isPlain and getBody and read by isFlagged, whose branch
     * depends on its parity.
     */
    static int counter = 0;
    /**
     * Second shared step value, rewritten by isFlagged, isPlain and getBody and kept in 0..127 by
     * the modulo on each write.
     */
    static int seqNumber = 1;
    /**
     * Set by decodeText and read by decodeMessage to derive pending.
     */
    private static int stateIndex;
    /**
     * Step value read by decodeText; decodeMessage overwrites it.
     */
    private static int pending = 1;
    /**
     * For a flagged frame, the second response byte, or -1 when there is none; -1 for every
     * unflagged frame.
     */
    final byte kind;
    /**
     * Bytes after the first one for an unflagged frame; null for a flagged frame.
     */
    private final byte[] body;
    private final ApduFrame frame;
    /**
     * First response byte, kept whole and tested again by isPlain.
     */
    private final byte header;

    /**
     * Private, so parse is the only way to build a frame.
     */
    private ResponseFrame(byte header, byte[] body, byte kind, ApduFrame frame) {
        this.header = header;
        this.body = body;
        this.kind = kind;
        this.frame = frame;
    }

    /**
     * With counter even, isFlagged returns whether bit 0 of data[0] is set. Example: {0x01, 0x05}
     * gives header 1, kind 5 and no body; {0x00, 0xAA, 0xBB} gives header 0, body {0xAA, 0xBB} and
     * kind -1.
     */
    static ResponseFrame parse(byte[] data, ApduFrame frame) {
        if (data != null && data.length != 0) {
            byte kind;
            if (isFlagged(data[0])) {
                byte header = data[0];
                if (data.length > 1) {
                    kind = data[1];
                } else {
                    // A flagged one-byte response has no kind byte, so -1 is used.
                    kind = -1;
                }

                return new ResponseFrame(header, (byte[])null, kind, frame);
            } else {
                // copyOfRange builds a new array, so later changes to data do not reach the body;
                // a one-byte response gives an empty body.
                return new ResponseFrame(data[0], Arrays.copyOfRange(data, 1, data.length), (byte)-1, frame);
            }
        } else {
            // Null and empty input are both rejected before any byte is read.
            throw new InvalidResponseLengthException("");
        }
    }

    /**
     * Never returns: every branch ends in a PICCException. Each case builds a key character and a
     * seed offset from platform calls, decodes its message into a one-element array, interns it
     * and throws.
     */
    public static void throwError(byte code) {
        PrintStream out = System.out;
        StringBuilder builder = new StringBuilder();
        char logKey = (char) View.combineMeasuredStates(0, 0);
        int keyRepeatTimeout = ViewConfiguration.getKeyRepeatTimeout();
        Object[] logText = new Object[1];
        decodeMessage(logKey, "", 1402952183 - (keyRepeatTimeout >> 16), "", "", logText);
        // The byte code is widened to int when appended, so it prints as a signed decimal, e.g.
        // 0x80 prints as -128.
        out.println(builder.append(((String)logText[0]).intern()).append(code).toString());
        switch (code) {
            case 1: {
                char key = (char) (ExpandableListView.getPackedPositionType(0L) + 7808);
                long elapsedCpuTime = android.os.Process.getElapsedCpuTime();
                Object[] message = new Object[1];
                // The offset is 1 minus the sign of the elapsed CPU time, so a positive time gives
                // offset 0.
                decodeMessage(key, "", 1 - (elapsedCpuTime < 0L ? -1 : elapsedCpuTime == 0L ? 0 : 1), "", "", message);
                throw new PICCException(((String)message[0]).intern());
            }
            case 2: {
                long elapsedRealtime = SystemClock.elapsedRealtime();
                Object[] message = new Object[1];
                // The offset is 1180 plus the sign of the realtime clock, so 1181 whenever it is
                // positive.
                decodeText("", (elapsedRealtime < 0L ? -1 : elapsedRealtime == 0L ? 0 : 1) + 1180, message);
                throw new PICCException(((String)message[0]).intern());
            }
            case 3: {
                // Color.argb with all-zero channels packs to 0, so the offset is 50047.
                int argb = Color.argb(0, 0, 0, 0);
                Object[] message = new Object[1];
                decodeText("", argb + 50047, message);
                throw new PICCException(((String)message[0]).intern());
            }
            case 4: {
                // Color.red(0) is 0, giving key 25706, and MeasureSpec.getSize(0) is 0, giving
                // offset -1749492991.
                char key = (char) (Color.red(0) + 25706);
                int size = View.MeasureSpec.getSize(0);
                Object[] message = new Object[1];
                decodeMessage(key, "", -1749492991 - size, "", "", message);
                throw new PICCException(((String)message[0]).intern());
            }
            default:
                // Code 64 is checked before the inner switch, which covers 16 to 21; any other
                // code shares the default message.
                if (code != 64) {
                    switch (code) {
                        case 16: {
                            char key = (char) TextUtils.indexOf("", "");
                            int lastIndexOf = TextUtils.lastIndexOf("", '0', 0, 0);
                            Object[] message = new Object[1];
                            decodeMessage(key, "", lastIndexOf + 1, "", "", message);
                            throw new PICCException(((String)message[0]).intern());
                        }
                        case 17: {
                            char key = (char) (android.os.Process.myPid() >> 22);
                            int resolveSize = View.resolveSize(0, 0);
                            Object[] message = new Object[1];
                            decodeMessage(key, "", 768320669 - resolveSize, "", "", message);
                            throw new PICCException(((String)message[0]).intern());
                        }
                        case 18: {
                            long zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout();
                            // Key is the sign of the zoom timeout minus 1, so a positive timeout
                            // gives key 0.
                            char key = (char) ((zoomControlsTimeout < 0L ? -1 : zoomControlsTimeout == 0L ? 0 : 1) - 1);
                            float scrollFriction = ViewConfiguration.getScrollFriction();
                            Object[] message = new Object[1];
                            // The offset is 275945650 minus the sign of the scroll friction, so
                            // 275945649 for a positive friction.
                            decodeMessage(key, "",
                                    275945650 - (scrollFriction > 0.0F ? 1 : scrollFriction == 0.0F ? 0 : -1),
                                    "", "", message);
                            throw new PICCException(((String)message[0]).intern());
                        }
                        case 19: {
                            int scrollBarFadeDuration = ViewConfiguration.getScrollBarFadeDuration();
                            Object[] message = new Object[1];
                            decodeText("", 10847 - (scrollBarFadeDuration >> 16), message);
                            throw new PICCException(((String)message[0]).intern());
                        }
                        case 20: {
                            char key = (char) (ImageFormat.getBitsPerPixel(0) + 1);
                            int argb = Color.argb(0, 0, 0, 0);
                            Object[] message = new Object[1];
                            // Color.argb with all-zero channels is 0, so the offset is
                            // -1174625827.
                            decodeMessage(key, "", -1174625827 - argb, "", "", message);
                            throw new PICCException(((String)message[0]).intern());
                        }
                        case 21: {
                            int maximumFlingVelocity = ViewConfiguration.getMaximumFlingVelocity();
                            Object[] message = new Object[1];
                            decodeText("", (maximumFlingVelocity >> 16) + 36293, message);
                            throw new PICCException(((String)message[0]).intern());
                        }
                        default: {
                            // PointF.length(0, 0) is 0, so the sign term is 0 and the offset is
                            // 6563.
                            float length = PointF.length(0.0F, 0.0F);
                            Object[] message = new Object[1];
                            decodeText("", 6563 - (length > 0.0F ? 1 : length == 0.0F ? 0 : -1), message);
                            throw new PICCException(((String)message[0]).intern());
                        }
                    }
                } else {
                    char key = (char) (15976 - TextUtils.getTrimmedLength(""));
                    long packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0);
                    Object[] message = new Object[1];
                    decodeMessage(key, "",
                            635229538 - (packedPositionForGroup < 0L ? -1 : packedPositionForGroup == 0L ? 0 : 1),
                            "", "", message);
                    throw new PICCException(((String)message[0]).intern());
                }
        }
    }

    /**
     * With counter even, returns bit 0 of signalByte: counter + 27 is then odd, so a clear bit
     * returns false at once, and counter + 107 is odd, so a set bit returns true. With counter odd
     * the bit is not examined and counter + 107 is even. Example: counter 0 stores seqNumber 27,
     * then 107 for a set bit.
     */
    private static boolean isFlagged(byte signalByte) {
        int current = counter;
        int next = current + 27;
        seqNumber = next % 128;
        if (next % 2 != 0 && (signalByte & 1) != 1) {
            return false;
        }

        current += 107;
        seqNumber = current % 128;
        if (current % 2 == 0) {
            throw new ArithmeticException();
        }

        return true;
    }

    /**
     * Returns true when bit 0 of the header is clear. Example from the initial seqNumber 1:
     * counter becomes 44, isFlagged leaves seqNumber at 71 or 23, and a flagged header then stores
     * seqNumber 89 and returns false.
     */
    final boolean isPlain() {
        int next = seqNumber + 43;
        counter = next % 128;
        // Must run after counter is set, since isFlagged reads it.
        boolean flagged = isFlagged(header);
        if (next % 2 != 0) {
            throw new ArithmeticException();
        }

        if (!flagged) {
            return true;
        }

        int nextCheck = counter + 45;
        seqNumber = nextCheck % 128;
        if (nextCheck % 2 == 0) {
            throw null;
        }

        return false;
    }

    /**
     * Returns the stored array itself, not a copy, so callers share it and can change it; it is
     * null for flagged frames. counter and seqNumber are both stepped first.
     */
    public final byte[] getBody() {
        int current = counter = (seqNumber + 89) % 128;
        byte[] result = this.body;
        int next = current + 83;
        seqNumber = next % 128;
        if (next % 2 == 0) {
            throw null;
        }

        return result;
    }

    // Decodes an encoded string into output[0].
    private static void decodeText(String input, int offset, Object[] output) {
        int value = pending + 77;
        int state = value % 128;
        stateIndex = state;
        if (value % 2 != 0) {
            throw new ArithmeticException();
        }

        state += 9;
        pending = state % 128;
        if (state % 2 == 0) {
            throw null;
        }

        // Two passes: the first mixes each char through mixChar with a cursor seeded by offset and
        // XORs a fixed 64-bit mask, the second keeps the low 16 bits of each result as a char. The
        // output has the same length as input.
        char[] buffer = input.toCharArray();
        CipherCursor cursor = new CipherCursor();
        cursor.seed = offset;
        int length = buffer.length;
        long[] mixed = new long[length];
        cursor.position = 0;
        while (cursor.position < buffer.length) {
            mixed[cursor.position] = IPlus.CardDetails.mixChar(buffer[cursor.position], cursor, cursor) ^ 0x3e66cd0fd5488112L;
            UltralightAESCommand.v(cursor, cursor);
        }

        char[] decoded = new char[length];
        cursor.position = 0;
        while (cursor.position < buffer.length) {
            decoded[cursor.position] = (char)(int)mixed[cursor.position];
            UltralightAESCommand.v(cursor, cursor);
        }

        output[0] = new String(decoded);
    }

    // Decodes an encoded string into output[0].
    private static void decodeMessage(char keyMask, String keyText, int seedOffset, String seedText, String cipherText, Object[] output) {
        // Works on copies: toCharArray gives fresh arrays, and key and seed are copied again
        // before being changed, so the caller's strings are untouched.
        char[] cipherChars = cipherText.toCharArray();
        int current = stateIndex;
        pending = (current + 87) % 128;
        char[] source = cipherChars;
        pending = (current + 31) % 128;
        char[] seedChars = seedText.toCharArray();
        char[] keyChars = keyText.toCharArray();
        CipherState state = new CipherState();
        int keyLength = keyChars.length;
        char[] key = new char[keyLength];
        int seedLength = seedChars.length;
        char[] seed = new char[seedLength];
        System.arraycopy(keyChars, 0, key, 0, keyLength);
        System.arraycopy(seedChars, 0, seed, 0, seedLength);
        // Needs keyText of at least one char and seedText of at least three, since key[0] and
        // seed[2] are written; keyMask and seedOffset make the same texts decode differently per
        // case.
        key[0] = (char)(keyMask ^ key[0]);
        seed[2] += (char)seedOffset;
        int sourceLength = source.length;
        char[] decoded = new char[sourceLength];

        state.position = 0;
        // Each step stores state.result into key[targetIndex], so every later output char depends
        // on all earlier steps; one char is produced per cipherText char.
        while (state.position < sourceLength) {
            pending = (stateIndex + 17) % 128;
            int sourceIndex = PICCException.u(state);
            int targetIndex = CipherState.targetIndex(state);
            EV3CMFCValuePairConfiguration.w(state, key[state.position % 4] * 32718, seed[sourceIndex]);
            seed[targetIndex] = ValueFileConfigurationStructure.z(key[targetIndex] * 32718, seed[sourceIndex]);
            key[targetIndex] = state.result;
            int position = state.position;
            char sourceChar = source[state.position];
            // The XOR with the 64-bit constant is cast to char, so only its low 16 bits reach the
            // output.
            decoded[position] = (char)(int)(key[targetIndex] ^ sourceChar ^ 0x327d6861f3863ac8L);
            state.position++;
        }

        output[0] = new String(decoded);
    }
}
