package com.ralvelor.nfc.tagwriter;

public final class PlaybackStateCompatApi21 extends setHasDecor implements getViewModelStore {
    PlaybackStateCompatApi21(ParcelableVolumeInfo info) {
        super(info);
        this.notify_6 = MediaSessionCompatApi24$CallbackProxy.getItem;
        this.cancelAll_10 = 4;
        this.cancel_3 = 8;
    }
}
