package com.ralvelor.nfc.ndef.record;

import android.os.Parcelable;

/**
 * The image part of a smart poster. The parser yields no image records, so a smart poster's image
 * stays null; the type only carries the field through parceling.
 */
public interface ImageRecord extends Parcelable {
}
