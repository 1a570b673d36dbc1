package com.text.decode;

/** Decoder state holder. */
public class DecodeCursor2 {
    public int length;
    public int index;
}
