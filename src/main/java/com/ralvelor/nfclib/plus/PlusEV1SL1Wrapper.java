/*
 * Wraps a PlusEV1Core and adds block-level card operations on top of it: sector and block
 * arithmetic, block reads and writes, sector authentication and sector trailer writes. Identity,
 * memory, originality and raw exchange calls go straight to the core. Every block operation first
 * range-checks its argument, then sends a short frame through transceive and checks the response
 * length or its first status byte. Error and log texts are built at run time by two static
 * routines, decodeBytes and decodeWords, from tables set in initKeys. The static counters pos,
 * counter, stateFlag and stateCounter are shared by every instance and are rewritten modulo 128 by
 * most methods.
 */
package com.ralvelor.nfclib.plus;

import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import com.cipher.state.BlockCipher;
import com.cipher.state.DecodeState2;
import com.ralvelor.nfclib.CustomModules;
import com.ralvelor.nfclib.desfire.DESFireFile;
import com.ralvelor.nfclib.desfire.EV1PICCKeySettings;
import com.ralvelor.nfclib.desfire.EV3CMFCValuePairConfiguration;
import com.ralvelor.nfclib.desfire.EV3PICCKeySettings;
import com.ralvelor.nfclib.exceptions.NxpNfcLibException;
import com.ralvelor.nfclib.interfaces.CryptogramDetails;
import com.ralvelor.nfclib.interfaces.IReader;
import com.ralvelor.nfclib.utils.NxpLogUtils;
import com.ralvelor.nfclib.utils.Utilities;

import java.util.Arrays;

/**
 * This class represents the wrapper layer over the PlusEV1Core implementation.
 */
class PlusEV1SL1Wrapper implements IPlusEV1SL1 {

    /**
     * pos and counter are static, so every wrapper instance shares them; most methods set one from
     * the other plus a constant, reduced modulo 128.
     */
    private static int pos = 1;
    private static int counter;
    /**
     * Delegate that performs the raw exchange with the card and answers the identity, memory, size
     * and originality queries; it is created once per wrapper in the constructor.
     */
    private PlusEV1Core core;
    /**
     * Byte table that decodeBytes reads, both directly and after passing each byte through a
     * per-byte transform; only initKeys assigns it.
     */
    private static byte[] sideChannelKey;
    /**
     * keyMask, lookupSeed and keyOffset are seeds that decodeBytes mixes into its length lookup,
     * its start position and its first-character step.
     */
    private static int keyMask;
    private static int lookupSeed;
    /**
     * Holds exactly 18 words, matching the 16 round entries plus the two final whitening entries
     * that decodeWords reads from its schedule.
     */
    private static int[] keyWords;
    private static int keyOffset;
    /**
     * stateFlag and stateCounter are shared counters of the same kind as pos and counter, updated
     * by the two decoding routines while they run.
     */
    private static int stateFlag = 1;
    private static int stateCounter;

    /**
     * Assigns all decoding tables and seeds; the static initializer calls it once at class load,
     * before any message can be decoded.
     */
    static void initKeys() {
        keyMask = 2104720605;
        lookupSeed = -777401439;
        keyOffset = 888040723;
        sideChannelKey = new byte[]{-19, 53, -23, 56, 42, 62, 56, -118, 62, 73, 84, 63, 59, 106, -81,
                48, -20, 57, 54, 126, -92, 57, -28, 9, 101, -108, -114, 114, 80, -110, 96, 116, -50, -108, 30, -110,
                -114, 50, -5, 100, -107, 31, -6, -126, -58, -107, -125, -105, -107, -29, -105, -90, 33, -120, -108, 67,
                33, -117, -116, -3, -115, -58, -126, -13, -108, 118, -34, 106, 37, -33, -37, 37, 127, -37, -118, -71,
                32, 36, -97, -94, 106, -38, 98, 36, -33, 106, 17, -85, -67, -46, 27, -96, -94, 2, -63, 68, -83, 9, 90,
                -33, 18, 28, -94, 2, -93, 84, 123, 6, 53, 73, -37, -99, 120, -17, 59, -22, -19, -75, 118, 0, -102, 48,
                -85, 9, 14, -12, -32, 4, -26, 63, -29, 6, -28, 4, -57, 65, -22, 50, -28, 49, -27, 11, -110, 12, -17, 59,
                -22, -19, -95, 64, -72, 81, 74, -127, -66, -51, 21, 80, -8, 31, 72, -127, -8, 22, -69, 87, -116, -27,
                -128, -102, -116, 111, -79, -77, -63, -86, -81, -74, -38, -38, -38, -38, -38, -38, -38, -38, -38};
        keyWords = new int[]{-458140329, 294625278, -961246704, 1728357968, -910174331, 1695295752, -862782065, -219304982,
                638879542, -1307261347, -483149402, -573759226, -1257167272, -1965937705, -88514161, -405051717,
                -748224482, -913789069};
    }
    static {
        // Runs at class load, so the tables are already in place when the first range check or
        // failed exchange needs a message.
        initKeys();
        android.os.Process.getElapsedCpuTime();
        int i = 85 % 128;
    }

    /**
     * The CustomModules instance is passed on to the core; the wrapper reaches CustomModules again
     * only through its static utility when building authentication frames.
     */
    public PlusEV1SL1Wrapper(CustomModules customModules) {
        core = new PlusEV1Core(customModules);
    }

    @Override
    public byte[] getUID() {
        counter = (pos + 29) % 128;
        // The identifier comes unchanged from the core; sendEncrypted needs it to hold at least
        // four bytes.
        byte[] ret = core.getUID();
        int next = pos + 103;
        counter = next % 128;
        if (next % 2 != 0) {
            throw null;
        }
        return ret;
    }

    @Override
    public byte[] getManufacturerUID() {
        int current = pos;
        counter = (current + 41) % 128;
        byte[] uid = new byte[7];
        int next = current + 79;
        counter = next % 128;
        int parity = next % 2;
        // Reads block 0 through readBlock, so its range check and response-length check apply, and
        // keeps the first seven bytes of that block as the manufacturer identifier.
        System.arraycopy(readBlock(0), 0, uid, 0, 7);
        counter = (pos + 99) % 128;
        return uid;
    }

    public byte[] transceive(byte[] cmdBytes) {
        counter = (pos + 73) % 128;
        // Single path to the card: readBlock, writeBlock and sendEncrypted all send their frames
        // here, and the core's raw response is returned without inspection.
        byte[] resp = core.transceive(cmdBytes);
        counter = (pos + 83) % 128;
        return resp;
    }

    @Override
    public int getTotalMemory() {
        pos = (counter + 17) % 128;
        // Memory size is reported by the core, not derived from getSectorCount.
        int tMem = core.getTotalMemory();
        int next = pos + 43;
        counter = next % 128;
        if (next % 2 != 0) {
            throw new ArithmeticException();
        }
        return tMem;
    }

    @Override
    public boolean isNXP() {
        int next = pos + 51;
        counter = next % 128;
        if (next % 2 != 0) {
            core.isNXP();
            throw null;
        }
        // Both the vendor check and the originality check are answered entirely by the core.
        boolean result = core.isNXP();
        int after = counter + 11;
        pos = after % 128;
        if (after % 2 == 0) {
            throw new ArithmeticException();
        }
        return result;
    }

    @Override
    public boolean doOriginalityCheck() {
        int next = pos + 47;
        counter = next % 128;
        if (next % 2 != 0) {
            core.doOriginalityCheck();
            throw null;
        }
        boolean result = core.doOriginalityCheck();
        int after = counter + 73;
        pos = after % 128;
        if (after % 2 == 0) {
            throw null;
        }
        return result;
    }

    public short getSizeCode() {
        int next = pos + 55;
        counter = next % 128;
        if (next % 2 != 0) {
            core.getSizeCode();
            throw null;
        }
        // The size code returned here is what getSectorCount maps to a sector count.
        return core.getSizeCode();
    }

    /**
     * Throws IndexOutOfBoundsException for negative sector numbers and for numbers past an upper
     * limit, with the decoded text followed by the rejected number as its message. sectorToBlock,
     * getBlockCountInSector and sendEncrypted call it before any sector arithmetic, so a bad
     * sector never turns into a block number.
     */
    private static void checkSectorRange(int keyNo) {
        int current = pos;
        counter = (current + 65) % 128;
        if (keyNo >= 0) {
            current += 61;
            counter = current % 128;
            if (current % 2 != 0) {
                if (keyNo < 75) {
                    return;
                }
            } else if (keyNo < 40) {
                return;
            }
        }
        StringBuilder builder = new StringBuilder();
        int[] words = {1210565015, 809948258, 814709311, 578248133, 1873699703, -208069746, -416075396, 644710067,
                -1090373187, -841976292, -967615451, 916739687};
        float scrollFriction = ViewConfiguration.getScrollFriction();
        Object[] decoded = new Object[1];
        // The character count passed to the decoder is 23 minus the sign of the scroll friction.
        decodeWords(words, 23 - (scrollFriction > 0.0F ? 1 : scrollFriction == 0.0F ? 0 : -1), decoded);
        throw new IndexOutOfBoundsException(builder.append(((String) decoded[0]).intern()).append(keyNo).toString());
    }

    /**
     * Same pattern for block indices: a negative or too-large index throws
     * IndexOutOfBoundsException whose message ends with the index. readBlock and writeBlock call
     * it before the index is cast into a single frame byte, where a larger value would be silently
     * truncated.
     */
    private static void checkRange(int index) {
        int next = (pos + 113) % 128;
        counter = next;
        if (index >= 0) {
            next += 15;
            int after = next % 128;
            pos = after;
            if (next % 2 == 0 ? index < 23679 : index < 256) {
                after += 75;
                counter = after % 128;
                return;
            }
        }
        StringBuilder builder = new StringBuilder();
        short adjust = (short) (KeyEvent.normalizeMetaState(0) + 10);
        int indexOf = TextUtils.indexOf("", '0', 0, 0);
        byte mask = (byte) (ExpandableListView.getPackedPositionType(0L) + 99);
        int packedPositionGroup = ExpandableListView.getPackedPositionGroup(0L);
        int alpha = Color.alpha(0);
        Object[] decoded = new Object[1];
        decodeBytes(adjust, indexOf - 101, mask, 448289145 + packedPositionGroup, 1394952589 - alpha, decoded);
        throw new IndexOutOfBoundsException(builder.append(((String) decoded[0]).intern()).append(index).toString());
    }

    /**
     * Sectors 0 to 31 hold four blocks each, so their first block is keyNo shifted left by 2, e.g.
     * sector 5 starts at block 20. Sectors from 32 upward hold sixteen blocks and follow the 128
     * blocks of the small sectors, e.g. sector 33 gives 128 + (1 << 4) = 144. Both branches
     * compute the same result and differ only in counter bookkeeping.
     */
    @Override
    public final int sectorToBlock(int keyNo) {
        int next = counter + 99;
        pos = next % 128;
        if (next % 2 == 0) {
            checkSectorRange(keyNo);
            if (keyNo < 32) {
                pos = (counter + 1) % 128;
                return keyNo << 2;
            }
        } else {
            checkSectorRange(keyNo);
            if (keyNo < 32) {
                pos = (counter + 1) % 128;
                return keyNo << 2;
            }
        }
        return 0x80 + ((keyNo - 32) << 4);
    }

    @Override
    public final int getSectorCount() {
        pos = (counter + 65) % 128;
        short keyTypeLength = getSizeCode();

        // A size code of 0x08 gives 32 sectors and 0x18 gives 40; any other code gives 0, so
        // callers get an empty layout instead of an exception.
        if (keyTypeLength != 0x08) {
            if (keyTypeLength != 0x18) {
                return 0x00;
            }
            pos = (counter + 81) % 128;
            return 0x28;
        }

        return 0x20;
    }

    @Override
    public final int getBlockCountInSector(int keyNo) {
        // The sector is checked first, so a count is returned only for a valid sector; the split
        // at 32 matches sectorToBlock, where sector 31 ends at block 127 and sector 32 begins at
        // block 128.
        checkSectorRange(keyNo);
        if (keyNo < 32) {
            pos = (counter + 67) % 128;
            return 0x04;
        }
        pos = (counter + 79) % 128;
        return 0x10;
    }

    /**
     * Builds a string one character at a time and stores it in result[0]. The character count
     * comes from a lookup on lengthSeed; if the lookup yields -1, a fallback count is read from
     * sideChannelKey. Each character after the first is the previous character plus ((table byte +
     * adjust) XOR mask), with the table walked backwards from a start position derived from
     * positionSeed. A count of zero or less leaves the result empty.
     */
    private static void decodeBytes(short adjust, int lengthSeed, byte mask, int firstSeed, int positionSeed, Object[] result) {
        DecodeState2 state = new DecodeState2();
        StringBuilder buf = new StringBuilder();
        int length = EV1PICCKeySettings.Builder.o(lengthSeed, lookupSeed);
        boolean bool = false;
        if (length == -1) {
            stateFlag = (stateCounter + 113) % 128;
            if ((stateCounter + 113) % 2 != 0) {
                bool = true;
            }
        }
        if (bool) {
            byte[] key = sideChannelKey;
            if (key != null) {
                stateFlag = (stateCounter + 33) % 128;
                byte[] values = new byte[key.length];
                for (int i = 0; i < values.length; i++) {
                    values[i] = EV1PICCKeySettings.Builder.l(key[i]);
                    stateCounter = (stateFlag + 3) % 128;
                }
                key = values;
            }
            key.getClass();
            length = (byte) ((byte) (int) (sideChannelKey[EV1PICCKeySettings.Builder.o(positionSeed, keyMask)]
                    ^ 0x5a064b4dd1a9cbdaL) + (int) (lookupSeed ^ 0x5a064b4dd1a9cbdaL));
        }
        if (length > 0) {
            stateFlag = (stateCounter + 31) % 128;
            int start;
            if ((stateCounter + 31) % 2 == 0) {
                start = positionSeed % length * 3 - (int) (keyMask / 6486955110875909082L);
            } else {
                start = positionSeed + length - 2 + (int) (keyMask ^ 0x5a064b4dd1a9cbdaL);
            }
            // The start position is shifted by one when the fallback count was used; the first
            // character then comes from the external helper, and later characters chain from it
            // through state.previous.
            state.position = start + (bool ? 1 : 0);
            ((StringBuilder) EV3CMFCValuePairConfiguration.m(state, firstSeed, keyOffset, buf))
                    .append(state.current);
            state.previous = state.current;
            byte[] key = sideChannelKey;
            if (key != null) {
                byte[] values2 = new byte[key.length];
                for (int i = 0; i < values2.length; i++) {
                    values2[i] = (byte) (int) (key[i] ^ 0x5a064b4dd1a9cbdaL);
                }
                key = values2;
            }
            boolean decoded = key != null;
            state.index = 1;
            // Runs length - 1 times after the first character, so the result has exactly length
            // characters; state.position drops by one per character.
            while (state.index < length) {
                if (!decoded) {
                    state.position--;
                    throw null;
                }
                byte next = (byte) (int) (sideChannelKey[state.position--] ^ 0x5a064b4dd1a9cbdaL);
                state.current = (char) (state.previous + ((byte) (next + adjust) ^ mask));
                buf.append(state.current);
                state.previous = state.current;
                state.index++;
            }
        }
        result[0] = buf.toString();
    }

    /**
     * Decodes the words two at a time. Each pair is split into four 16-bit halves, run through
     * sixteen Feistel rounds keyed by an 18-entry schedule built from keyWords, swapped back and
     * whitened with schedule entries 16 and 17, then written out as four characters. The result
     * keeps only the first length characters, so length must not exceed twice the word count, and
     * words.length must be even because each pass reads index and index + 1.
     */
    private static void decodeWords(int[] words, int length, Object[] result) {
        BlockCipher cipher = new BlockCipher();
        char[] block = new char[4];
        char[] chars = new char[(words.length << 1)];
        int[] sanitizedKey = keyWords;
        if (sanitizedKey != null) {
            stateCounter = (stateFlag + 125) % 128;
            int[] decodedKey = new int[sanitizedKey.length];
            int start = ((stateFlag + 125) % 2 != 0) ? 1 : 0;
            for (int i = start; i < sanitizedKey.length; i++) {
                decodedKey[i] = CryptogramDetails.s(sanitizedKey[i]);
            }
            sanitizedKey = decodedKey;
        }
        int[] schedule = new int[sanitizedKey.length];
        int[] sanitizedKeyArr = keyWords;
        if (sanitizedKeyArr != null) {
            int[] decodedArr = new int[sanitizedKeyArr.length];
            stateCounter = (stateFlag + 113) % 128;
            restart:
            while (true) {
                for (int i = 0; i < decodedArr.length; i++) {
                    stateCounter = (stateFlag + 93) % 128;
                    decodedArr[i] = CryptogramDetails.s(sanitizedKeyArr[i]);
                    if ((stateFlag + 93) % 2 != 0) {
                        continue restart;
                    }
                }
                sanitizedKeyArr = decodedArr;
                break;
            }
        }
        // The transformed words become the schedule, which permute reorders before and after each
        // pair is processed.
        System.arraycopy(sanitizedKeyArr, 0, schedule, 0, sanitizedKey.length);
        cipher.index = 0;
        while (cipher.index < words.length) {
            stateFlag = (stateCounter + 103) % 128;
            block[0] = (char) (words[cipher.index] >> 16);
            block[1] = (char) words[cipher.index];
            block[2] = (char) (words[cipher.index + 1] >> 16);
            block[3] = (char) words[cipher.index + 1];
            cipher.left = (block[0] << 16) + block[1];
            cipher.right = (block[2] << 16) + block[3];
            BlockCipher.permute(schedule);
            // Each of the sixteen rounds XORs the left half with one schedule entry, mixes it
            // through compute and feistelRound, and swaps the halves.
            for (int round = 0; round < 16; round++) {
                cipher.left ^= schedule[round];
                int mixed = DESFireFile.FileSettings.feistelRound(cipher, BlockCipher.compute(cipher.left), cipher, cipher);
                cipher.left = cipher.right;
                cipher.right = mixed;
            }
            // Undoes the swap left by the last round, then applies the two remaining schedule
            // entries as the final whitening.
            int swap1 = cipher.left;
            cipher.left = cipher.right;
            cipher.right = swap1;
            cipher.right = cipher.right ^ schedule[16];
            cipher.left = cipher.left ^ schedule[17];
            int swap2 = cipher.left;
            int swap3 = cipher.right;
            block[0] = (char) (cipher.left >>> 16);
            block[1] = (char) cipher.left;
            block[2] = (char) (cipher.right >>> 16);
            block[3] = (char) cipher.right;
            BlockCipher.permute(schedule);
            // Each pair of input words fills four consecutive output characters, at index * 2
            // through index * 2 + 3.
            chars[(cipher.index << 1)] = block[0];
            chars[(cipher.index << 1) + 1] = block[1];
            chars[(cipher.index << 1) + 2] = block[2];
            chars[(cipher.index << 1) + 3] = block[3];
            EV3PICCKeySettings.q(cipher, cipher);
        }
        result[0] = new String(chars, 0, length);
    }

    @Override
    public final byte[] readBlock(int i) {
        int next = counter + 79;
        pos = next % 128;
        readBlock:
        {
            byte[] bArr;
            if (next % 2 == 0) {
                checkRange(i);
                bArr = transceive(new byte[]{94, (byte) i});
                if (bArr.length < 103) {
                    break readBlock;
                }
            } else {
                checkRange(i);
                // The frame is command byte 48 followed by the block number; a response shorter
                // than 16 bytes is treated as a failed read.
                bArr = transceive(new byte[]{48, (byte) i});
                if (bArr.length < 16) {
                    break readBlock;
                }
            }
            int after = counter + 55;
            pos = after % 128;
            if (after % 2 == 0) {
                throw null;
            }
            return bArr;
        }
        // Failed-read path: the message is decoded from fixed arguments, each offset by an Android
        // call made on constant inputs, and is thrown as NxpNfcLibException.
        short adjust = (short) (Color.green(0) - 17);
        int lastIndexOf = TextUtils.lastIndexOf("", '0');
        byte mask = (byte) (-47 - Color.argb(0, 0, 0, 0));
        int resolveOpacity = Drawable.resolveOpacity(0, 0);
        int jumpTapTimeout = ViewConfiguration.getJumpTapTimeout();
        Object[] decoded = new Object[1];
        decodeBytes(adjust, lastIndexOf - 97, mask, 448289161 - resolveOpacity, 1394952441 - (jumpTapTimeout >> 16), decoded);
        throw new NxpNfcLibException(((String) decoded[0]).intern());
    }

    @Override
    public final void authenticateSectorWithKeyA(int i, byte[] bArr) {
        int next = pos + 75;
        counter = next % 128;
        // The authentication frame itself is assembled and sent by sendEncrypted.
        sendEncrypted(i, bArr, next % 2 == 0);
        counter = (pos + 25) % 128;
    }

    @Override
    public final void authenticateSectorWithKeyB(int i, byte[] bArr) {
        counter = (pos + 67) % 128;
        // Key B always passes false, so sendEncrypted sends command byte 97.
        sendEncrypted(i, bArr, false);
        int next = counter + 9;
        pos = next % 128;
        if (next % 2 == 0) {
            throw new ArithmeticException();
        }
    }

    /**
     * Checks the sector, picks command byte 96 when useKeyA is set and 97 otherwise, and targets
     * the first block of the sector. The parameters are the last four UID bytes followed by the
     * key, framed by the shared utility's buildFrame. The response from transceive is not examined
     * here.
     */
    private void sendEncrypted(int keyNo, byte[] key, boolean useKeyA) {
        int next = pos + 51;
        counter = next % 128;
        if (next % 2 != 0) {
            checkSectorRange(keyNo);
            throw null;
        }
        checkSectorRange(keyNo);
        int command;
        if (useKeyA) {
            counter = (pos + 57) % 128;
            command = 96;
        } else {
            int after = pos + 43;
            counter = after % 128;
            if (after % 2 != 0) {
                int unused = 4 / 2;
            }
            command = 97;
        }
        byte block = (byte) sectorToBlock(keyNo);
        byte[][] params = new byte[2][];
        byte[] uid = getUID();
        // Takes the four trailing UID bytes, e.g. bytes 3 to 6 of a seven-byte UID; a UID shorter
        // than four bytes makes copyOfRange throw.
        params[0] = Arrays.copyOfRange(uid, uid.length - 4, uid.length);
        params[1] = key;
        transceive(CustomModules.getUtility().buildFrame((byte) command, block, params));
    }

    /**
     * Range-checks the block and requires the data to have exactly the expected length before
     * anything is sent. The frame is command byte -96 (0xA0), then the block number, then the
     * data, so 16 data bytes give an 18-byte frame. A first response byte of 0 means success; any
     * other value throws NxpNfcLibException, and a wrong data length throws
     * IllegalArgumentException.
     */
    @Override
    public final void writeBlock(int keyNo, byte[] key) {
        int next = pos + 69;
        counter = next % 128;
        checkData:
        {
            if (next % 2 != 0) {
                checkRange(keyNo);
                if (key.length != 123) {
                    break checkData;
                }
            } else {
                checkRange(keyNo);
                if (key.length != 16) {
                    break checkData;
                }
            }

            byte[] cmdBytes = new byte[(key.length + 2)];
            cmdBytes[0] = -96;
            cmdBytes[1] = (byte) keyNo;
            System.arraycopy(key, 0, cmdBytes, 2, key.length);
            // Only the first byte of the card's response is examined.
            if (transceive(cmdBytes)[0] == 0) {
                pos = (counter + 45) % 128;
                return;
            }
            int[] xor = new int[]{112636756, 1628466540, -1983742343, -764039511, 697203957, -1860371121, -2122321112,
                    663912009, -631555823, 1429499823};
            int tapTimeout = ViewConfiguration.getTapTimeout();
            Object[] decoded = new Object[1];
            decodeWords(xor, (tapTimeout >> 16) + 20, decoded);
            throw new NxpNfcLibException(((String) decoded[0]).intern());
        }
        // Wrong-length path: nothing has been sent to the card when this exception is raised.
        long currentThreadTimeMillis = SystemClock.currentThreadTimeMillis();
        short adjust = (short) ((currentThreadTimeMillis < -1L ? -1 : currentThreadTimeMillis == -1L ? 0 : 1) + 120);
        int pressedStateDuration = ViewConfiguration.getPressedStateDuration();
        byte mask = (byte) (54 - TextUtils.indexOf("", "", 0, 0));
        int size = View.MeasureSpec.getSize(0);
        long elapsedCpuTime = android.os.Process.getElapsedCpuTime();
        Object[] decoded = new Object[1];
        decodeBytes(adjust, (pressedStateDuration >> 16) - 104, mask, size + 448289188,
                1394952466 - (elapsedCpuTime < 0L ? -1 : elapsedCpuTime == 0L ? 0 : 1), decoded);
        throw new IllegalArgumentException(((String) decoded[0]).intern());
    }

    /**
     * Requires oldKey and keyType and throws IllegalArgumentException when either is null. The
     * trailer is oldKey, newKey, the fixed byte 105 and keyType, concatenated in that order and
     * written to the last block of the sector. The decoded texts and the Utilities.toText forms of
     * the keys produced along the way are computed but not used, and NxpLogUtils.trace is called
     * twice.
     */
    @Override
    public final void writeTrailer(int keyNo, byte[] oldKey, byte[] newKey, byte[] keyType) {
        int current = pos = (counter + 47) % 128;
        if (oldKey != null) {
            int next = current + 105;
            counter = next % 128;
            if (next % 2 != 0) {
                throw new ArithmeticException();
            }
            if (keyType != null) {
                int[] xor = new int[]{-725437928, 619938423, 1492721067, 1675157552, 1713972712, 332928161};
                int longPressTimeout = ViewConfiguration.getLongPressTimeout();
                Object[] decoded = new Object[1];
                decodeWords(xor, 11 - (longPressTimeout >> 16), decoded);
                ((String) decoded[0]).intern();
                int[] xor2 = new int[]{1296495641, -2123080589, 888632418, 263692039, 469092893, 485638249, 888421449,
                        -673626264, -2044525136, -1169960528, 1222086412, -1364473951, 1316931267, -93120877, 516825755,
                        -35412585, -1279550458, 2134947812, -279488920, 829070847, 1392938075, -1577589091};
                int indexOf = TextUtils.indexOf("", '0', 0);
                Object[] decoded1 = new Object[1];
                decodeWords(xor2, indexOf + 43, decoded1);
                ((String) decoded1[0]).intern();
                short adjust = (short) (46 - KeyEvent.keyCodeFromString(""));
                int resolveSizeAndState = View.resolveSizeAndState(0, 0, 0);
                byte mask = (byte) (-43 - (ViewConfiguration.getDoubleTapTimeout() >> 16));
                int myPid = android.os.Process.myPid();
                int bitsPerPixel = ImageFormat.getBitsPerPixel(0);
                Object[] decoded2 = new Object[1];
                decodeBytes(adjust, -117 - resolveSizeAndState, mask, 448289186 - (myPid >> 22), 1394952546 - bitsPerPixel,
                        decoded2);
                ((String) decoded2[0]).intern();
                Utilities.toText(oldKey);
                int[] xor3 = new int[]{1730750786, 97668764, 1475436409, 543910155, -456293700, -2006188308};
                int resolveSizeAndState1 = View.resolveSizeAndState(0, 0, 0);
                Object[] decoded3 = new Object[1];
                decodeWords(xor3, resolveSizeAndState1 + 12, decoded3);
                ((String) decoded3[0]).intern();
                Utilities.toText(newKey);
                int[] xor4 = new int[]{-1017142737, 458794452, 1392938075, -1577589091};
                int edgeSlop = ViewConfiguration.getEdgeSlop();
                Object[] decoded4 = new Object[1];
                decodeWords(xor4, 6 - (edgeSlop >> 16), decoded4);
                ((String) decoded4[0]).intern();
                Utilities.toText(keyType);
                NxpLogUtils.trace();
                // Worked example: sector 2 starts at block 8, so its trailer goes to 8 + 4 - 1 =
                // 11; sector 35 starts at 128 + (3 << 4) = 176, so its trailer goes to 176 + 16 -
                // 1 = 191.
                int block = sectorToBlock(keyNo);
                // The parts are written exactly as concatenated, so their lengths must add up to
                // the block length that writeBlock accepts, e.g. 6 + 6 + 1 + 3 = 16 bytes.
                byte[] trailer = Utilities.concatBytes(oldKey, newKey, new byte[]{105}, keyType);
                int[] xor5 = new int[]{-725437928, 619938423, 1492721067, 1675157552, 1713972712, 332928161};
                int combineMeasuredStates = View.combineMeasuredStates(0, 0);
                Object[] decoded5 = new Object[1];
                decodeWords(xor5, 11 - combineMeasuredStates, decoded5);
                ((String) decoded5[0]).intern();
                float length = PointF.length(0.0F, 0.0F);
                short adjust1 = (short) (115 - (length > 0.0F ? 1 : length == 0.0F ? 0 : -1));
                int lastIndexOf = TextUtils.lastIndexOf("", '0');
                byte mask1 = (byte) ((ViewConfiguration.getScrollBarFadeDuration() >> 16) - 96);
                int indexOf1 = TextUtils.indexOf("", "", 0, 0);
                int scrollBarSize = ViewConfiguration.getScrollBarSize();
                Object[] decoded6 = new Object[1];
                decodeBytes(adjust1, lastIndexOf - 84, mask1, 448289177 - indexOf1, 1394952552 - (scrollBarSize >> 8),
                        decoded6);
                ((String) decoded6[0]).intern();
                Utilities.toText(trailer);
                NxpLogUtils.trace();
                // the trailer is the last block of the sector
                writeBlock(block + getBlockCountInSector(keyNo) - 1, trailer);
                return;
            }
        }
        throw new IllegalArgumentException();
    }

    @Override
    public IReader getReader() {
        counter = (pos + 121) % 128;
        // Returns the core's reader unchanged.
        IReader reader = core.getReader();
        int next = counter + 87;
        pos = next % 128;
        if (next % 2 == 0) {
            throw new ArithmeticException();
        }
        return reader;
    }

}
