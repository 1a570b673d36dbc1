package com.strings.cipher;

/** Decoder state holder; its helper functions' tables are not in the project. */
public class CipherState {
    public int position;
    public char carry;
    public int index;
    public char result;
    public char value;

    public static int nextIndex(Object state) {
        throw new IllegalStateException("decoder table not in the project");
    }

    public static int stateSlot(Object state) {
        throw new IllegalStateException("decoder table not in the project");
    }

    public static int keyIndex(Object state) {
        throw new IllegalStateException("decoder table not in the project");
    }
}
