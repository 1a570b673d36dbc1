package com.ralvelor.nfc.ndef.record;

import android.widget.EditText;

/**
 * Keeps the phone number editor's title in step with its field, as for any link.
 */
class TelTitleWatcher extends TitleWatcher {

    TelTitleWatcher(UriRecord$UriAndPosterRecordEditInfo editInfo, EditText field) {
        super(editInfo, field);
    }
}
