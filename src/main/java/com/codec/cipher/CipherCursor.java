package com.codec.cipher;

/** Decoder state holder. */
public class CipherCursor {
    public int seed;
    public int position;
}
