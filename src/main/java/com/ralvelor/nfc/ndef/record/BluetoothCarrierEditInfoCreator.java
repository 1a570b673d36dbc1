/*
 * Parcelable.Creator for BluetoothCarrier$BluetoothCarrierRecordEditInfo. createFromParcel hands
 * the parcel to that type's Parcel constructor, which must read in the order its writeToParcel
 * wrote. newArray returns an array of nulls.
 */
package com.ralvelor.nfc.ndef.record;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Restores a BluetoothCarrier$BluetoothCarrierRecordEditInfo from a parcel.
 */
class BluetoothCarrierEditInfoCreator implements Parcelable.Creator<BluetoothCarrier$BluetoothCarrierRecordEditInfo> {

    @Override
    public BluetoothCarrier$BluetoothCarrierRecordEditInfo createFromParcel(Parcel in) {
        return new BluetoothCarrier$BluetoothCarrierRecordEditInfo(in);
    }

    @Override
    public BluetoothCarrier$BluetoothCarrierRecordEditInfo[] newArray(int size) {
        return new BluetoothCarrier$BluetoothCarrierRecordEditInfo[size];
    }
}
