package com.ralvelor.nfc.tagwriter;

/**
 * An NDEF message as the bundled tag driver reads and writes it.
 */
public interface create {

    /**
     * The message's bytes.
     */
    byte[] INotificationSideChannel$Default();
}
