package com.ralvelor.nfc.util;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The recommended action of a smart poster ("act" record): the byte its payload holds.
 */
public enum Action implements Parcelable {
    UNKNOWN((byte) -1),
    DO_ACTION((byte) 0),
    SAVE_FOR_LATER((byte) 1),
    OPEN_FOR_EDITING((byte) 2);

    public static final Parcelable.Creator<Action> CREATOR = new ActionCreator();

    private final byte mAction;

    Action(byte action) {
        mAction = action;
    }

    public byte getByte() {
        return mAction;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte(mAction);
    }
}
