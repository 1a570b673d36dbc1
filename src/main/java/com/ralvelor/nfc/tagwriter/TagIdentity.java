package com.ralvelor.nfc.tagwriter;

/**
 * What a tag reported when it was found: its UID (field notify, least significant byte first).
 */
public class TagIdentity {
    public byte[] notify;

    public TagIdentity(byte[] uid) {
        this.notify = uid;
    }
}
