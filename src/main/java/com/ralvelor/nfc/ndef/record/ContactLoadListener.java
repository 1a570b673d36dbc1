package com.ralvelor.nfc.ndef.record;

import android.nfc.NdefMessage;

/**
 * Saves the vCard editor's record once its contact has been loaded.
 */
class ContactLoadListener {
    private final VCardRecord$VCardRecordEditInfo editInfo;
    private final NdefWriter writer;

    ContactLoadListener(VCardRecord$VCardRecordEditInfo editInfo, NdefWriter writer) {
        this.editInfo = editInfo;
        this.writer = writer;
    }

    void onLoaded() {
        writer.write(new NdefMessage(editInfo.toNdefRecord()), new NdefMessage(editInfo.buildNdefRecord()));
    }
}
