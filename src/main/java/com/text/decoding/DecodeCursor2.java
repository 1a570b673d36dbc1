package com.text.decoding;

/** Decoder state holder. */
public class DecodeCursor2 {
    public int length;
    public int position;
}
