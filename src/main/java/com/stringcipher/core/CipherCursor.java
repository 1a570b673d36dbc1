package com.stringcipher.core;

/** Decoder state holder. */
public class CipherCursor {
    public int key;
    public int index;
}
