package com.stringcodec.core;

/** Decoder state holder. */
public class DecodeCursor2 {
    public int length;
    public int index;
}
