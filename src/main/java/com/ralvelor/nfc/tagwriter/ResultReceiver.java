/*
 * Configures a setIconAttribute subclass with fixed state, dataLength 4 and blockCount 40.
 */
package com.ralvelor.nfc.tagwriter;

public final class ResultReceiver extends setIconAttribute implements onRetainCustomNonConfigurationInstance
{

    ResultReceiver(ParcelableVolumeInfo parcelablevolumeinfo)
    {
        super(parcelablevolumeinfo);
        // These assignments follow super(), so they override any values the superclass constructor
        // set.
        state = MediaSessionCompatApi24$CallbackProxy.sendCustomAction;
        dataLength = 4;
        blockCount = 40;
    }
}
