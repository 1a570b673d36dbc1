package com.strings.decoding;

/** Decoder state holder. */
public class DecodeCursor {
    public int position;
}
