/*
 * Rebuilds an NdefIcode by reading its fields in the exact order the writer emits them: NDEF flag,
 * block count, block size, dsfId, two optional byte arrays, then the tag.
 */
package com.ralvelor.nfc.ndeficode;

import android.nfc.Tag;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Reads an NdefIcode back in the order NdefIcode.writeToParcel writes it.
 */
class NdefIcodeCreator implements Parcelable.Creator<NdefIcode> {

    @Override
    public NdefIcode createFromParcel(Parcel in) {
        // The flag is read as a one-element boolean array, so the writer must have written an
        // array of length one.
        boolean[] ndefPresent = new boolean[1];
        in.readBooleanArray(ndefPresent);
        int blockCount = in.readInt();
        int blockSize = in.readInt();
        int dsfId = in.readInt();
        byte[] capabilityContainer = null;
        // Each optional array is preceded by an int; a value above zero means the array follows,
        // otherwise it stays null and nothing more is read.
        if (in.readInt() > 0) {
            capabilityContainer = in.createByteArray();
        }
        byte[] memoryData = null;
        if (in.readInt() > 0) {
            memoryData = in.createByteArray();
        }
        Tag tag = in.readParcelable(Tag.class.getClassLoader());
        return new NdefIcode(tag, ndefPresent[0], capabilityContainer, memoryData, blockCount, blockSize, dsfId);
    }

    @Override
    public NdefIcode[] newArray(int size) {
        return new NdefIcode[size];
    }
}
