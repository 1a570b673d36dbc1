package com.ralvelor.nfc.tagwriter;

/**
 * Formatting of a tag the bundled driver works on.
 */
public interface onPostCreate {
    /**
     * Writes an empty NDEF capability container.
     */
    void cancelAll();
}
