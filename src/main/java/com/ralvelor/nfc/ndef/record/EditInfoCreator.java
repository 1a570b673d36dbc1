/*
 * Rebuilds a URI and smart poster edit info through its parcel constructor, and gives the parcel
 * framework typed arrays of it.
 */
package com.ralvelor.nfc.ndef.record;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Restores a UriRecord$UriAndPosterRecordEditInfo from a parcel.
 */
class EditInfoCreator implements Parcelable.Creator<UriRecord$UriAndPosterRecordEditInfo> {

    @Override
    public UriRecord$UriAndPosterRecordEditInfo createFromParcel(Parcel in) {
        return new UriRecord$UriAndPosterRecordEditInfo(in);
    }

    @Override
    public UriRecord$UriAndPosterRecordEditInfo[] newArray(int size) {
        // The entries start as null until the framework fills them.
        return new UriRecord$UriAndPosterRecordEditInfo[size];
    }
}
