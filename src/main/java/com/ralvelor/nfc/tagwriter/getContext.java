package com.ralvelor.nfc.tagwriter;

/**
 * An ICODE tag whose per-page commands log to the session they were made in.
 */
public abstract class getContext extends IResultReceiver {

    ParcelableVolumeInfo cancelAll_2;

    getContext(ParcelableVolumeInfo session) {
        super(session);
        this.cancelAll_2 = session;
    }
}
