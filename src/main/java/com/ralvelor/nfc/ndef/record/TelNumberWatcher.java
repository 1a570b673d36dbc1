package com.ralvelor.nfc.ndef.record;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Builds the tel: link from the phone number field.
 */
class TelNumberWatcher implements TextWatcher {
    private final UriRecord$UriAndPosterRecordEditInfo editInfo;
    private final EditText field;

    TelNumberWatcher(UriRecord$UriAndPosterRecordEditInfo editInfo, EditText field) {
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
        editInfo.uri = "tel:" + field.getText().toString();
        if (editInfo.editListener != null) {
            editInfo.editListener.onContentChanged();
        }
    }
}
