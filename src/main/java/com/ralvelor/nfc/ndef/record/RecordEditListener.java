package com.ralvelor.nfc.ndef.record;

/**
 * Told by a record editor when its content or its edit state changes.
 */
public interface RecordEditListener {
    void onContentChanged();

    void onEditChanged();
}
