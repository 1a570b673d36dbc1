/*
 * Specializes setHasDecor: the constructor fixes state, dataLength 4 and blockCount 8, while the
 * byte method defers entirely to the parent.
 */
package com.ralvelor.nfc.tagwriter;

public final class IResultReceiver$Default extends setHasDecor implements onBackPressed {
    @Override
    public final byte[] INotificationSideChannel$Default(byte first, byte second, byte third, byte fourth, byte fifth, byte[] input) {
        return super.INotificationSideChannel$Default(first, second, third, fourth, fifth, input);
    }

    IResultReceiver$Default(ParcelableVolumeInfo parcelableVolumeInfo) {
        super(parcelableVolumeInfo);
        // Assigned after super(...), so these values replace any the parent constructor set.
        this.state = MediaSessionCompatApi24$CallbackProxy.setCallbacksMessenger;
        this.dataLength = 4;
        this.blockCount = 8;
    }
}
