package com.ralvelor.nfclib.exceptions;

/**
 * Thrown when a card answers with fewer or more bytes than the command allows.
 */
public class InvalidResponseLengthException extends NxpNfcLibException {

    public InvalidResponseLengthException(String message) {
        super(message);
    }
}
