/*
 * Models a 42-page NFC tag of 4-byte pages (168 bytes, 144 of them user bytes in pages 4 to 39) on
 * top of AbstractNTag, adding the lock handling for this layout. isPageLocked leaves pages 3 to 15
 * to the parent and sends every other page to isUpperPageLocked, which tests bits of configuration
 * page 40. lockPages and writeConfig each read a page, OR bits into a copy and write four bytes
 * back. Log texts and the tag name come from decodeString, which needs decodeKey from the static
 * initializer. The static counters are shared by all instances and change mod 128 on most calls.
 */
package com.ralvelor.nfclib.ntag;

import android.graphics.Color;
import android.media.AudioTrack;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.ViewConfiguration;

import com.stringcipher.core.CipherCursor;
import com.ralvelor.nfclib.CardType;
import com.ralvelor.nfclib.CustomModules;
import com.ralvelor.nfclib.exceptions.UsageException;
import com.ralvelor.nfclib.interfaces.ILogger;
import com.ralvelor.nfclib.interfaces.IUtility;
import com.ralvelor.nfclib.plus.IPlus;
import com.ralvelor.nfclib.ultralight.UltralightAESCommand;

import java.util.Arrays;

public class NTag203x extends AbstractNTag implements INTag203x {

    private static int flowCheck;
    private static int flowState = 1;
    private static int decodeCheck;
    private static int decodeState = 1;
    /**
     * XORed with a fixed constant for every character in decodeString; set only by initKey.
     */
    private static long decodeKey;
    /**
     * Page 2 as last read by lockPages; after the first read, later calls reuse these bytes.
     */
    byte[] cachedConfigA = null;
    /**
     * Page 40 as last read by lockPages, cached the same way as cachedConfigA.
     */
    private byte[] cachedConfigB = null;
    /**
     * Page number of the configuration page, 40 for this tag; isUpperPageLocked and writeConfig
     * read it.
     */
    private final int configBlock;
    /**
     * Divides the page offset when picking a lock bit, so four consecutive pages share one bit.
     */
    private final int shiftDivisor;
    /**
     * Last page number, 41, which readUidAndCredit reads.
     */
    private final int sizeA;

    static {
        // Runs before any instance exists, so decodeKey is set before the constructor decodes the
        // tag name.
        initKey();
        AudioTrack.getMinVolume();
        int i = 19 % 128;
    }

    public class CardDetails {
    }

    // Decodes an obfuscated string and stores the result in out[0].
    private static void decodeString(String str, int key, Object[] out) {
        decodeCheck = (decodeState + 109) % 128;
        char[] chars = str.toCharArray();
        decodeState = (decodeCheck + 109) % 128;
        CipherCursor cursor = new CipherCursor();
        cursor.key = key;
        int length = chars.length;
        long[] mixed = new long[length];
        cursor.index = 0;
        // The loop has no increment of its own; cursor.index moves only through
        // UltralightAESCommand.v.
        while (cursor.index < chars.length) {
            decodeState = (decodeCheck + 3) % 128;
            // Each character is mixed with the cursor state and then XORed with the derived key.
            mixed[cursor.index] = IPlus.CardDetails.mixChar(chars[cursor.index], cursor, cursor) ^ (decodeKey ^ 0x7e7408580870a4a9L);
            UltralightAESCommand.v(cursor, cursor);
        }
        char[] decoded = new char[length];
        cursor.index = 0;
        while (cursor.index < chars.length) {
            // The cast through int keeps only the low 16 bits of each mixed value.
            decoded[cursor.index] = (char) ((int) mixed[cursor.index]);
            UltralightAESCommand.v(cursor, cursor);
        }
        // The method is void, so the text goes back through the one-slot array; every caller
        // interns it.
        out[0] = new String(decoded);
    }

    @Override
    public final void clear() {
        flowCheck = (flowState + 49) % 128;
        super.clear();
        int i = flowCheck + 49;
        flowState = i % 128;
        if (i % 2 == 0) {
            throw null;
        }
    }

    @Override
    public final boolean isPageLocked(int i) {
        flowCheck = (flowState + 23) % 128;
        // Page 20 goes to isUpperPageLocked, and page 7 to the parent; pages 0 to 2 also go to
        // isUpperPageLocked, which throws UsageException for them.
        if (i > 0x0f || i < 3) {
            boolean locked = isUpperPageLocked(i);
            flowCheck = (flowState + 91) % 128;
            return locked;
        }
        return super.isPageLocked(i);
    }

    @Override
    public int getTotalMemory() {
        int i = flowState + 9;
        flowCheck = i % 128;
        // 168 as set in the constructor.
        int a = this.totalMemory;
        if (i % 2 != 0) {
            throw null;
        }
        int i1 = flowCheck + 35;
        flowState = i1 % 128;
        if (i1 % 2 == 0) {
            throw null;
        }
        return a;
    }

    @Override
    public void lockPages() {
        ILogger logger = NTagLog.logger;
        ILogger.LogLevel level = ILogger.LogLevel.DEBUG;
        Object[] tag = new Object[1];
        // A debug line is logged before any write.
        decodeString("", 59971 - Color.blue(0), tag);
        String tagText = ((String) tag[0]).intern();
        Object[] message = new Object[1];
        decodeString("", Color.argb(0, 0, 0, 0) + 37243, message);
        logger.log(level, tagText, ((String) message[0]).intern());
        // A later call reuses the cached bytes rather than reading page 2 again.
        if (this.cachedConfigA == null) {
            flowCheck = (flowState + 23) % 128;
            this.cachedConfigA = readPage(2);
        }
        // Set the lock bits held in page 2.
        byte[] lockBytes = Arrays.copyOfRange(this.cachedConfigA, 0, this.cachedConfigA.length);
        // OR with 248 (0xF8) sets the top five bits of byte 2 and 255 sets all of byte 3; bits
        // already set stay set.
        lockBytes[2] = (byte) (lockBytes[2] | 248);
        lockBytes[3] = (byte) (lockBytes[3] | 255);
        IUtility utility = CustomModules.getUtility();
        // Six-byte frame: command byte -94 (0xA2), page 2, then the first four page bytes, even if
        // readPage returned more.
        sendCommand(utility.concat(new byte[][]{new byte[]{-94, 2}, Arrays.copyOfRange(lockBytes, 0, 4)}));
        if (this.cachedConfigB == null) {
            flowCheck = (flowState + 55) % 128;
            // Literal page 40, which equals configBlock for this tag.
            this.cachedConfigB = readPage(40);
        }
        // Set the lock bits held in the configuration block.
        byte[] lockBytes2 = Arrays.copyOfRange(this.cachedConfigB, 0, this.cachedConfigB.length);
        // 238 (0xEE) sets bits 1-3 and 5-7 of byte 0, the bits isUpperPageLocked reads for pages
        // 16 to 39; 16 sets bit 4 of byte 1, its lock bit for page 41.
        lockBytes2[0] = (byte) (lockBytes2[0] | 238);
        lockBytes2[1] = (byte) (lockBytes2[1] | 16);
        IUtility utility2 = CustomModules.getUtility();
        sendCommand(utility2.concat(new byte[][]{new byte[]{-94, 40}, Arrays.copyOfRange(lockBytes2, 0, 4)}));
        ILogger logger2 = NTagLog.logger;
        ILogger.LogLevel level2 = ILogger.LogLevel.DEBUG;
        Object[] tag2 = new Object[1];
        // Two more debug lines follow once both pages are written.
        decodeString("", 59971 - (KeyEvent.getMaxKeyCode() >> 16), tag2);
        String tagText2 = ((String) tag2[0]).intern();
        Object[] message2 = new Object[1];
        decodeString("", 21101 - (ViewConfiguration.getTapTimeout() >> 16), message2);
        logger2.log(level2, tagText2, ((String) message2[0]).intern());
        ILogger logger3 = NTagLog.logger;
        ILogger.LogLevel level3 = ILogger.LogLevel.DEBUG;
        Object[] tag3 = new Object[1];
        decodeString("", (ViewConfiguration.getEdgeSlop() >> 16) + 59971, tag3);
        String tagText3 = ((String) tag3[0]).intern();
        Object[] message3 = new Object[1];
        decodeString("", (android.os.Process.myTid() >> 22) + 52321, message3);
        logger3.log(level3, tagText3, ((String) message3[0]).intern());
    }

    @Override
    public final void configure() {
        flowCheck = (flowState + 27) % 128;
        // Base configuration runs first, then writeConfig ORs bits into the configuration page.
        configureBase();
        writeConfig();
        int i = flowState + 9;
        flowCheck = i % 128;
        if (i % 2 != 0) {
            throw null;
        }
    }

    // Pages from 16 up keep their lock bits in the configuration block.
    public boolean isUpperPageLocked(int i) {
        int state = (flowState + 97) % 128;
        flowCheck = state;
        int block = this.configBlock;
        // The configuration page itself and pages below 16 fall through to the UsageException.
        if (i != block) {
            flowState = (state + 21) % 128;
            if (i >= 0x10) {
                state += 119;
                flowState = state % 128;
                // The upper bound is 32 or 41 depending on the parity of the counter; pages above
                // it also throw.
                if (state % 2 == 0 ? i <= 32 : i <= 41) {
                    // Read from the card on each call; cachedConfigB is not consulted.
                    byte[] config = readPage(block);
                    if (i <= 0x1b) {
                        // Shift binds looser than division, so page 21 gives 2 << (5 / 4) = 4, bit
                        // 2 of byte 0; pages 16-19 use bit 1 and 24-27 bit 3.
                        byte b = (byte) (2 << (i - 16) / this.shiftDivisor);
                        return (config[0] & b) == b;
                    }
                    // Page 33 gives 0x20 << (5 / 4) = 0x40; pages 28-31, 32-35 and 36-39 use bits
                    // 5, 6 and 7.
                    if (i <= 0x27 && i > 0x1b) {
                        flowState = (flowCheck + 113) % 128;
                        byte b = (byte) (0x20 << (i - 28) / this.shiftDivisor);
                        return (config[0] & b) == b;
                    }
                    // Only page 41 reaches here, because page 40 was excluded above.
                    if (i == 41 && (config[1] & 16) == 16) {
                        int next = flowState + 23;
                        flowCheck = next % 128;
                        if (next % 2 != 0) {
                            throw null;
                        }
                        return true;
                    }
                    return false;
                }
            }
        }
        // Reached for every page outside the ranges handled above.
        Object[] message = new Object[1];
        decodeString("", (android.os.Process.getThreadPriority(0) + 20 >> 6) + 14321, message);
        throw new UsageException(((String) message[0]).intern());
    }

    public void writeConfig() {
        int i = flowState + 105;
        flowCheck = i % 128;
        // The counter's parity picks which bits are set: this branch ORs 13 (0x0D) into byte 1,
        // the other ORs 17 (0x11) into byte 0 and 1 into byte 1.
        if (i % 2 != 0) {
            byte[] config = readPage(this.configBlock);
            byte[] copyOfRange = Arrays.copyOfRange(config, 0, config.length);
            copyOfRange[1] = (byte) (copyOfRange[1] | 13);
            copyOfRange[0] = copyOfRange[0];
            // Only the first four bytes, one page, are written back.
            writePage(this.configBlock, Arrays.copyOfRange(copyOfRange, 0, 4));
            return;
        }
        byte[] config = readPage(this.configBlock);
        byte[] copyOfRange = Arrays.copyOfRange(config, 0, config.length);
        copyOfRange[0] = (byte) (copyOfRange[0] | 17);
        copyOfRange[1] = (byte) (copyOfRange[1] | 1);
        writePage(this.configBlock, Arrays.copyOfRange(copyOfRange, 0, 4));
    }

    NTag203x(CustomModules customModules) {
        super(customModules);
        // 42 pages × 4 bytes = 168 total; 36 user pages × 4 = 144, pages 4 to 39.
        this.sizeA = 41;
        this.totalMemory = 168;
        this.userMemory = 144;
        this.pageCount = 42;
        this.userPageCount = 36;
        this.firstUserPage = 4;
        this.lastUserPage = 39;
        this.lastPage = 41;
        this.shiftDivisor = 4;
        this.cardType = CardType.NTag203x;
        this.configBlock = 40;
        Object[] objArr = new Object[1];
        // The tag name is decoded once per instance.
        decodeString("", TextUtils.getCapsMode("", 0, 0) + 58027, objArr);
        this.tagName = ((String) objArr[0]).intern();
    }

    static void initKey() {
        // Used by every decodeString call; the static block calls this first.
        decodeKey = 6992078143605912568L;
    }

    // Reads the UID pages and the one-way counter page (41); the card must answer both.
    @Override
    public void readUidAndCredit() {
        // Neither result is kept; an exception from either read passes to the caller.
        getUID();
        readPage(this.sizeA);
    }
}
