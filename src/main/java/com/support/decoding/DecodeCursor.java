package com.support.decoding;

/** Decoder state holder; its helper functions' tables are not in the project. */
public class DecodeCursor {
    public int AndroidApduHandler;
    public int getReader;

    public static char[] prepareChars(long key, char[] data, int offset) {
        throw new IllegalStateException("decoder table not in the project");
    }
}
