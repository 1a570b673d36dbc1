package com.ralvelor.nfc.tagwriter;

public final class ResultReceiver extends setIconAttribute implements onRetainCustomNonConfigurationInstance
{

    ResultReceiver(ParcelableVolumeInfo parcelablevolumeinfo)
    {
        super(parcelablevolumeinfo);
        notify_6 = MediaSessionCompatApi24$CallbackProxy.sendCustomAction;
        cancelAll_10 = 4;
        cancel_3 = 40;
    }
}
