package com.ralvelor.nfc.tagwriter;

/**
 * The vCard is of a version the reader does not take; another reader may.
 */
public class UnsupportedFormatException extends ParseException {
    public UnsupportedFormatException(String message) {
        super(message);
    }
}
