package com.codec.support;

/** Decoder state holder. */
public class DecodeCursor {
    public int index;
}
