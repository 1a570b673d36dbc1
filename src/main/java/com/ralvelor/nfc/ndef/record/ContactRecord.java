package com.ralvelor.nfc.ndef.record;

/**
 * A record holding a contact, which the history can import into the address book.
 */
public interface ContactRecord {
}
