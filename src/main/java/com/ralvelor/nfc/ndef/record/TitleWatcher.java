package com.ralvelor.nfc.ndef.record;

import android.widget.EditText;

/**
 * Keeps the link editor's title (the smart poster text) in step with its field.
 */
class TitleWatcher extends UriEditWatcher {
    private final EditText field;

    TitleWatcher(UriRecord$UriAndPosterRecordEditInfo editInfo, EditText field) {
        super(editInfo);
        this.field = field;
    }

    @Override
    void update() {
        editInfo.title = field.getText().toString();
    }
}
