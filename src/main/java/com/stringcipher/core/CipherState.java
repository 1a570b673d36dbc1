package com.stringcipher.core;

/** Decoder state holder; its helper functions' tables are not in the project. */
public class CipherState {
    public int index;
    public char result;

    public static int targetIndex(Object state) {
        throw new IllegalStateException("decoder table not in the project");
    }
}
