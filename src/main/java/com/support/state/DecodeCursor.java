package com.support.state;

/** Decoder state holder. */
public class DecodeCursor {
    public int decode;
}
