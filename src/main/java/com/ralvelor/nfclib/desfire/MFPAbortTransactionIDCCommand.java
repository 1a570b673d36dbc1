/*
 * Implements the abort-transaction command for a MIFARE Prime card. generateAPDU builds an APDU
 * from fixed header bytes, and getCommandCommunicationMode returns MAC when first authentication
 * is required and Plain otherwise. handleResponse checks the ISO 7816 status, logs the response
 * code through the context logger and marks execution over. The log tag and message prefixes are
 * produced at run time by decodeString from static key fields, which the static initializer sets
 * through initDecoderKeys before TAG is decoded. Static flow counters shared by every instance are
 * updated modulo 128 on most calls, and their parity selects the branch taken in several methods.
 */
package com.ralvelor.nfclib.desfire;

import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.text.AndroidCharacter;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.decoder.state.DecodeCursor;

import java.util.Arrays;

import com.ralvelor.nfclib.interfaces.ILogger;

class MFPAbortTransactionIDCCommand extends AbstractMIFAREPrimeCommand {
    // Counters driving the string decoder's control flow
    private static int decodeStepA;
    private static int decodeStepB = 1;
    /**
     * Key values are stored masked; decodeString XORs each one with the same 64-bit constant and
     * truncates the result to int before use.
     */
    private static int keyOffset;
    private static int keyMask;
    private static int keySalt;
    // Counters driving the control flow of the command methods
    private static int flowState = 1;
    /**
     * decodeString takes its byte paths when this is non-null and reads encodedShorts otherwise.
     */
    private static byte[] encodedBytes;
    private static short[] encodedShorts;
    private static final String TAG;
    private static int flowCounter;
    /**
     * The logger comes from the DESFireLightContext singleton when the instance is created, so the
     * context must be ready before any command object is built.
     */
    private final ILogger mLogger = DESFireLightContext.getInstance().getLogger();

    static {
        // This must run before the first decodeString call, because decodeString reads keyOffset,
        // keyMask, keySalt and encodedBytes.
        initDecoderKeys();
        int resolveSizeAndState = View.resolveSizeAndState(0, 0, 0);
        int axisFromString = MotionEvent.axisFromString("");
        short shift = (short) (-79 - (ViewConfiguration.getLongPressTimeout() >> 16));
        int alpha = Color.alpha(0);
        byte mask = (byte) (KeyEvent.getMaxKeyCode() >> 16);
        Object[] result = new Object[1];
        decodeString(942801282 + resolveSizeAndState, -28 - axisFromString, shift, alpha - 530452725, mask, result);
        TAG = ((String) result[0]).intern();
        flowCounter = (flowState + 11) % 128;
    }

    @Override
    public MIFAREPrimeAPDU generateAPDU(MFPCard.APDUFormat aPDUFormat) {
        // Header bytes in signed form are 0x90, 0xA7, 0x00 and 0x00; the requested APDU format is
        // not consulted.
        MIFAREPrimeAPDU apdu = new MIFAREPrimeAPDU((byte) -112, (byte) -89, (byte) 0, (byte) 0);
        flowCounter = (flowState + 35) % 128;
        return apdu;
    }

    @Override
    public boolean isAuthenticationRequired() {
        int step = flowCounter + 63;
        int next = step % 128;
        flowState = next;
        // The answer depends only on the parity of the shared counter plus 63, not on any instance
        // state, so successive calls can give different results.
        boolean required = step % 2 == 0;
        next += 101;
        flowCounter = next % 128;
        return required;
    }

    @Override
    public MFPCard.CommunicationMode getCommandCommunicationMode(
            boolean isFirstAuthRequired) {
        // After a required first authentication the command is MAC-protected; otherwise it is sent
        // plain.
        if (isFirstAuthRequired) {
            flowCounter = (flowState + 97) % 128;
            MFPCard.CommunicationMode mode = MFPCard.CommunicationMode.MAC;
            flowState = (flowCounter + 55) % 128;
            return mode;
        }
        return MFPCard.CommunicationMode.Plain;
    }

    @Override
    public MFPCard.CommunicationMode getResponseCommunicationMode(
            boolean isFirstAuthRequired) {
        int current = flowCounter;
        int step = current + 99;
        flowState = step % 128;
        // Counter parity is checked before the flag, so the flag chooses between Plain and MAC
        // only on the odd-step path.
        if (step % 2 != 0) {
            if (!isFirstAuthRequired) {
                return MFPCard.CommunicationMode.Plain;
            }
            current += 55;
            flowState = current % 128;
            if (current % 2 != 0) {
                MFPCard.CommunicationMode mode = MFPCard.CommunicationMode.MAC;
                int next = flowState + 13;
                flowCounter = next % 128;
                if (next % 2 == 0) {
                    return mode;
                }
                throw new ArithmeticException();
            }
            MFPCard.CommunicationMode mode = MFPCard.CommunicationMode.MAC;
            throw new NullPointerException();
        }
        throw null;
    }

    @Override
    public Object returnResponse() {
        int current = flowCounter;
        flowState = (current + 3) % 128;
        int step = current + 75;
        flowState = step % 128;
        // The only value this method can return is null.
        if (step % 2 != 0) {
            return null;
        }
        throw new NullPointerException();
    }

    @Override
    public void handleResponse(ResponseAPDU response) {
        // If checkForISO7816Error throws, nothing is logged and execution is not marked over.
        Error.checkForISO7816Error(response.getResponseCode());
        StringBuilder builder = new StringBuilder();
        int windowTouchSlop = ViewConfiguration.getWindowTouchSlop();
        int red = Color.red(0);
        short shift = (short) ((ViewConfiguration.getTouchSlop() >> 8) - 112);
        float length = PointF.length(0.0F, 0.0F);
        byte mask = (byte) Drawable.resolveOpacity(0, 0);
        Object[] result = new Object[1];
        decodeString(942801274 - (windowTouchSlop >> 8), -45 - red, shift,
                -530452735 - (length > 0.0F ? 1 : length == 0.0F ? 0 : -1), mask, result);
        // The logged text is the decoded prefix followed by the status bytes as rendered by
        // Arrays.toString, for example [-111, 0].
        logDebug(builder.append(((String) result[0]).intern()).append(Arrays.toString(response.getResponseCode())).toString());
        setExecutionOver(true);
        int step = flowState + 125;
        flowCounter = step % 128;
        if (step % 2 == 0) {
            return;
        }
        throw null;
    }

    /**
     * Sends the message at DEBUG level, with a tag that decodeString produces anew on each call.
     */
    private void logDebug(String str) {
        flowState = (flowCounter + 77) % 128;
        ILogger logger = this.mLogger;
        ILogger.LogLevel level = ILogger.LogLevel.DEBUG;
        int keyCodeFromString = KeyEvent.keyCodeFromString("");
        int maxKeyCode = KeyEvent.getMaxKeyCode();
        short shift = (short) (AndroidCharacter.getMirror('0') - 127);
        float scrollFriction = ViewConfiguration.getScrollFriction();
        byte mask = (byte) (ViewConfiguration.getScrollBarFadeDuration() >> 16);
        Object[] result = new Object[1];
        decodeString(942801282 + keyCodeFromString, (maxKeyCode >> 16) - 27, shift,
                -530452724 - (scrollFriction > 0.0F ? 1 : scrollFriction == 0.0F ? 0 : -1), mask, result);
        logger.log(level, ((String) result[0]).intern(), str);
        int step = flowState + 63;
        flowCounter = step % 128;
        if (step % 2 == 0) {
            return;
        }
        throw null;
    }

    /**
     * Decodes an obfuscated string from the encoded tables and stores it in {@code result[0]}.
     */
    private static void decodeString(int charBase, int lengthOffset, short shift, int position, byte mask, Object[] result) {
        DecodeCursor cursor = new DecodeCursor();
        StringBuilder stringBuilder = new StringBuilder();
        // The requested length is lengthOffset plus the unmasked keyMask.
        int length = lengthOffset + (int) (keyMask ^ 0xb93e9f5217b20b17L);
        // A length of -1 means the real length is stored in the table itself
        boolean lengthFromTable = length == -1;
        if (lengthFromTable) {
            byte[] bytes = encodedBytes;
            if (bytes != null) {
                decodeStepB = (decodeStepA + 119) % 128;
                int count = bytes.length;
                byte[] decoded = new byte[count];
                for (int k = 0; k < count; k++) {
                    decoded[k] = (byte) (int) (bytes[k] ^ 0xb93e9f5217b20b17L);
                }
                decodeStepB = (decodeStepA + 93) % 128;
                bytes = decoded;
            }
            // With a byte table the stored length is one masked byte, and otherwise it is one
            // masked short from encodedShorts; both read at position plus the unmasked keyOffset
            // and add the unmasked keyMask.
            if (bytes != null) {
                length = (byte) ((byte) (int) (encodedBytes[position
                        + (int) (keyOffset ^ 0xb93e9f5217b20b17L)] ^ 0xb93e9f5217b20b17L)
                        + (int) (keyMask ^ 0xb93e9f5217b20b17L));
            } else {
                length = (short) ((short) (int) (encodedShorts[position + (int) (keyOffset ^ 0xb93e9f5217b20b17L)]
                        ^ 0xb93e9f5217b20b17L) + (int) (keyMask ^ 0xb93e9f5217b20b17L));
            }
        }
        // A length of zero or less skips decoding and yields an empty string.
        if (length > 0) {
            int stepA = decodeStepA;
            decodeStepB = (stepA + 21) % 128;
            int offset = (int) (keyOffset ^ 0xb93e9f5217b20b17L);
            int extra;
            if (!lengthFromTable) {
                extra = 0;
            } else {
                decodeStepB = (stepA + 9) % 128;
                extra = 1;
            }
            // Characters are read backwards from this start index, which is one higher when the
            // length came from the table.
            cursor.index = position + length - 2 + offset + extra;
            // The first character is not read from a table; it is charBase plus the unmasked
            // keySalt.
            cursor.current = (char) ((int) (keySalt ^ 0xb93e9f5217b20b17L) + charBase);
            stringBuilder.append(cursor.current);
            cursor.previous = cursor.current;
            byte[] bytes = encodedBytes;
            if (bytes != null) {
                decodeStepB = (decodeStepA + 91) % 128;
                int count = bytes.length;
                byte[] decoded = new byte[count];
                restart: while (true) {
                    for (int k = 0; k < count; k++) {
                        int step = decodeStepB + 25;
                        decodeStepA = step % 128;
                        if (step % 2 != 0) {
                            decoded[k] = (byte) (int) (bytes[k] % -5098462553203143913L);
                            continue restart;
                        }
                        decoded[k] = (byte) (int) (bytes[k] ^ 0xb93e9f5217b20b17L);
                    }
                    bytes = decoded;
                    break;
                }
            }
            boolean hasBytes = bytes != null;
            cursor.count = 1;
            // Each later character is the previous one plus (table value + shift) XOR mask, so the
            // table holds running differences; for example, a previous 'a' (97) with a term of 1
            // yields 'b' (98).
            while (cursor.count < length) {
                if (!hasBytes) {
                    // Short entries are used when there is no byte table; the post-decrement on
                    // cursor.index consumes entries in reverse order.
                    short value = (short) (int) (encodedShorts[cursor.index--] ^ 0xb93e9f5217b20b17L);
                    cursor.current = (char) (cursor.previous + ((short) (value + shift) ^ mask));
                } else {
                    decodeStepB = (decodeStepA + 25) % 128;
                    byte value = (byte) (int) (encodedBytes[cursor.index--] ^ 0xb93e9f5217b20b17L);
                    cursor.current = (char) (cursor.previous + ((byte) (value + shift) ^ mask));
                }
                stringBuilder.append(cursor.current);
                cursor.previous = cursor.current;
                cursor.count++;
            }
        }
        result[0] = stringBuilder.toString();
    }

    /**
     * A non-null encodedBytes selects the byte paths in decodeString, whatever its length.
     */
    static void initDecoderKeys() {
        keyOffset = 137108456;
        keyMask = 397544239;
        keySalt = -796920356;
        encodedBytes = new byte[]{};
    }
}
