package com.ralvelor.nfc.ndef.record;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * A field of the link editor changed: the edit info takes the new text and its listener hears of
 * the change.
 */
abstract class UriEditWatcher implements TextWatcher {
    final UriRecord$UriAndPosterRecordEditInfo editInfo;

    UriEditWatcher(UriRecord$UriAndPosterRecordEditInfo editInfo) {
        this.editInfo = editInfo;
    }

    /**
     * Puts the text of the watched fields into the edit info.
     */
    abstract void update();

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        update();
        if (editInfo.editListener != null) {
            editInfo.editListener.onContentChanged();
        }
    }
}
