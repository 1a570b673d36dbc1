package com.support.cipher;

/** Decoder state holder; its helper functions' tables are not in the project. */
public class CharCipherState {
    public int position;
    public int offset;

    public static char[] unscramble(long key, char[] data, int offset) {
        throw new IllegalStateException("decoder table not in the project");
    }
}
