package com.codec.runtime;

/** Decoder state holder. */
public class DecodeCursor2 {
    public int count;
    public int index;
}
