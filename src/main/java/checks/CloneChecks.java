package checks;

/**
 * Marks of a cloned MIFARE Classic that card detection (NxpTagReader) looks for in the UID and in
 * block 0 (manufacturer block).
 */
public final class CloneChecks {

    private CloneChecks() {
    }

    /**
     * A 7-byte UID of an NXP card starts with NXP's manufacturer code 04h. A 4-byte UID carries no
     * such code; it is checked through its BCC in block 0.
     */
    public static boolean isClonedUid(byte[] uid) {
        return uid == null || (uid.length != 4 && (uid.length != 7 || uid[0] != 0x04));
    }

    /**
     * Block 0 holds either a 7-byte UID (starting with 04h) or a 4-byte UID followed by its BCC,
     * the XOR of the four UID bytes; a block with neither was written by a clone.
     */
    public static boolean isClonedBlock(byte[] block) {
        if (block == null || block.length < 16) {
            return true;
        }
        return block[0] != 0x04 && block[4] != (byte) (block[0] ^ block[1] ^ block[2] ^ block[3]);
    }
}
