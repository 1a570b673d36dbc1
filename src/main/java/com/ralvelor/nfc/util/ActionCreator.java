/*
 * Rebuilds an Action from a parcel by reading one byte and returning the enum constant whose
 * getByte value matches it.
 */
package com.ralvelor.nfc.util;

import android.os.Parcel;
import android.os.Parcelable;

class ActionCreator implements Parcelable.Creator<Action> {

    @Override
    public Action createFromParcel(Parcel source) {
        byte value = source.readByte();
        Action actionArray[] = Action.values();
        for (int i = 0; i < Action.values().length; i++) {
            if (Byte.valueOf(value).equals(actionArray[i].getByte())) {
                return actionArray[i];
            }
        }
        // Reached when no constant matches the byte, so callers receive null instead of an Action.
        return null;
    }

    @Override
    public Action[] newArray(int size) {
        return new Action[size];
    }
}
