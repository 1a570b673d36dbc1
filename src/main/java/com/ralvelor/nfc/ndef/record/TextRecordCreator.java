/*
 * Rebuilds a TextRecord through its parcel constructor and gives the parcel framework typed arrays
 * of it.
 */
package com.ralvelor.nfc.ndef.record;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Restores a TextRecord from a parcel.
 */
class TextRecordCreator implements Parcelable.Creator<TextRecord> {

    @Override
    public TextRecord createFromParcel(Parcel in) {
        return new TextRecord(in);
    }

    @Override
    public TextRecord[] newArray(int size) {
        return new TextRecord[size];
    }
}
