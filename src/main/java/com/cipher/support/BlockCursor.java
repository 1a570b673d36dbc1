package com.cipher.support;

/** Decoder state holder. */
public class BlockCursor {
    public int pos;
}
