/*
 * Rebuilds a VCardRecord through its parcel constructor and gives the parcel framework typed
 * arrays of it.
 */
package com.ralvelor.nfc.ndef.record;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Restores a VCardRecord from a parcel.
 */
class VCardRecordCreator implements Parcelable.Creator<VCardRecord> {

    @Override
    public VCardRecord createFromParcel(Parcel in) {
        return new VCardRecord(in);
    }

    @Override
    public VCardRecord[] newArray(int size) {
        return new VCardRecord[size];
    }
}
