package com.strings.cipher;

/** Decoder state holder. */
public class CipherCursor {
    public int seed;
    public int index;
    public int key;
}
