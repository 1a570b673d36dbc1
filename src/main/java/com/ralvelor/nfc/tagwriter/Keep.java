/*
 * Models a memory tag of 512 four-byte pages (2048 bytes) and reads and writes one NDEF message on
 * it. Each page access goes through the inherited INotificationSideChannel overloads, called with
 * command class 0x20 and a page number. writeNDEF and readNDEF both first call notify_4, which
 * lazily opens and caches one IResultReceiver session. Both then read page 0: its first byte (E1h
 * or E2h) picks the page where the TLV begins, and its second byte holds flag bits that can block
 * the operation. readOffset is state shared between readNDEF calls and is set when a 0xFD TLV is
 * skipped.
 */
package com.ralvelor.nfc.tagwriter;

import java.util.Arrays;

public class Keep extends setMessage implements access$001 {
    private static final String TAG = Keep.class.getSimpleName();
    /**
     * Passed as the class byte for page reads and writes alike; readNDEF also uses the literal
     * 0x20, which has the same value.
     */
    private byte commandClass = (byte) 0x20;
    private int pageSize;
    private int capacity;
    private int memorySize;
    private int readOffset = 0;
    private IResultReceiver session;

    /**
     * Fixes the geometry at 0x200 pages of 4 bytes, so memorySize is 2048. Any exception is logged
     * and rethrown wrapped in PlaybackStateCompat$ShuffleMode.
     */
    Keep(ParcelableVolumeInfo nTag) {
        super(nTag);
        try {
            cancelAll_2.notify(setOnDismissListener.cancelAll.INotificationSideChannel, decodeString(9, 0, '\u4d33').intern(), decodeString(25, 9, '\0').intern());
            this.capacity = 0x200;
            this.pageSize = 0x4;
            this.memorySize = this.capacity * this.pageSize;
        } catch (Exception e) {
            cancelAll_2.notify(setOnDismissListener.cancelAll.INotificationSideChannel, decodeString(9, 0, '\u4d33').intern(), e.getMessage());
            throw new PlaybackStateCompat$ShuffleMode(e.getMessage());
        }
    }

    @Override
    public byte[] getUID() {
        return INotificationSideChannel$Default_2.INotificationSideChannel$Default();
    }

    @Override
    public byte[] getManufacturerUID() {
        return INotificationSideChannel$Default_2.INotificationSideChannel$Default();
    }

    @Override
    public boolean isNXP() {
        // Compares the seventh UID byte with 4, so the UID must be at least 7 bytes long.
        if (this.getUID()[6] == 4) {
            return true;
        }
        return false;
    }

    @Override
    public final int cancel_3() {
        return this.capacity;
    }

    @Override
    public int getTotalMemory() {
        return this.memorySize;
    }

    private int getPageSize() {
        return this.pageSize;
    }

    @Override
    public final boolean notify_4() {
        // The session is built only once; every later call reuses it and only repeats its notify_4
        // check.
        if (this.session == null) {
            this.session = new IResultReceiver(super.INotificationSideChannel);
            this.session.dataLength = 4;
            if (this.memorySize == 0x800) {
                this.session.blockCount = 0x200;
            }
            this.session.state = MediaSessionCompatApi24$CallbackProxy.onConnectionFailed;
        }
        return this.session.notify_4();
    }

    @Override
    public void writeNDEF(create message) {
        if (message == null) throw new PlaybackStateCompat$ErrorCode(decodeString(30, 47, '\ua267').intern());
        if (!notify_4()) throw new PlaybackStateCompat$ErrorCode(decodeString(25, 77, '\ua7cb').intern());
        byte[] systemConfig = this.INotificationSideChannel((byte) 0x20, (byte) 0);
        // Refuses to write when either of the two low bits of page 0's second byte is set.
        if ((systemConfig[1] & (byte) 3) != 0) throw new PlaybackStateCompat$ErrorCode(decodeString(48, 231, '\u9de4').intern());
        byte[] data = message.INotificationSideChannel$Default();
        if (data.length > 0xFE) {
            // The most data accepted is 1016 bytes; 255 to 1016 bytes take the long TLV header.
            if (data.length > 1016)
                throw new PlaybackStateCompat$ErrorCode(decodeString(23, 102, '\0').intern() + (data.length) + decodeString(66, 125, '\ufa14').intern() + 1016);
        }
        // NDEF TLV header: short form (type, length) or long form (type, 0xFF, 2-byte length)
        byte[] size = new byte[]{0x3, (byte) data.length};
        if (data.length > 0xFE) {
            size = ParcelableVolumeInfo.notify_3().cancel(new byte[][]{new byte[]{0x3, ((byte) 0xFF)}, ParcelableVolumeInfo.notify_3().cancelAll(ParcelableVolumeInfo.notify_3().INotificationSideChannel((data.length), 2))});
        }
        byte[] tlv = ParcelableVolumeInfo.notify_3().cancel(new byte[][]{size, data});
        // Since data is at most 1016 bytes, the terminator is left out only when the data is
        // exactly 1016 bytes long.
        if (data.length < 0x3F8) {
            // append the terminator TLV
            tlv = ParcelableVolumeInfo.notify_3().notify(tlv, (byte) 0xFE);
        }
        // For 10 bytes of data the TLV is 2 + 10 + 1 = 13 bytes, so 3 full pages are written here.
        // With an E1h container these are pages 1 to 3.
        int lineCount = tlv.length / 0x4;
        int pgOffset = systemConfig[0] == (byte) 0xE2 ? 2 : 1;
        for (int i = 0, u = 0; i < lineCount; i++) {
            byte[] buffer = Arrays.copyOfRange(tlv, u, u += 0x4);
            this.INotificationSideChannel(this.commandClass, (byte) pgOffset++, buffer);
        }
        int mod = tlv.length % 0x4;
        if (mod > 0) {
            byte[] buffer = Arrays.copyOfRange(tlv, tlv.length - mod, tlv.length);
            // Copying past the end pads the tail with zero bytes. In the 13-byte example the last
            // byte becomes a full page and goes to page 4.
            buffer = Arrays.copyOfRange(buffer, 0, 4);
            this.INotificationSideChannel(this.commandClass, (byte) pgOffset, buffer);
        }
    }

    @Override
    public create readNDEF() {
        if (!notify_4()) throw new PlaybackStateCompat$ErrorCode(decodeString(25, 77, '\ua7cb').intern());
        byte[] systemConfig = this.INotificationSideChannel(this.commandClass, (byte) 0);
        // Reading is refused when bit 2 or bit 3 of page 0's second byte is set. The write check
        // uses a different mask.
        if ((systemConfig[1] & (byte) 0xC) != 0)
            throw new PlaybackStateCompat$ErrorCode(decodeString(47, 279, '\u25ef').intern());
        byte[] page0 = this.INotificationSideChannel(this.commandClass, (byte) 0);
        // block of the TLV: past a skipped TLV, else after the 4-byte (E1h) or 8-byte (E2h) capability container
        int start = this.readOffset != 0 ? this.readOffset : page0[0] == (byte) 0xE2 ? 2 : 1;
        byte[] tlv1 = null;
        if (page0[0] == (byte) 0xE1 || page0[0] == (byte) 0xE2) tlv1 = this.INotificationSideChannel((byte) 0x20, (byte) start);
        if (tlv1 == null) {
            throw new PlaybackStateCompat$MediaKeyAction(decodeString(25, 191, '\ufef3').intern());
        }
        int size = 0, offset = 0;
        // A type 0x03 TLV with a non-zero length is the message. Its length is byte 1, or bytes 2
        // and 3 when byte 1 is 0xFF.
        if ((tlv1[0] == 0x3) && ((tlv1[1] != 0))) {
            if (tlv1[1] == (byte) 0xFF) {
                size = ParcelableVolumeInfo.notify_3().notify(new byte[]{tlv1[3], tlv1[2]});
            } else {
                size = ParcelableVolumeInfo.notify_3().notify(new byte[]{tlv1[1]});
            }
        } else {
            offset = start;
            byte[] head = this.INotificationSideChannel((byte) 0x20, (byte) start);
            // A 0xFD TLV is skipped by rounding its length up to whole pages after start, then
            // reading again from there. For a length of 6, readOffset becomes start + 2.
            // readOffset keeps that value, so later calls also begin there.
            if (head[0] == (byte) 0xFD) {
                int blockSize;
                if (head[1] == (byte) 0) {
                    throw new PlaybackStateCompat$ErrorCode(decodeString(15, 216, '\u425c').intern());
                } else if (head[1] == (byte) 0xFF) {
                    blockSize = ParcelableVolumeInfo.notify_3().notify(new byte[]{head[3], head[2]});
                } else {
                    blockSize = ParcelableVolumeInfo.notify_3().notify(new byte[]{head[1]});
                }
                if (blockSize % getPageSize() != 0) {
                    this.readOffset = offset + (blockSize / getPageSize()) + 1;
                } else {
                    this.readOffset = offset + (blockSize / getPageSize());
                }
                return this.readNDEF();
            }
            // Any other first byte yields an empty payload.
            size = 0;
        }
        // the TLV header is 4 bytes in long form, 2 bytes in short form
        offset = size >= 0xFF ? 4 : 2;
        size = size + offset;
        // For a 10-byte message, size is 12: 3 whole pages starting at start, with no partial
        // page. The payload is then bytes 2 to 12 of what was read.
        int pages = size / 4;
        byte[] tlv1t = null;
        for (int i = 1; i <= pages; i++) {
            byte[] pg1 = this.INotificationSideChannel((byte) 0x20, (byte) (start + i - 1));
            tlv1t = ParcelableVolumeInfo.notify_3().cancel(new byte[][]{tlv1t, pg1});
        }
        if (size % 4 > 0) {
            byte[] pg1 = this.INotificationSideChannel(this.commandClass, (byte) (start + pages));
            tlv1t = ParcelableVolumeInfo.notify_3().cancel(new byte[][]{tlv1t, pg1});
        }
        tlv1 = tlv1t;
        tlv1 = Arrays.copyOfRange(tlv1, offset, size);
        return new show(tlv1);
    }

    @Override
    public final setItems notify_3() {
        return super.notify_3();
    }

    @Override
    public final void INotificationSideChannel(byte cmdClass, byte cmdCode, byte[] dataBuff) {
        super.INotificationSideChannel(cmdClass, cmdCode, dataBuff);
    }

    @Override
    public final byte[] INotificationSideChannel(byte cmdClass, byte cmdCode) {
        return super.INotificationSideChannel(cmdClass, cmdCode);
    }

    @Override
    public final byte[] INotificationSideChannel(byte cmdClass, byte[] headerBuff, byte[] dataBuff) {
        return super.INotificationSideChannel(cmdClass, headerBuff, dataBuff);
    }

    @Override
    public final byte[] cancelAll(byte cmdClass) {
        return super.cancelAll(cmdClass);
    }

    @Override
    public final void notify(byte cmdClass, byte[] headerBuff, byte[] dataBuff) {
        super.notify(cmdClass, headerBuff, dataBuff);
    }

    @Override
    public final void cancelAll() {
        // Sends an empty data buffer to pages 1 and 2.
        this.INotificationSideChannel(this.commandClass, (byte) 1, new byte[]{});
        this.INotificationSideChannel(this.commandClass, (byte) 2, new byte[]{});
    }

    @Override
    public final void cancel() {
        cancelAll_2.notify(setOnDismissListener.cancelAll.INotificationSideChannel, TAG, decodeString(25, 326, '\u7f80').intern() + this.cancel_3());
        // Writes ImmLeaksCleaner.notify to pages 1 through capacity - 2, addressing each one with
        // a 2-byte page header.
        for (int pgNumber = 1; pgNumber < this.cancel_3() - 1; pgNumber++)
            this.notify(this.commandClass, ParcelableVolumeInfo.notify_3().INotificationSideChannel(pgNumber, 2), ImmLeaksCleaner.notify);
    }

    private static long DECODE_KEY;
    private static char[] DECODE_TABLE;

    private static void initTables()
    {
        Keep.DECODE_TABLE = new char[]{ };
        Keep.DECODE_KEY = -1501665273426808999L;
    }

    static {
        Keep.initTables();
    }

    // Decodes a string stored in DECODE_TABLE at the given offset.
    private static String decodeString(int length, int offset, char key)
    {
        char[] chars = new char[length];
        for (int i = 0; i < length; i++)
            chars[i] = (char) (int) (Keep.DECODE_TABLE[offset + i] ^ i * Keep.DECODE_KEY ^ key);

        return new String(chars);
    }
}
