package com.cipher.support;

/** Decoder state holder. */
public class CipherCursor {
    public int seed;
    public int index;
}
