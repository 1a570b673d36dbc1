package com.ralvelor.nfc.tagwriter;

/**
 * The ICODE variant with 64 blocks of 4 bytes (one reserved).
 */
final class send extends setIconAttribute implements onSaveInstanceState {

    send(ParcelableVolumeInfo session) {
        super(session);
        state = MediaSessionCompatApi24$CallbackProxy.MediaBrowserCompat$CallbackHandler;
        dataLength = 4;
        blockCount = 64;
    }
}
