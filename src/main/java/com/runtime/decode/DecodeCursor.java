package com.runtime.decode;

/** Decoder state holder. */
public class DecodeCursor {
    public int length;
    public int index;
}
