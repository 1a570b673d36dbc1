package com.codec.runtime;

/** Decoder helper functions; their tables are not in the project. */
public class BlockCipher {

    public static void advance(Object state, Object cursor) {
        throw new IllegalStateException("decoder table not in the project");
    }
}
