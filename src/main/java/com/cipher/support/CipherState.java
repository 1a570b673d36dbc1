package com.cipher.support;

/** Decoder state holder; its helper functions' tables are not in the project. */
public class CipherState {
    public int index;
    public char current;
    public int pos;
    public char value;

    public static int nextIndex(Object state) {
        throw new IllegalStateException("decoder table not in the project");
    }

    public static int nextSlot(Object state) {
        throw new IllegalStateException("decoder table not in the project");
    }
}
