package com.cipher.support;

/** Decoder state holder; its helper functions' tables are not in the project. */
public class CharCipherState {
    public int AndroidApduHandler;
    public int getReader;

    public static char[] prepare(long key, char[] data, int offset) {
        throw new IllegalStateException("decoder table not in the project");
    }
}
