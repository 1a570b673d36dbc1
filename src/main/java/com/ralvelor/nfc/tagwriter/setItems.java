package com.ralvelor.nfc.tagwriter;

/**
 * The reader under a driver session.
 */
public interface setItems {

    /**
     * Connects to the tag.
     */
    void cancelAll_2();

    /**
     * What the tag reported when it was found.
     */
    TagIdentity cancelAll();
}
