package com.ralvelor.nfc.tagwriter;

/**
 * The image bytes of a contact's photo.
 */
public class ContactPhoto {
    public final byte[] data;

    public ContactPhoto(byte[] data) {
        this.data = data;
    }
}
