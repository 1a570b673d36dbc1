package com.internal.strings;

/** Decoder state holder. */
public class DecodeCursor2 {
    public int length;
    public int position;
}
