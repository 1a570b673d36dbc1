package com.ralvelor.nfc.ndef;

import android.nfc.Tag;
import android.nfc.tech.NfcA;

import java.io.IOException;
import java.util.Arrays;

/**
 * Read-only operations on NFC Forum Type 1 tags (Topaz), sent as raw NfcA commands: the
 * capability container sits in block 1 (bytes 08h-0Bh, byte 0Bh holds the read/write access),
 * the static lock bytes at 70h and 71h (block 0Eh).
 */
public class T1T {
    private static final byte CMD_READ = 0x01;
    private static final byte CMD_WRITE_E = 0x53;
    private static final byte CMD_WRITE_NE = 0x1A;
    private static final int CC_ACCESS = 0x0B;
    private static final int LOCK_0 = 0x70;
    private static final int LOCK_1 = 0x71;
    private static final byte READ_ONLY = 0x0F;

    private T1T() {
    }

    /**
     * Sets the capability container's write access to read-only; the lock bytes stay as they
     * are, so removeT1TSoftReadOnly can undo it.
     */
    public static void makeT1TSoftReadOnly(Tag tag) {
        try {
            writeByte(tag, CMD_WRITE_E, CC_ACCESS, READ_ONLY);
        } catch (IOException e) {
            throw sneakyThrow(e);
        }
    }

    public static void removeT1TSoftReadOnly(Tag tag) throws IOException {
        writeByte(tag, CMD_WRITE_E, CC_ACCESS, (byte) 0x00);
    }

    /**
     * Marks the tag read-only and sets the static lock bits, which cannot be cleared again.
     */
    public static void makeT1TLockReadOnly(Tag tag) throws IOException {
        writeByte(tag, CMD_WRITE_E, CC_ACCESS, READ_ONLY);
        writeByte(tag, CMD_WRITE_NE, LOCK_0, (byte) 0xFF);
        writeByte(tag, CMD_WRITE_NE, LOCK_1, (byte) 0xFF);
    }

    // Writes one byte and reads it back; a tag that keeps the old value refused the write.
    private static void writeByte(Tag tag, byte command, int address, byte value) throws IOException {
        NfcA nfcA = NfcA.get(tag);
        if (nfcA == null) {
            throw new IOException("not an NfcA tag");
        }
        byte[] uid = Arrays.copyOf(tag.getId(), 4);
        try {
            nfcA.connect();
            nfcA.transceive(new byte[]{command, (byte) address, value, uid[0], uid[1], uid[2], uid[3]});
            byte[] read = nfcA.transceive(new byte[]{CMD_READ, (byte) address, 0, uid[0], uid[1], uid[2], uid[3]});
            if (read.length < 2 || read[1] != value) {
                throw new IOException("write refused");
            }
        } finally {
            nfcA.close();
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
