package com.crypt.strings;

/** Decoder state holder. */
public class CipherCursor {
    public int seed;
    public int index;
}
