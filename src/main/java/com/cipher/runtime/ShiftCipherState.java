package com.cipher.runtime;

/** Decoder state holder; its helper functions' tables are not in the project. */
public class ShiftCipherState {
    public int position;
    public int offset;

    public static char[] expand(long key, char[] data, int offset) {
        throw new IllegalStateException("decoder table not in the project");
    }
}
