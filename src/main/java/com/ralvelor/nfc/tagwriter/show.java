package com.ralvelor.nfc.tagwriter;

/**
 * An NDEF message read from a tag, kept as its bytes.
 */
public final class show implements create {
    private final byte[] bytes;

    public show(byte[] bytes) {
        this.bytes = bytes;
    }

    @Override
    public byte[] INotificationSideChannel$Default() {
        return bytes;
    }
}
