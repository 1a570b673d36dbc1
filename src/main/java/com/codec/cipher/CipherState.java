package com.codec.cipher;

/** Decoder state holder; its helper functions' tables are not in the project. */
public class CipherState {
    public int position;
    public char result;

    public static int targetIndex(Object state) {
        throw new IllegalStateException("decoder table not in the project");
    }
}
