package com.ralvelor.nfclib.ndef;

/**
 * Reading and writing the NDEF message of a tag.
 */
public interface INdefOperations {

    INdefMessage readNDEF();

    void writeNDEF(INdefMessage message);
}
