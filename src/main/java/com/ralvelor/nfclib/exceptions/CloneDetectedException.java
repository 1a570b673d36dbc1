package com.ralvelor.nfclib.exceptions;

/**
 * Thrown by card detection when the tag shows the marks of a cloned card.
 */
public class CloneDetectedException extends NxpNfcLibException {

    public CloneDetectedException(String message) {
        super(message);
    }
}
