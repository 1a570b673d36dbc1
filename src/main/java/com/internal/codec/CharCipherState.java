package com.internal.codec;

/** Decoder state holder; its helper functions' tables are not in the project. */
public class CharCipherState {
    public int position;
    public int relativeIndex;

    public static char[] prepare(long key, char[] data, int offset) {
        throw new IllegalStateException("decoder table not in the project");
    }
}
