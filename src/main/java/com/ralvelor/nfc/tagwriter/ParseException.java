package com.ralvelor.nfc.tagwriter;

/**
 * The data holds no vCard that can be read.
 */
public class ParseException extends Exception {
    public ParseException(String message) {
        super(message);
    }
}
