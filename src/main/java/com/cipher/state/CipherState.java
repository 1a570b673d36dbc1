package com.cipher.state;

/** Decoder state holder; its helper functions' tables are not in the project. */
public class CipherState {
    public int position;
    public char mixedValue;
    public int decode;
    public char output;

    public static int secondIndex(Object state) {
        throw new IllegalStateException("decoder table not in the project");
    }

    public static int nextIndex(Object state) {
        throw new IllegalStateException("decoder table not in the project");
    }
}
