package com.ralvelor.nfc.tagwriter;

/**
 * An ICODE tag that also reads the protection status of several blocks at once.
 */
public abstract class setIconAttribute extends setHasDecor {

    setIconAttribute(ParcelableVolumeInfo session) {
        super(session);
    }

    /**
     * Custom command B8h over blockCount blocks starting at firstBlock.
     */
    public byte[] INotificationSideChannel$Default(int firstBlock, int blockCount, byte flags) {
        return transceive((byte) 0xB8, flags, new byte[]{(byte) firstBlock, (byte) (blockCount - 1)});
    }
}
