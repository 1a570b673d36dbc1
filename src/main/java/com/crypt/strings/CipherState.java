package com.crypt.strings;

/** Decoder state holder; its helper functions' tables are not in the project. */
public class CipherState {
    public int index;
    public char output;

    public static int secondIndex(Object state) {
        throw new IllegalStateException("decoder table not in the project");
    }
}
