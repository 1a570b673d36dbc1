package com.ralvelor.nfclib.ndef;

import com.ralvelor.nfclib.exceptions.NxpNfcLibException;

/**
 * Thrown when bytes read from a tag do not form a valid NDEF message.
 */
public class FormatException extends NxpNfcLibException {

    public FormatException(String message) {
        super(message);
    }
}
