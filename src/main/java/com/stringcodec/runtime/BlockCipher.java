package com.stringcodec.runtime;

/** Decoder helper functions; their tables are not in the project. */
public class BlockCipher {

    public static void advanceIndex(Object state, Object cursor) {
        throw new IllegalStateException("decoder table not in the project");
    }
}
