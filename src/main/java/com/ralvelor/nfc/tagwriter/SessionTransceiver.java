package com.ralvelor.nfc.tagwriter;

/**
 * Reaches the tag of a driver session: sends a request frame and returns the response frame.
 */
public interface SessionTransceiver {

    /**
     * The reader the frames go through.
     */
    setItems notify_3();

    /**
     * Sends one request frame and returns the tag's response frame.
     */
    byte[] cancel(byte[] frame);

    /**
     * The tag's UID.
     */
    byte[] INotificationSideChannel$Default();
}
