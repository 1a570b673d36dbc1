package com.ralvelor.nfc.ndef.record;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Keeps the phone number editor's title in step with its field.
 */
class TelTitleWatcher implements TextWatcher {
    private final UriRecord$UriAndPosterRecordEditInfo editInfo;
    private final EditText field;

    TelTitleWatcher(UriRecord$UriAndPosterRecordEditInfo editInfo, EditText field) {
        this.editInfo = editInfo;
        this.field = field;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        editInfo.title = field.getText().toString();
        if (editInfo.editListener != null) {
            editInfo.editListener.onContentChanged();
        }
    }
}
