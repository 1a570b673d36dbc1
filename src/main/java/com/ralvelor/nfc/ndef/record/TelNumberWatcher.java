package com.ralvelor.nfc.ndef.record;

import android.widget.EditText;

/**
 * Builds the tel: link from the phone number field.
 */
class TelNumberWatcher extends UriEditWatcher {
    private final EditText field;

    TelNumberWatcher(UriRecord$UriAndPosterRecordEditInfo editInfo, EditText field) {
        super(editInfo);
        this.field = field;
    }

    @Override
    void update() {
        editInfo.uri = "tel:" + field.getText().toString();
    }
}
