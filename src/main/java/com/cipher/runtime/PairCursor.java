package com.cipher.runtime;

/** Decoder state holder. */
public class PairCursor {
    public int index;
}
