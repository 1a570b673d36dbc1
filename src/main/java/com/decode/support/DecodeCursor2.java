package com.decode.support;

/** Decoder state holder. */
public class DecodeCursor2 {
    public int length;
    public int index;
}
