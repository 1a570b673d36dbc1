package com.ralvelor.nfc.tagwriter;

/**
 * An NTAG 5 tag of the bundled driver: ISO 15693 block commands over the session's transceiver.
 * The flags byte goes first in every request.
 */
public abstract class setMessage implements ComponentActivity$2 {

    protected final ParcelableVolumeInfo INotificationSideChannel;
    protected final SessionTransceiver INotificationSideChannel$Default_2;
    private IResultReceiver channel;

    setMessage(ParcelableVolumeInfo session) {
        this.INotificationSideChannel = session;
        this.INotificationSideChannel$Default_2 = session.INotificationSideChannel$Default_2;
    }

    private IResultReceiver channel() {
        if (channel == null) {
            channel = new IResultReceiver(INotificationSideChannel);
        }
        return channel;
    }

    @Override
    public setItems notify_3() {
        return INotificationSideChannel$Default_2.notify_3();
    }

    /**
     * READ SINGLE BLOCK (20h).
     */
    @Override
    public byte[] INotificationSideChannel(byte flags, byte block) {
        return channel().transceive((byte) 0x20, flags, new byte[]{block});
    }

    /**
     * WRITE SINGLE BLOCK (21h).
     */
    public void INotificationSideChannel(byte flags, byte block, byte[] data) {
        channel().transceive((byte) 0x21, flags, ParcelableVolumeInfo.notify_3().cancel(new byte[][]{new byte[]{block}, data}));
    }

    /**
     * READ EXTENDED SINGLE BLOCK (30h) at a two-byte block address.
     */
    @Override
    public byte[] INotificationSideChannel(byte flags, byte[] address, byte[] data) {
        return channel().transceive((byte) 0x30, flags, ParcelableVolumeInfo.notify_3().cancel(new byte[][]{address, data}));
    }

    /**
     * WRITE EXTENDED SINGLE BLOCK (31h) at a two-byte block address.
     */
    public void notify(byte flags, byte[] address, byte[] data) {
        channel().transceive((byte) 0x31, flags, ParcelableVolumeInfo.notify_3().cancel(new byte[][]{address, data}));
    }

    /**
     * GET SYSTEM INFORMATION (2Bh).
     */
    @Override
    public byte[] cancelAll(byte flags) {
        return channel().transceive((byte) 0x2B, flags, new byte[0]);
    }
}
