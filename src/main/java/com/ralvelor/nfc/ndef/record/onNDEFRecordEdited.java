/*
 * Callback that a record editor calls to request picking, phone input, deletion, change
 * notification or feature selection.
 */
package com.ralvelor.nfc.ndef.record;

import android.content.Intent;

public interface onNDEFRecordEdited {
    void startPickForRecord(EditNDEFRecordInfo record , Intent selector);

    void startGetPhoneNumber();

    void deleteRecord(EditNDEFRecordInfo record);

    void ntagFeatureSelected();

    void recordChanged();
}
