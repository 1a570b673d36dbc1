package com.util.cipher;

/** Decoder state holder. */
public class DecodeCursor {
    public int position;
}
