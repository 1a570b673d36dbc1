package com.support.decoding;

/** Decoder helper functions; their tables are not in the project. */
public class CursorStep {

    public static void advance(Object state, Object cursor) {
        throw new IllegalStateException("decoder table not in the project");
    }
}
