package com.ralvelor.nfclib.exceptions;

/**
 * Thrown when a cryptographic operation or a signature check fails.
 */
public class SecurityException extends NxpNfcLibException {

    public SecurityException(String message) {
        super(message);
    }

    public SecurityException(Exception cause) {
        super(cause);
    }
}
