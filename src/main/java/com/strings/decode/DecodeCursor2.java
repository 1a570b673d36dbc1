package com.strings.decode;

/** Decoder state holder. */
public class DecodeCursor2 {
    public int limit;
    public int position;
}
