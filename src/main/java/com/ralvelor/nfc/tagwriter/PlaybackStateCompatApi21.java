/*
 * Subtype of setHasDecor whose constructor sets state to
 * MediaSessionCompatApi24$CallbackProxy.getItem, dataLength to 4 and blockCount to 8.
 */
package com.ralvelor.nfc.tagwriter;

public final class PlaybackStateCompatApi21 extends setHasDecor implements getViewModelStore {
    PlaybackStateCompatApi21(ParcelableVolumeInfo info) {
        super(info);
        this.state = MediaSessionCompatApi24$CallbackProxy.getItem;
        this.dataLength = 4;
        this.blockCount = 8;
    }
}
