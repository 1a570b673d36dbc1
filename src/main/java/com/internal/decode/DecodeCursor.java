package com.internal.decode;

/** Decoder state holder. */
public class DecodeCursor {
    public int index;
}
