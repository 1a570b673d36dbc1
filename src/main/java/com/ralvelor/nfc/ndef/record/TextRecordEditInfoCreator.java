/*
 * Rebuilds a text record's edit info through its parcel constructor, so the editor state can
 * travel in a parcel, and gives the framework typed arrays of it.
 */
package com.ralvelor.nfc.ndef.record;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Restores a TextRecord$TextRecordEditInfo from a parcel.
 */
class TextRecordEditInfoCreator implements Parcelable.Creator<TextRecord$TextRecordEditInfo> {

    @Override
    public TextRecord$TextRecordEditInfo createFromParcel(Parcel in) {
        return new TextRecord$TextRecordEditInfo(in);
    }

    @Override
    public TextRecord$TextRecordEditInfo[] newArray(int size) {
        return new TextRecord$TextRecordEditInfo[size];
    }
}
