package com.text.codec;

/** Decoder state holder. */
public class CipherCursor {
    public int seed;
    public int index;
}
