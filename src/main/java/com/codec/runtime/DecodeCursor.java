package com.codec.runtime;

/** Decoder state holder. */
public class DecodeCursor {
    public int index;
}
