/*
 * Tests an NFC-A tag for two conditions. checkAtsResponse checks one byte of the tag id, chosen by
 * counter parity, then sends a frame and compares its first four reply bytes; when it passes,
 * detectCardType raises CloneDetectedException with a message built by decodeBlocks. Otherwise
 * isProbeMatch sends 0x60, and a matching reply yields NfcAVersionProbe; if not, the card is
 * Unidentified. The static fields state and callCount are rewritten modulo 128 at each step and
 * their parity picks branches, so results depend on the order of earlier calls.
 */
package com.ralvelor.nfclib;

import android.nfc.tech.NfcA;
import android.text.TextUtils;

import com.strings.cipher.BlockCipher;
import com.ralvelor.nfclib.desfire.DESFireFile;
import com.ralvelor.nfclib.desfire.EV3PICCKeySettings;
import com.ralvelor.nfclib.exceptions.CloneDetectedException;
import com.ralvelor.nfclib.interfaces.CryptogramDetails;
import com.ralvelor.nfclib.utils.NxpLogUtils;
import com.ralvelor.nfclib.utils.Utilities;

import java.io.IOException;
import java.util.Arrays;

class NfcACardDetector extends BaseCardDetector {
    private static final String logTag = "";
    private static int state = 1;
    private static int callCount;


    @Override
    public final CardType detectCardType(final CustomModules customModules) {
        // From the initial state 1, callCount becomes 118 here; checkAtsResponse then computes
        // 219, which is odd, tests id byte 0 and leaves state at 91.
        int i = 117;
        callCount = (state + i) % 128;
        if (!checkAtsResponse()) {
            if (isProbeMatch()) {
                CardType cardType = CardType.NfcAVersionProbe;
                // On a match from that start, isProbeMatch leaves state at (118 + 41) % 128 = 31,
                // so b is 140, which is even, and the type is returned with callCount set to 12.
                int b = state + 109;
                callCount = b % 128;
                if (b % 2 == 0) {
                    return cardType;
                }
                throw null;
            }
            return CardType.Unidentified;
        }

        int[] vals = new int[0];
        Object[] objArr = new Object[1];
        decodeBlocks(vals, TextUtils.getCapsMode("", 0, 0) + 22, objArr);
        throw new CloneDetectedException(((String) objArr[0]).intern());
    }

    private boolean isProbeMatch() {

        final NfcA nfcA = NfcA.get(getTag());
        byte[] resp = new byte[0];
        try {
            nfcA.connect();
            // resp keeps its empty initial value if connect or transceive throws, and the length
            // test below then rejects it.
            byte[] command = new byte[] {
                    (byte) 0x60
            };
            resp = nfcA.transceive(command);

            int[] keys = new int[0];
            Object[] objArr = new Object[1];
            decodeBlocks(keys, 14 - TextUtils.getTrimmedLength(""), objArr);
            ((String) objArr[0]).intern();
            CustomModules.getUtility().toHexString(resp);
            NxpLogUtils.logDebug();
            // Closed only after a successful exchange; state becomes (callCount + 79) % 128 and is
            // replaced again on a match.
            nfcA.close();
            state = (callCount + 79)%128;
        } catch (IOException e) {
            e.getMessage();
            NxpLogUtils.logWarning();
        }
        // A match needs at least five bytes, with byte 2 equal to 3 and byte 4 equal to 4.
        if (resp.length < 5 || resp[2] != 0x03 || resp[4] != 0x04) {
            return false;
        }
        state = (callCount + 41)%128;
        return true;
    }

    private boolean checkAtsResponse() {
        final NfcA nfcA;
        final int branch = callCount + 101;
        state = branch % 128;
        // The even branch compares id byte 1 with 0x68 and the odd branch compares id byte 0 with
        // 0x34; a mismatch closes the tag and fails.
        if (branch % 2 == 0) {
            nfcA = NfcA.get(getTag());
            if (getTag().getId()[1] != (byte) 0x68) {
                try {
                    nfcA.close();
                } catch (IOException e) {
                    NxpLogUtils.logError(logTag, e.getMessage(), e);
                }
                return false;
            }
        } else {
            nfcA = NfcA.get(getTag());
            if (getTag().getId()[0] != (byte) 0x34) {
                try {
                    nfcA.close();
                } catch (IOException e) {
                    NxpLogUtils.logError(logTag, e.getMessage(), e);
                }
                return false;
            }
        }
        try {
            byte[] atqa = nfcA.transceive(Utilities.defaultBytes());
            // copyOfRange pads or cuts the reply to exactly four bytes before the comparison; a
            // mismatch or an IOException closes the tag and fails.
            if (!Arrays.equals(Arrays.copyOfRange(atqa, 0, 4), new byte[] {})) {
                nfcA.close();
                return false;
            }
            nfcA.close();
        } catch (IOException e) {
            NxpLogUtils.logError(logTag, e.getMessage(), e);
            try {
                nfcA.close();
            } catch (IOException e1) {
                NxpLogUtils.logError(logTag, e1.getMessage(), e1);
            }
            return false;
        }
        final int check = callCount + 29;
        state = check % 128;
        // With callCount at 118 the sum is 147, which is odd, so a passing check returns true.
        if (check % 2 != 0) {
            return true;
        }
        throw new ArithmeticException();
    }

    // Decodes packed 32-bit words into a string of the given length using the stored round keys.
    private static void decodeBlocks(int[] keys, int final_string_len, Object[] outString) {
        // Each pass splits two input ints into four 16-bit chars, rebuilds the 32-bit left and
        // right halves, and writes four output chars at index * 2, so the output holds two chars
        // per input int.
        BlockCipher _dec = new BlockCipher();
        char[] decryptedata = new char[4];
        char[] final_string = new char[keys.length << 1];

        int[] roundKeys = intBuffer;
        if (roundKeys != null) {
            // Keys come from intBuffer through CryptogramDetails.s into new arrays, so reversing
            // __sc never alters intBuffer.
            int[] decoded = new int[roundKeys.length];
            for (int i = 0; i < roundKeys.length; i++) {
                decoded[i] = CryptogramDetails.s(roundKeys[i]);
            }
            roundKeys = decoded;
        }

        int[] __sc = new int[roundKeys.length];

        int[] sourceKeys = intBuffer;
        if (sourceKeys != null) {
            int[] decoded = new int[sourceKeys.length];
            for (int i = 0; i < sourceKeys.length; i++) {
                int counterStep = 19 % 128;
                int parity = 19 % 2;
                decoded[i] = CryptogramDetails.s(sourceKeys[i]);
            }
            sourceKeys = decoded;
        }

        System.arraycopy(sourceKeys, 0, __sc, 0, roundKeys.length);

        _dec.index = 0;
        while (_dec.index < keys.length) {
            decryptedata[0] = (char) (keys[_dec.index] >> 16);
            decryptedata[1] = (char) keys[_dec.index];
            decryptedata[2] = (char) (keys[_dec.index + 1] >> 16);
            decryptedata[3] = (char) keys[_dec.index + 1];
            _dec.left = (decryptedata[0] << 16) + decryptedata[1];
            _dec.right = (decryptedata[2] << 16) + decryptedata[3];
            // Reversed before the rounds and again after them, so __sc is back in order for the
            // next block.
            BlockCipher.reverseKeys(__sc);
            // Each round XORs the left half with key i, runs feistelRound and swaps the halves;
            // keys 16 and 17 follow a final swap, so __sc needs at least 18 entries.
            for (int i = 0; i < 16; i++) {
                int counterStep = 13 % 128;
                int parity = 13 % 2;
                _dec.left ^= __sc[i];
                int roundResult = DESFireFile.FileSettings.feistelRound(_dec, BlockCipher.splitWord(_dec.left), _dec, _dec);
                _dec.left = _dec.right;
                _dec.right = roundResult;
            }
            int tmp = _dec.left;
            _dec.left = _dec.right;
            _dec.right = tmp;
            _dec.right ^= __sc[16];
            _dec.left ^= __sc[17];
            int savedLeft = _dec.left;
            int savedRight = _dec.right;
            decryptedata[0] = (char) (_dec.left >>> 16);
            decryptedata[1] = (char) _dec.left;
            decryptedata[2] = (char) (_dec.right >>> 16);
            decryptedata[3] = (char) _dec.right;
            BlockCipher.reverseKeys(__sc);
            final_string[_dec.index << 1] = decryptedata[0];
            final_string[(_dec.index << 1) + 1] = decryptedata[1];
            final_string[(_dec.index << 1) + 2] = decryptedata[2];
            final_string[(_dec.index << 1) + 3] = decryptedata[3];
            EV3PICCKeySettings.q(_dec, _dec);
        }
        // final_string_len may not exceed twice the number of input ints.
        outString[0] = new String(final_string, 0, final_string_len);
    }

    private static int[] intBuffer;

    static {
        // Runs when the class loads, so intBuffer is set before any decodeBlocks call.
        resetIntBuffer();
        int counterStep = 61 % 128;
        int parity = 61 % 2;
    }

    static void resetIntBuffer() {
        intBuffer = new int[] {
        };
    }

}
