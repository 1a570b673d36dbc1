/*
 * Holds a card response split into its data and the two status bytes SW1 and SW2. parse() takes a
 * raw response, treats its last two bytes as the status word and the rest as data, and hands them
 * to a constructor. The getters return the stored parts, and toString joins decoded labels with
 * hex text of the data and status bytes. The static counters are shared by all instances and are
 * changed as members run.
 */
package com.ralvelor.nfclib.desfire;

import android.os.SystemClock;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import com.cipher.strings.BlockCipher;
import com.ralvelor.nfclib.CustomModules;
import com.ralvelor.nfclib.exceptions.InvalidResponseLengthException;
import com.ralvelor.nfclib.interfaces.CryptogramDetails;

import java.util.Arrays;

class ResponseAPDU {
    /**
     * The data is stored without copying, and it is null when the response held only the status
     * bytes.
     */
    private final byte[] data;
    private final byte SW1;
    private final byte SW2;

    private static int guardCounterB = 1;
    private static int guardCounterA = 0;
    private static int[] keyTable = {};

    ResponseAPDU(byte[] data, byte sw1, byte sw2) {
        this.data = data;
        SW1 = sw1;
        SW2 = sw2;
    }

    private static int cursor = 1;
    private static int nextCursor = 0;

    /**
     * The status array must contain exactly two bytes, SW1 then SW2. Null input or any other
     * length throws InvalidResponseLengthException.
     */
    ResponseAPDU(byte[] data, byte[] responseCode) {
        if (responseCode == null || responseCode.length != 2) {
            int[] encoded = {};
            float scrollFriction = ViewConfiguration.getScrollFriction();
            Object[] result = new Object[1];
            decryptString(encoded, 28 - (scrollFriction > 0.0F ? 1 : scrollFriction == 0.0F ? 0 : -1), result);
            throw new InvalidResponseLengthException(((String) result[0]).intern());
        }
        this.data = data;
        SW1 = responseCode[0];
        SW2 = responseCode[1];
    }

    /**
     * Input that is null, or shorter than the minimum picked by the counter's parity (2 or 4
     * bytes), ends in InvalidResponseLengthException. For example, bytes 01 02 91 00 give data 01
     * 02, SW1 0x91 and SW2 0x00.
     */
    static ResponseAPDU parse(byte[] response) {
        int temp = nextCursor + 95;
        int f = temp % 128;
        cursor = f;
        if (temp % 2 == 0) {
            throw null;
        }
        if (response != null) {
            temp = f + 7;
            nextCursor = temp % 128;
            if (temp % 2 != 0 ? response.length >= 4 : response.length >= 2) {
                // A bare two-byte status word gives null data, not an empty array.
                if (response.length == 2) {
                    return new ResponseAPDU(null, response[0], response[1]);
                }
                return new ResponseAPDU(
                        Arrays.copyOfRange(response, 0, response.length - 2),
                        Arrays.copyOfRange(response, response.length - 2, response.length));
            }
        }
        int[] encoded = {};
        long uptimeMillis = SystemClock.uptimeMillis();
        Object[] result = new Object[1];
        decryptString(encoded, 28 - (uptimeMillis < 0L ? -1 : uptimeMillis == 0L ? 0 : 1), result);
        throw new InvalidResponseLengthException(((String) result[0]).intern());
    }


    byte[] getResponseData() {
        int current = nextCursor;
        cursor = (current + 13) % 128;

        int temp = current + 51;
        cursor = temp % 128;
        if (temp % 2 == 0) {
            throw null;
        }
        return data;
    }

    /**
     * A new array is built from the stored status bytes on each call.
     */
    byte[] getResponseCode() {
        int temp = cursor + 11;
        nextCursor = temp % 128;
        if (temp % 2 != 0) {
            byte[] code = new byte[4];
            code[1] = SW1;
            code[0] = SW2;
            return code;
        }
        return new byte[]{SW1, SW2};
    }

    byte getSW1() {
        int temp = nextCursor + 65;
        cursor = temp % 128;
        if (temp % 2 == 0) {
            throw null;
        }
        return SW1;
    }

    byte getSW2() {
        int temp = cursor + 75;
        nextCursor = temp % 128;
        if (temp % 2 != 0) {
            throw null;
        }
        return SW2;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        int[] encoded1 = {};
        int scrollBarSize = ViewConfiguration.getScrollBarSize();
        Object[] result1 = new Object[1];
        decryptString(encoded1, (scrollBarSize >> 8) + 19, result1);
        StringBuilder withData = builder.append(((String) result1[0]).intern())
                .append(CustomModules.getUtility().toHexString(data));
        int[] encoded2 = {};
        long uptimeMillis = SystemClock.uptimeMillis();
        Object[] result2 = new Object[1];
        decryptString(encoded2, 7 - (uptimeMillis < 0L ? -1 : uptimeMillis == 0L ? 0 : 1), result2);
        StringBuilder withSW1 = withData.append(((String) result2[0]).intern())
                .append(CustomModules.getUtility().toHexString(new byte[]{SW1}));
        int[] encoded3 = {};
        int packedPositionType = ExpandableListView.getPackedPositionType(0L);
        Object[] result3 = new Object[1];
        decryptString(encoded3, 6 - packedPositionType, result3);
        StringBuilder withSW2 = withSW1.append(((String) result3[0]).intern())
                .append(CustomModules.getUtility().toHexString(new byte[]{SW2}));
        int[] encoded4 = {2129666125, 83008643};
        int fadingEdgeLength = ViewConfiguration.getFadingEdgeLength();
        Object[] result4 = new Object[1];
        decryptString(encoded4, 1 - (fadingEdgeLength >> 16), result4);
        String text = withSW2.append(((String) result4[0]).intern()).toString();
        cursor = (nextCursor + 101) % 128;
        return text;
    }

    // Decodes an obfuscated string of the given length into out[0]
    private static void decryptString(int[] encoded, int length, Object[] out) {
        BlockCipher state = new BlockCipher();
        char[] block = new char[4];
        char[] output = new char[encoded.length << 1];
        // The key table is passed through CryptogramDetails.s into a fresh array, so keyTable
        // itself stays unchanged.
        int[] keys = ResponseAPDU.keyTable;
        if (keys != null) {
            int keyCount = keys.length;
            int[] transformed = new int[keyCount];
            restart:
            while (true) {
                for (int k = 0; k < keyCount; k++) {
                    int guard = guardCounterA + 37;
                    guardCounterB = guard % 128;
                    if (guard % 2 == 0) {
                        transformed[k] = CryptogramDetails.s(keys[k]);
                        continue restart;
                    }
                    transformed[k] = CryptogramDetails.s(keys[k]);
                }
                guardCounterB = (guardCounterA + 125) % 128;
                keys = transformed;
                break;
            }
        }
        int keyCount = keys.length;
        int[] subkeys = new int[keyCount];
        int[] sourceKeys = ResponseAPDU.keyTable;
        if (sourceKeys != null) {
            int sourceCount = sourceKeys.length;
            int[] copy = new int[sourceCount];
            guardCounterA = (guardCounterB + 13) % 128;
            for (int k = 0; k < sourceCount; k++) {
                copy[k] = CryptogramDetails.s(sourceKeys[k]);
            }
            sourceKeys = copy;
        }
        System.arraycopy(sourceKeys, 0, subkeys, 0, keyCount);
        state.index = 0;
        // Each step splits encoded[i] and encoded[i + 1] into four 16-bit halves, runs 16 rounds,
        // and writes four characters at index 2i.
        while (state.index < encoded.length) {
            block[0] = (char) (encoded[state.index] >> 16);
            block[1] = (char) encoded[state.index];
            block[2] = (char) (encoded[state.index + 1] >> 16);
            block[3] = (char) encoded[state.index + 1];
            state.left = (block[0] << 16) + block[1];
            state.right = (block[2] << 16) + block[3];
            BlockCipher.prepareKeys(subkeys);
            for (int round = 0; round < 16; round++) {
                state.left ^= subkeys[round];
                int mixed = DESFireFile.FileSettings.mixRound(state, BlockCipher.roundFunction(state.left), state, state);
                state.left = state.right;
                state.right = mixed;
            }
            // After the rounds the halves are swapped back, and subkeys 16 and 17 are XORed into
            // the right and left halves.
            int swap = state.left;
            state.left = state.right;
            state.right = swap;
            state.right ^= subkeys[16];
            state.left ^= subkeys[17];
            block[0] = (char) (state.left >>> 16);
            block[1] = (char) state.left;
            block[2] = (char) (state.right >>> 16);
            block[3] = (char) state.right;
            BlockCipher.prepareKeys(subkeys);
            output[state.index << 1] = block[0];
            output[(state.index << 1) + 1] = block[1];
            output[(state.index << 1) + 2] = block[2];
            output[(state.index << 1) + 3] = block[3];
            EV3PICCKeySettings.q(state, state);
        }
        out[0] = new String(output, 0, length);
    }

}
