package com.cipher.support;

/** Decoder state holder; its helper functions' tables are not in the project. */
public class CharCipher {
    public int pos;
    public int offset;

    public static char[] expandKey(long key, char[] data, int offset) {
        throw new IllegalStateException("decoder table not in the project");
    }
}
