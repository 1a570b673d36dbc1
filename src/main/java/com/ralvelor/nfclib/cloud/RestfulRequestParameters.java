package com.ralvelor.nfclib.cloud;

/**
 * Holder of a character helper of the library's hidden-string decoders. Its table is not in the
 * project, so the helper cannot run.
 */
public final class RestfulRequestParameters {

    private RestfulRequestParameters() {
    }

    public static char n(char c, int key) {
        throw new IllegalStateException("decoder table not present");
    }
}
