package com.ralvelor.nfclib.exceptions;

/**
 * Base of the library's exceptions. Unchecked: the reader, card and factory methods throw it
 * without declaring it.
 */
public class NxpNfcLibException extends RuntimeException {

    public NxpNfcLibException(String message) {
        super(message);
    }

    public NxpNfcLibException(Throwable cause) {
        super(cause);
    }

    public NxpNfcLibException(Throwable cause, String message) {
        super(message, cause);
    }
}
