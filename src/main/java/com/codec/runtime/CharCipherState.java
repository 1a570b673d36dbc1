package com.codec.runtime;

/** Decoder state holder; its helper functions' tables are not in the project. */
public class CharCipherState {
    public int index;
    public int offset;

    public static char[] decrypt(long key, char[] data, int offset) {
        throw new IllegalStateException("decoder table not in the project");
    }
}
