/*
 * Rebuilds a vCard record's edit info through its parcel constructor, so the editor state can
 * travel in a parcel, and gives the framework typed arrays of it.
 */
package com.ralvelor.nfc.ndef.record;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Restores a VCardRecord$VCardRecordEditInfo from a parcel.
 */
class VCardRecordEditInfoCreator implements Parcelable.Creator<VCardRecord$VCardRecordEditInfo> {

    @Override
    public VCardRecord$VCardRecordEditInfo createFromParcel(Parcel in) {
        return new VCardRecord$VCardRecordEditInfo(in);
    }

    @Override
    public VCardRecord$VCardRecordEditInfo[] newArray(int size) {
        return new VCardRecord$VCardRecordEditInfo[size];
    }
}
