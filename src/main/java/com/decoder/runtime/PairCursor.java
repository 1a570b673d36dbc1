package com.decoder.runtime;

/** Decoder state holder. */
public class PairCursor {
    public int index;
}
